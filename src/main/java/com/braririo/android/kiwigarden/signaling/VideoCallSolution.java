/*
 * A static factory that returns a SignalingApi, always a MiboSignalingApi built from the given
 * context and callback.
 */
package com.braririo.android.kiwigarden.signaling;

import android.content.Context;

import com.braririo.android.kiwigarden.data.signaling.SignalingApi;

public class VideoCallSolution {
    public VideoCallSolution() {
    }

    static public SignalingApi getSignalingApi(Context context, SignalingApi.Callback callback) {
        return new MiboSignalingApi(context, callback);
    }
}
