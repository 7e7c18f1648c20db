package com.braririo.android.kiwigarden.signaling;

import com.braririo.android.kiwigarden.signaling.ISignalingCallback;

interface ISignalingService {
    void startCall(String callee, String roomInfo);

    void acceptCall();

    void rejectCall();

    void hangupCall();

    void cancelCall();

    void sendMessage(String text);

    void sendData(in byte[] data);

    void registerCallback(ISignalingCallback cb);

    void unregisterCallback(ISignalingCallback cb);
}
