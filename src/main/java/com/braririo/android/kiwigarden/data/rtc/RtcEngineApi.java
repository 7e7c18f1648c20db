/*
 * Defines the RTC engine operations that RtcController drives: channel join and leave, preview,
 * local and remote video views, muting, camera switching and reliable data streams. Callers
 * register Callback listeners through a BaseCallbackHandler, whose map serves as a concurrent set.
 * The profile constants are the values accepted by setVideoProfile.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.ConcurrentHashMap;

public interface RtcEngineApi {

    /**
     * RtcController treats a negative result as a failure and a positive one as the stream id for
     * sendStreamMessage.
     */
    int createDataStream(boolean reliable, boolean ordered);

    int joinChannel(String key, String channel, String info, int uid);

    int leaveChannel();

    int switchCamera();

    int muteAllRemoteAudioStreams(boolean mute);

    int muteAllRemoteVideoStreams(boolean mute);

    int muteLocalAudioStream(boolean mute);

    int muteLocalVideoStream(boolean muted);

    int sendStreamMessage(int streamId, byte[] message);

    SurfaceView createRendererView(Context context);

    int setParameters(String json);

    /**
     * RtcController picks between this method and setupRemoteVideo based on the videoType argument
     * of startStreaming.
     */
    void setupLocalVideo(SurfaceView view, int uid);

    void setupRemoteVideo(SurfaceView videoView, int uid);

    int startPreview();

    int stopPreview();

    /**
     * Enables the video module.
     */
    int enableVideo();

    /**
     * Sets the video profile.
     */
    int setVideoProfile(int profile);

    /**
     * Releases the allocated resources.
     */
    void destroy();

    BaseCallbackHandler getCallbackHandler();

    abstract class BaseCallbackHandler {
        /**
         * A map used as a set: the key is the callback and the value is always 0, so adding one
         * callback twice keeps a single entry, and the map can change from any thread without
         * extra locking.
         */
        protected final ConcurrentHashMap<Callback, Integer> mCallbackList = new ConcurrentHashMap<>();

        public void addCallback(Callback callback) {
            mCallbackList.put(callback, 0);
        }

        public void removeCallback(Callback callback) {
            mCallbackList.remove(callback);
        }
    }

    int EVENT_ON_DATA_CHANNEL_MSG = 0x3;
    int EVENT_ON_USER_VIDEO_MUTED = 0x6;
    int EVENT_ON_USER_AUDIO_MUTED = 0x7;
    int EVENT_ON_SPEAKER_STATS = 0x8;
    int EVENT_ON_MEDIA_ERROR = 0x9;
    int EVENT_ON_USER_VIDEO_STATS = 0xa;
    int EVENT_ON_APP_ERROR = 0xd;

    /**
     * Listener interface; RtcController queues addCallback and removeCallback until an engine
     * exists to hold the registration.
     */
    interface Callback {

        void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

        void onJoinChannelSuccess(String channel, int uid, int elapsed);

        void onUserOffline(int uid, int reason);

        void onExtraCallback(int type, Object... data);
    }

    /**
     * RtcController passes VIDEO_PROFILE_240P to setVideoProfile when it creates the engine.
     */
    int VIDEO_PROFILE_240P = 0;
    int VIDEO_PROFILE_360P = 1;
    int VIDEO_PROFILE_480P = 2;
    int VIDEO_PROFILE_720P = 3;
    int VIDEO_PROFILE_1080P = 4;
}
