/*
 * Contract for heartbeat monitoring of a peer over the signaling channel: start and stop
 * detection, feed in received heartbeat messages, choose the outgoing message generator, and
 * report disconnect and reconnect through the Callback.
 */
package com.braririo.android.kiwigarden.data.signaling;

import android.support.annotation.NonNull;

import com.braririo.android.kiwigarden.videocall.Peer;

public interface HeartbeatDetector {

    interface Callback {
        void onDisconnectChannel();

        void onReconnectChannel();
    }

    void startDetect(@NonNull Peer caller);

    void stopDetect();

    boolean isDetecting();

    void verifyPeerHeartbeat(String msg);

    void release();

    void setHeartbeatMessageGenerator(@NonNull HeartbeatGenerator generator);
}
