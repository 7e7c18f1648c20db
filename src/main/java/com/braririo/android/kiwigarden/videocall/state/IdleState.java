/*
 * Starting point of the call state machine, where no call is pending. It builds a CallInfo either
 * for an outgoing call requested locally or for an incoming call from a peer, gives it to the
 * dialing state and installs that state. Every other action or event is only logged. It keeps no
 * info of its own, so getInfo returns null.
 */
package com.braririo.android.kiwigarden.videocall.state;

import com.braririo.android.kiwigarden.videocall.CallDirection;
import com.braririo.android.kiwigarden.videocall.CallInfo;
import com.braririo.android.kiwigarden.videocall.Peer;
import com.braririo.lib.util.Logger;

public class IdleState implements CallState {

    private final CallStateMonitor mMonitor;
    private final String mMyId;
    private final String mChannel;

    public IdleState(CallStateMonitor monitor, String myId, String myChannel) {
        mMonitor = monitor;
        mMyId = myId;
        mChannel = myChannel;
    }

    @Override
    public void startCall(String calleeId, String calleeName) {
        // direction 2: outgoing call
        CallInfo info = new CallInfo.Builder().setCallee(calleeId, calleeName)
                .setCallDirection(CallDirection.OUTGOING)
                .build();

        // The signaling request goes out before the state changes, so if call throws, the state
        // stays idle and no dialing info is stored.
        mMonitor.getSignalingApi().call(mChannel, mMyId, calleeId, calleeName);
        // The builder set only the callee, so the caller is filled in here with my id and an empty
        // name.
        info.setCaller(new Peer(mMyId, ""));
        // DialingState.setInfo overwrites whatever info it held from any earlier call.
        CallState dialingState = mMonitor.getDialingState().setInfo(info);
        mMonitor.setState(dialingState);
    }

    @Override
    public void cancelCall() {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void acceptCall() {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void rejectCall() {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void hangupCall() {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void onPeerStartCall(String peerId, String peerName, String extra) {
        // direction 1: incoming call
        CallInfo info = new CallInfo.Builder().setCaller(peerId, peerName)
                .setCallee(mMyId, "")
                .setCallDirection(CallDirection.INCOMING)
                .build();

        // Unlike startCall, the state switches before the monitor hears of the call. A monitor
        // that accepts inside onCallerStartCall therefore already finds the dialing state current.
        CallState dialingState = mMonitor.getDialingState().setInfo(info);
        mMonitor.setState(dialingState);
        mMonitor.onCallerStartCall(mChannel, peerId, peerName, extra);
    }

    @Override
    public void onPeerAcceptCall(String peerId, String peerName) {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void onPeerRejectCall(String peerId, String peerName) {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void onPeerCancelCall(String peerId, String peerName) {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void onPeerHangupCall(String peerId, String peerName) {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void onPeerDisconnected(String peerId, String peerName) {
        Logger.w("Nothing to do at idle state");
    }

    @Override
    public void onExceedHeartbeatTolerance() {
        Logger.w("Nothing to do at idle state");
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
        return false;
    }
}
