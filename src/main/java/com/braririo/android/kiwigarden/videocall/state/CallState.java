/*
 * Contract for one state of a call state machine: local actions and peer or heartbeat events go to
 * whichever state is current, and each implementation decides whether to act, notify the monitor
 * and switch states.
 */
package com.braririo.android.kiwigarden.videocall.state;

import com.braririo.android.kiwigarden.videocall.CallInfo;

public interface CallState {
    void startCall(String calleeId, String calleeName);

    void cancelCall();

    void acceptCall();

    void rejectCall();

    void hangupCall();

    void onPeerStartCall(String sender, String senderName, String extra);

    void onPeerAcceptCall(String sender, String senderName);

    void onPeerRejectCall(String sender, String senderName);

    void onPeerCancelCall(String sender, String senderName);

    void onPeerHangupCall(String sender, String senderName);

    void onPeerDisconnected(String sender, String senderName);

    void onExceedHeartbeatTolerance();

    CallInfo getInfo();

    /**
     * Returns a CallState so a state can be filled and installed in one expression, as in
     * getDialingState().setInfo(info).
     */
    CallState setInfo(CallInfo info);

    boolean isDialing();

    boolean isOnCall();

}
