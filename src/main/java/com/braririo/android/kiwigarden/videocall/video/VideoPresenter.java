/*
 * Presenter for a video call that links the view to an RTC controller and a dialer. The
 * constructor registers an RTC callback and wraps the same controller in a remote controller that
 * carries move, head and sticker commands. All three commands share one debouncer, and a command
 * is dropped while that debouncer reports it is debouncing. Teardown goes through stopVideoCall,
 * whose mIsInCall guard lets the hangup and release sequence run at most once. hangup, finishCall
 * and the peer-offline callback all reach that method.
 */
package com.braririo.android.kiwigarden.videocall.video;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.data.remote.Debouncer;
import com.braririo.android.kiwigarden.data.remote.RemoteController;
import com.braririo.android.kiwigarden.data.remote.RtcRemoteController;
import com.braririo.android.kiwigarden.data.rtc.RtcController;
import com.braririo.android.kiwigarden.data.rtc.RtcEngineApi;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.signaling.Dialer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class VideoPresenter extends VideoContract.Presenter {
    private static final String TAG = "VideoCallPresenter";
    private DataService<CallRecord> mRecordDataService;
    private AppProperties mProperties;
    /**
     * Starts true and only stopVideoCall sets it false, which makes teardown a one-shot operation.
     */
    private boolean mIsInCall = true;
    private boolean mIsCallRecordSaved = false;
    private Debouncer mDebouncer;

    private RemoteController mRemoteController;
    private Dialer mDialer;
    private RtcController mRtcController;

    public VideoPresenter(Dialer dialer, RtcController rtcController, DataService<CallRecord> recordDataService, AppProperties properties) {
        mDialer = dialer;
        mRtcController = rtcController;
        // mRtcCallback is a field initializer, and Java runs those before the constructor body, so
        // it is already non-null when it is registered here.
        mRtcController.addCallback(mRtcCallback);
        mIsInCall = true;
        // The remote controller wraps the same RtcController instance, so remote commands travel
        // over the call's RTC session.
        mRemoteController = new RtcRemoteController(mRtcController);
        mRecordDataService = recordDataService;
        mProperties = properties;
        mDebouncer = new Debouncer();
    }

    @Override
    public SurfaceView createVideoView(Context context) {
        return mRtcController.createRendererView(context);
    }

    @Override
    public void prepareVideoStreaming(String localAccount, String channel) {
        // Wait for channel ready
        mRtcController.waitForReady();
        mRtcController.prepareStreaming(null, channel, channel, 0);
    }

    @Override
    public void startVideoStreaming(SurfaceView renderView, int uid, boolean isRemoteVideo) {
        // The boolean is mapped to the last argument: true (remote video) gives 0 and false (local
        // preview) gives 1.
        mRtcController.startStreaming(renderView, uid, isRemoteVideo ? 0 : 1);
    }

    /**
     * synchronized together with the mIsInCall check, so two callers cannot both pass the guard.
     * For example, if onUserOffline and hangup both call this, only one of them hangs up and
     * releases.
     */
    @Override
    public synchronized void stopVideoCall() {
        if (!mIsInCall) {
            Log.d(TAG, "stopVideoCall - call is already stopped, ignore this request");
            return;
        }

        // The signaling side is hung up first. The RTC side is then stopped, its callback is
        // removed and it is released.
        mDialer.hangupCall();

        Log.d(TAG, "stopVideoCall - stop rtc call");
        mRtcController.stopVideoCall();
        mRtcController.removeCallback(mRtcCallback);
        mRtcController.release();

        // The flag is cleared only after every step succeeds. If any step throws, the flag stays
        // true and a later call attempts the teardown again.
        mIsInCall = false;
    }

    @Override
    public void switchCamera() {}

    @Override
    public void controlMove(float left, float right) {
        // While the debouncer is active, input is discarded rather than queued, so a burst of
        // stick events sends only the first one.
        if (!mDebouncer.isDebouncing()) {
            mRemoteController.move(left, right);
            mDebouncer.debounce();
        }
    }

    @Override
    public void controlHead(float angle, boolean touchUp) {
        if (!mDebouncer.isDebouncing()) {
            mRemoteController.controlHead(angle, touchUp);
            mDebouncer.debounce();
        }
    }

    @Override
    public void playSticker(Sticker sticker) {
        if (!mDebouncer.isDebouncing()) {
            mRemoteController.play(sticker);
            mDebouncer.debounce();
        }
    }

    @Override
    public boolean hasDestroyed() {
        // Reads a persisted property instead of in-memory state. markAsDestroyed sets it to true,
        // and nothing in this class sets it back to false.
        return mProperties.getProperty(PropertyKey.DIRECTLY_EXIT_VIDEO_CALL);
    }

    @Override
    public void markAsDestroyed() {
        mProperties.setProperty(PropertyKey.DIRECTLY_EXIT_VIDEO_CALL, true);
    }

    @Override
    public void enableRemoteControl(boolean isEnable) {
        FlurryAnalyticsHelper
                .logEvent("video_call_remote_control", createEnableEventParam(isEnable));

        if (isEnable) {
            // mView comes from the base presenter and must already be attached when this is
            // called.
            mView.showAnalogSticks();
        } else {
            mView.hideAnalogSticks();
        }
    }

    @Override
    public void muteVideo(boolean isMuted) {
        Log.v(TAG, "Mute video: " + isMuted);
        FlurryAnalyticsHelper
                .logEvent("video_call_mute_video", createEnableEventParam(isMuted));

        mRtcController.muteLocalVideoStream(isMuted);
    }

    @Override
    public void muteAudio(boolean isMuted) {
        Log.v(TAG, "Mute audio: " + isMuted);
        FlurryAnalyticsHelper
                .logEvent("video_call_mute_audio", createEnableEventParam(isMuted));

        mRtcController.muteLocalAudioStream(isMuted);
    }

    @Override
    public void finishCall() {
        // After this method, mIsInCall is false, so a later hangup returns at the stopVideoCall
        // guard and never touches the nulled controller.
        stopVideoCall();

        if (mRtcController != null) {
            mRtcController = null;
        }
    }

    @Override
    public void hangup() {
        stopVideoCall();
        // Unlike finishCall, this method also closes the view after the call is torn down.
        mView.finish();
    }

    // region Private methods
    private RtcEngineApi.Callback mRtcCallback = new RtcEngineApi.Callback() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // Masking with 0xFFFFFFFFL prints the int uid as unsigned; for example, -1 is logged
            // as 4294967295.
            Log.d(TAG, "onFirstRemoteVideoDecoded: uid=" + (uid & 0xFFFFFFFFL)
                    + " width=" + width + " height=" + height + " elapsed=" + elapsed);
            Log.d(TAG, "remoteUid(" + (uid & 0xFFFFFFFFL) + ")");
            // The remote view is added on the Android main thread, because this engine callback is
            // not handled there itself.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mView.addRemoteVideoView(uid);
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.d(TAG, "onJoinChannelSuccess: channel=" + channel + " uid=" + (uid & 0xFFFFFFFFL)
                    + " elapsed=" + elapsed);
            Log.d(TAG, "localUid(" + (uid & 0xFFFFFFFFL) + ")");
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            Log.d(TAG, "onUserOffline: uid=" + (uid & 0xFFFFFFFFL)
                    + " reason=" + reason + " ---> finish");
            // When a peer goes offline, only the call is stopped; the view is not finished here.
            finishCall();
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
        }

    };

    /**
     * Builds a single-entry map whose "enable" key holds "true" or "false". The mute methods pass
     * isMuted, so "enable"="true" in their events means muted.
     */
    private Map<String, String> createEnableEventParam(boolean isEnable) {
        Map<String, String> param = new HashMap<>();
        param.put("enable", isEnable ? "true" : "false");
        return param;
    }
    // endregion
}
