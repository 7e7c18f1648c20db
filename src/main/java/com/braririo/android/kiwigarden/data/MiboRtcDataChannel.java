/*
 * Data channel that forwards text to SignalingActivity.sendMessage and bytes to sendData. The
 * activity is held weakly, so once it has been collected each send is dropped without error.
 */
package com.braririo.android.kiwigarden.data;

import com.braririo.android.kiwigarden.videocall.SignalingActivity;

import java.lang.ref.WeakReference;

public class MiboRtcDataChannel extends RtcDataChannel {
    private WeakReference<SignalingActivity> mWeakActivityRef;

    public MiboRtcDataChannel(SignalingActivity activity) {
        mWeakActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void send(String msg) {
        SignalingActivity activity = mWeakActivityRef.get();
        if (activity != null) activity.sendMessage(msg);
    }

    @Override
    public void send(byte[] data) {
        SignalingActivity activity = mWeakActivityRef.get();
        if (activity != null) activity.sendData(data);
    }
}
