/*
 * Signaling contract for calls and messages between users. Outgoing operations take the local user
 * id, the peer id and a room id. Callback reports login state, connection changes and each step of
 * an invitation. Incoming events carry myId, peerId, roomId and an nvo string, matching the
 * outgoing operations one for one.
 */
package com.braririo.android.kiwigarden.data.signaling;

public interface SignalingApi {

    int SIGNALING_CODE_NON_LOGIN = 300;
    int VIDEOCALL_IVIO_REMOTE_TIMEOUT = 50604;

    /**
     * Other operations are expected to follow a successful login, which is reported through
     * Callback.onLoginSuccess or onLoginFailed.
     */
    void login(String userId);

    void logout();

    void rejectCall(String userId, String peerId, String roomId);

    String getRoomInfo();

    void acceptCall(String userId, String peerId, String roomId);

    void hangupCall();

    /**
     * extra is passed along with the invitation, apart from the ids.
     */
    void call(String userId, String peerId, String roomId, String extra);

    void cancelCall(String userId, String peerId, String roomId);

    void sendMessage(String userId, String peerId, String message);

    void release();

    /**
     * Each peer event mirrors one outgoing operation: acceptCall on one side shows up as
     * onPeerAcceptInvitation on the other, and the same holds for reject, hang-up and cancel.
     */
    interface Callback {
        void onError(int errorCode, Object... arguments);

        void onLoginSuccess(String userId);

        void onLoginFailed(int errorCode);

        void onLogout(int errorCode);

        void onConnect();

        void onReconnecting();

        void onDisconnected();

        void onReceiveInstantMessage(String myId, String peerId, String roomId, String nvo);

        void onReceiveInvitation(String myId, String peerId, String roomId, String nvo);

        void onPeerReceiveInvitation(String myId, String peerId, String roomId, String nvo);

        void onPeerRejectInvitation(String myId, String peerId, String roomId, String nvo);

        void onPeerAcceptInvitation(String myId, String peerId, String roomId, String nvo);

        void onPeerHangup(String myId, String peerId, String roomId, String nvo);

        void onPeerCancelInvitation(String myId, String peerId, String roomId, String nvo);

        void onPeerDisconnected(String myId, String peerId, String roomId, String nvo);

        void onLog(String code);
    }

}
