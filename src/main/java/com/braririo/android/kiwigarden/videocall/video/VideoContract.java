/*
 * Defines the presenter and view contract for the video call screen, with each side typed to the
 * other through BasePresenter and BaseView. VideoActivity creates a VideoPresenter, attaches a
 * VideoFragment as its View, and calls hangup when the peer ends the call or the network drops.
 * Compared with VideoCallContract, controlHead takes a reset flag, switchCamera is added, and the
 * view adds remote video per uid and removes video views.
 */
package com.braririo.android.kiwigarden.videocall.video;

import android.content.Context;
import android.view.SurfaceView;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Sticker;

public interface VideoContract {
    abstract class Presenter extends BasePresenter<View> {
        /**
         * VideoActivity calls this on the UI thread after a peer hang-up and also on network loss.
         */
        public abstract void hangup();
        public abstract void finishCall();
        public abstract void stopVideoCall();
        public abstract void enableRemoteControl(boolean enable);
        public abstract void controlMove(float x, float y);
        public abstract void controlHead(float tilt, boolean reset);
        public abstract void playSticker(Sticker sticker);
        public abstract void muteVideo(boolean mute);
        public abstract void muteAudio(boolean mute);
        public abstract void switchCamera();
        public abstract boolean hasDestroyed();
        public abstract void markAsDestroyed();
        public abstract SurfaceView createVideoView(Context context);
        public abstract void prepareVideoStreaming(String roomInfo, String channel);
        public abstract void startVideoStreaming(SurfaceView handOverVideoView, int uid, boolean isLocal);
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showAnalogSticks();
        public abstract void hideAnalogSticks();
        public abstract void finish();
        /**
         * Remote views are added one uid at a time, and removeVideoViews clears them as a group.
         */
        public abstract void addRemoteVideoView(int uid);
        public abstract void removeVideoViews();
    }
}
