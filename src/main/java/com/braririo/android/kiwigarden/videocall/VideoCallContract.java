/*
 * Deprecated presenter and view contract for a video call screen, with each side typed to the
 * other through BasePresenter and BaseView. The presenter covers call control, remote movement
 * input, stickers, muting and the setup of video streams. The view covers the on-screen controls,
 * the remote video display and reporting a hang-up to a service. Nothing is implemented here.
 */
package com.braririo.android.kiwigarden.videocall;

import android.content.Context;
import android.view.SurfaceView;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Sticker;

@Deprecated
public interface VideoCallContract {
    abstract class CallPresenter extends BasePresenter<CallView> {
        public abstract void finishCall();

        public abstract void enableRemoteControl(boolean enable);

        public abstract void controlMove(float x, float y);

        public abstract void controlHead(float tilt);

        public abstract void playSticker(Sticker sticker);

        public abstract void muteVideo(boolean mute);

        public abstract void muteAudio(boolean mute);

        /**
         * hasDestroyed and markAsDestroyed form a flag pair that lets callers check whether this
         * presenter was already torn down.
         */
        public abstract boolean hasDestroyed();

        public abstract void markAsDestroyed();

        public abstract SurfaceView createVideoView(Context context);

        public abstract void prepareVideoStreaming(String roomInfo, String channel);

        /**
         * Takes a view produced by createVideoView, the uid of the stream and whether that stream
         * is the local one.
         */
        public abstract void startVideoStreaming(SurfaceView handOverVideoView, int uid, boolean isLocal);
    }

    abstract class CallView extends BaseView<CallPresenter> {
        public abstract void showAnalogSticks();

        public abstract void hideAnalogSticks();

        public abstract void finish();

        public abstract void showRemoteVideoView(int uid);

        public abstract void notifyServiceHangUpCall();
    }
}
