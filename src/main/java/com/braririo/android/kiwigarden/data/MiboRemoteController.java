/*
 * Remote controller that sends each action string as a text message over the given RtcDataChannel;
 * release() drops the channel reference.
 */
package com.braririo.android.kiwigarden.data;

import com.braririo.android.kiwigarden.data.remote.RemoteController;

public class MiboRemoteController extends RemoteController {
    private RtcDataChannel mDataChannel;

    public MiboRemoteController(RtcDataChannel channel) {
        mDataChannel = channel;
    }

    @Override
    public void send(String action) {
        mDataChannel.send(action);
    }

    @Override
    public void release() {
        mDataChannel = null;
    }
}
