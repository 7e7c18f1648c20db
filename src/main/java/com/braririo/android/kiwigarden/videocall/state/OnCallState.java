/*
 * Handles an established call. Only a local hang-up, a peer hang-up, a peer disconnect or a
 * heartbeat timeout end it; each notifies the monitor and returns to idle. A new incoming call is
 * rejected while the current one continues, and the remaining actions are logged and ignored.
 * Unlike DialingState, it keeps no CallInfo.
 */
package com.braririo.android.kiwigarden.videocall.state;

import com.braririo.android.kiwigarden.videocall.CallInfo;
import com.braririo.lib.util.Logger;

public class OnCallState implements CallState {

    private static final String TAG = OnCallState.class.getSimpleName();

    private CallStateMonitor mMonitor;
    private final String mMyId;
    private final String mChannel;

    public OnCallState(CallStateMonitor monitor, String myId, String myChannel) {
        mMonitor = monitor;
        mMyId = myId;
        mChannel = myChannel;
    }

    @Override
    public void startCall(String calleeId, String calleeName) {
        Logger.w("Try dialing again at on call state. Callee:" + calleeId);
    }

    @Override
    public void cancelCall() {
        Logger.w("Nothing to do at on call state");
    }

    @Override
    public void acceptCall() {
        Logger.w("Nothing to do at on call state");
    }

    @Override
    public void rejectCall() {
        Logger.w("Nothing to do at on call state");
    }

    @Override
    public void hangupCall() {
        // The monitor is told before the state changes, so getState() inside onHangupCall still
        // returns this state.
        mMonitor.onHangupCall();
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void onPeerStartCall(String peerId, String peerName, String extra) {
        Logger.w("Calling with others, ignores this request from " + peerName + "(" + peerId + ")");
        // Rejecting the extra caller leaves the current call and this state unchanged.
        mMonitor.onRejectCall(mChannel, peerId, mMyId);
    }

    @Override
    public void onPeerAcceptCall(String peerId, String peerName) {
        Logger.w("Nothing to do at on call state");
    }

    @Override
    public void onPeerRejectCall(String peerId, String peerName) {
        Logger.w("Nothing to do at on call state");
    }

    @Override
    public void onPeerCancelCall(String peerId, String peerName) {
        Logger.w("Nothing to do at on call state");
    }

    @Override
    public void onPeerHangupCall(String peerId, String peerName) {
        Logger.d(peerName + "(" + peerId + ") hangs up");
        mMonitor.onPeerHangupCall(mChannel, peerId, peerName);
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void onPeerDisconnected(String peerId, String peerName) {
        Logger.d(peerName + "(" + peerId + ") disconnected");
        // A peer disconnect is reported like a heartbeat timeout, so the monitor gets one signal
        // for both cases.
        mMonitor.onExceedHeartbeatTolerance();
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void onExceedHeartbeatTolerance() {
        Logger.d("Exceeded heartbeat tolerance");
        mMonitor.onExceedHeartbeatTolerance();
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public CallState setInfo(CallInfo info) {
        return this;
    }

    @Override
    public CallInfo getInfo() {
        return null;
    }

    @Override
    public boolean isDialing() {
        return false;
    }

    @Override
    public boolean isOnCall() {
        return true;
    }
}
