/*
 * Callback and registry interface that the call states talk to. States report outcomes through the
 * on… methods and replace the current state with setState. They also fetch the idle, dialing and
 * on-call states and the signaling API from here.
 */
package com.braririo.android.kiwigarden.videocall.state;

import com.braririo.android.kiwigarden.data.signaling.SignalingApi;

public interface CallStateMonitor {

    void onCallerStartCall(String channel, String caller, String callerName, String extra);

    void onCalleeAcceptCall(String channel, String caller, int errCode);

    void onCalleeRejectCall(String channel, String caller, int errCode);

    void onCallerCancelCall(String channel, String caller, int errCode);

    void onAcceptCall(String channel, String caller, String calleeId);

    void onRejectCall(String channel, String caller, String calleeId);

    void onCancelCall(String channel, String caller, String calleeId);

    void onHangupCall();

    void onPeerHangupCall(String channel, String caller, String calleeId);

    void onExceedHeartbeatTolerance();

    /**
     * States mostly call this after the matching notification, so getState() during that callback
     * still returns the old state; IdleState.onPeerStartCall switches first.
     */
    void setState(CallState callState);

    CallState getState();

    SignalingApi getSignalingApi();

    CallState getIdleState();

    CallState getDialingState();

    CallState getOnCallState();
}
