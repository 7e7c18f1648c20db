/*
 * Adapts an RtcController to RemoteController by passing each action string to its sendMessage;
 * release drops the controller, so send must not be called afterwards.
 */
package com.braririo.android.kiwigarden.data.remote;

import com.braririo.android.kiwigarden.data.rtc.RtcController;

public class RtcRemoteController extends RemoteController {
    private RtcController mController;

    public RtcRemoteController(RtcController controller) {
        mController = controller;
    }

    @Override
    public void send(String action) {
        mController.sendMessage(action);
    }

    @Override
    public void release() {
        mController = null;
    }
}
