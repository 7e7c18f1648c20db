/*
 * Contract that pairs the video screen's view and presenter as abstract classes built on the
 * shared base types. The view exposes a Surface and receives JPEG frames and analog-stick
 * visibility changes. The presenter accepts preview, camera, movement, sticker, mute and hangup
 * commands. It reports decoded images and connection stability through the two nested callback
 * interfaces, which callers register with the setters.
 */
package com.braririo.android.kiwigarden.videocall.video.wj;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.data.rtc.NoSuchCameraFacingException;

public interface WjVideoContract {

    abstract class View extends BaseView<Presenter> {

        public abstract Surface getSurface();

        /**
         * Receives one encoded JPEG frame together with the sample time it was captured at.
         */
        public abstract void recv_jpeg(byte[] imageBytes, long sampleTime);

        public abstract void recv_jpeg_check();

        public abstract void showAnalogSticks();

        public abstract void hideAnalogSticks();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void setReceiveDataCallback(ReceiveDataCallback callback);

        public abstract void setConnectionStabilityCallback(PeerConnectionStabilityCallback callback);

        public abstract void startPreview(SurfaceTexture texture);

        public abstract void stopPreview();

        /**
         * Callers must handle NoSuchCameraFacingException, which this method declares.
         */
        public abstract void switchCamera() throws NoSuchCameraFacingException;

        public abstract void controlMove(float left, float right);

        public abstract void controlHead(float angle, boolean touchUp);

        public abstract void playSticker(Sticker sticker);

        public abstract void hangup();

        public abstract void muteAudio(boolean isMuted);

        public abstract void muteVideo(boolean isMuted);

        public interface ReceiveDataCallback {
            /**
             * Delivers an already decoded Bitmap along with its timestamp.
             */
            void onImage(Bitmap bitmap, long timestamp);
        }

        /**
         * Reports three connection states: unstable, disconnected and stable again.
         */
        public interface PeerConnectionStabilityCallback {
            void onUnstable();

            void onDisconnect();

            void onStable();
        }
    }
}
