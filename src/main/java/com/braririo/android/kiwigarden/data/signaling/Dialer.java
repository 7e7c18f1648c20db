/*
 * Call-control operations: start a call to a peer, then accept, reject, hang up or cancel it.
 */
package com.braririo.android.kiwigarden.data.signaling;

public interface Dialer {

    void startCall(String peerId);

    void acceptCall();

    void rejectCall();

    void hangupCall();

    void cancelCall();
}
