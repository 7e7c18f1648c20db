/*
 * Runnable that sends the detector's current heartbeat string to the given peer through the
 * detector's signaling API, and does nothing once release has cleared that API.
 */
package com.braririo.android.kiwigarden.data.signaling;

import com.braririo.android.kiwigarden.videocall.Peer;
import com.braririo.lib.util.Logger;

class HeartbeatSender implements Runnable {
    final HeartbeatDetectorImpl detector;
    final Peer caller;

    public HeartbeatSender(HeartbeatDetectorImpl detector, Peer caller) {
        this.detector = detector;
        this.caller = caller;
    }

    @Override
    public void run() {
        if (detector.mSignalingApi != null) {
            Logger.v("Send heartbeat to " + caller.id);
            detector.mSignalingApi.sendMessage(caller.id, detector.mHeartbeat, "");
        }
    }
}
