/*
 * Static factories that pick the Mibo implementations of the signaling and RTC engine interfaces;
 * each call constructs a new instance.
 */
package com.braririo.android.kiwigarden.data;

import android.content.Context;

import com.braririo.android.kiwigarden.data.rtc.MiboRtcEngineApi;
import com.braririo.android.kiwigarden.data.rtc.RtcEngineApi;
import com.braririo.android.kiwigarden.signaling.MiboSignalingApi;
import com.braririo.android.kiwigarden.data.signaling.SignalingApi;

public class VideoCallSolution {
    public static SignalingApi getSignalingApi(Context context, SignalingApi.Callback callback) {
        return new MiboSignalingApi(context, callback);
    }

    public static RtcEngineApi getRtcEngineApi(Context context) {
        return new MiboRtcEngineApi(context);
    }
}
