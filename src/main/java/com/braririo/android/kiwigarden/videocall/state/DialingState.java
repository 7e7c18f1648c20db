/*
 * Handles the phase where a call has been placed or received but not yet answered, in either
 * direction. The CallInfo set by IdleState decides who is caller and who is callee. Local cancel,
 * accept and reject each notify the monitor, as do peer accept, reject, cancel and disconnect and
 * a heartbeat timeout; each then moves to the idle or on-call state. A second incoming call is
 * refused without leaving this state.
 */
package com.braririo.android.kiwigarden.videocall.state;

import com.braririo.android.kiwigarden.videocall.CallInfo;
import com.braririo.lib.util.Logger;

public class DialingState implements CallState {

    private static final String TAG = DialingState.class.getSimpleName();
    private final CallStateMonitor mMonitor;
    private final String mMyId;
    private final String mChannel;

    /**
     * IdleState sets this through setInfo before installing the state; cancel, accept, reject and
     * peer-cancel read it without a null check.
     */
    private CallInfo mInfo;

    public DialingState(CallStateMonitor monitor, String myId, String myChannel) {
        mMonitor = monitor;
        mMyId = myId;
        mChannel = myChannel;
    }

    @Override
    public void startCall(String calleeId, String calleeName) {
        Logger.w("Try dialing again at dialing state. Callee:" + calleeId);
    }

    @Override
    public void cancelCall() {
        // Cancelling sends my id as caller and the stored callee id, which is the outgoing-side
        // path, then returns to idle.
        mMonitor.onCancelCall(mChannel, mMyId, mInfo.getCallee().id);
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void acceptCall() {
        // Accepting uses the stored caller as the peer and my id as callee, which is the
        // incoming-side path; the state then becomes on-call.
        mMonitor.onAcceptCall(mChannel, mInfo.getCaller().id, mMyId);
        mMonitor.setState(mMonitor.getOnCallState());
    }

    @Override
    public void rejectCall() {
        mMonitor.onRejectCall(mChannel, mInfo.getCaller().id, mMyId);
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void hangupCall() {
        Logger.w("Nothing to do at dialing state");
    }

    @Override
    public void onPeerStartCall(String peerId, String peerName, String extra) {
        Logger.w("Calling with others, ignores this request from " + peerName + "(" + peerId + ")");
        // Rejects the second caller through the monitor but stays in dialing, so the pending
        // call's info is left as it was.
        mMonitor.onRejectCall(mChannel, peerId, mMyId);
    }

    @Override
    public void onPeerAcceptCall(String peerId, String peerName) {
        Logger.d(peerName + "(" + peerId + ") accepts my call");
        mMonitor.onCalleeAcceptCall(mChannel, peerId, 0);
        mMonitor.setState(mMonitor.getOnCallState());
    }

    @Override
    public void onPeerRejectCall(String peerId, String peerName) {
        Logger.d(peerName + "(" + peerId + ") rejects my call");
        mMonitor.onCalleeRejectCall(mChannel, peerId, 0);
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void onPeerCancelCall(String peerId, String peerName) {
        // Only a cancel from the caller recorded in mInfo ends the pending call. For example,
        // while A is calling, a cancel from B is logged and ignored and the state stays dialing.
        if (!peerId.equals(mInfo.getCaller().id)) {
            Logger.w("Ignores cancel from " + peerName + "(" + peerId + "), not the current caller");
            return;
        }
        Logger.d(peerName + "(" + peerId + ") cancels calling");
        mMonitor.onCallerCancelCall(mChannel, peerId, 0);
        mMonitor.setState(mMonitor.getIdleState());
    }

    @Override
    public void onPeerHangupCall(String peerId, String peerName) {
        Logger.w("Nothing to do at dialing state");
    }

    @Override
    public void onPeerDisconnected(String peerId, String peerName) {
        Logger.d(peerName + "(" + peerId + ") disconnected");
        // A peer drop is reported through the same heartbeat-tolerance callback as a local timeout
        // before resetting to idle.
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
        mInfo = info;
        return this;
    }

    @Override
    public CallInfo getInfo() {
        return mInfo;
    }

    @Override
    public boolean isDialing() {
        return true;
    }

    @Override
    public boolean isOnCall() {
        return false;
    }
}
