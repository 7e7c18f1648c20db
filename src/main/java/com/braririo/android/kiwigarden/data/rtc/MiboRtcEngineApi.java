/*
 * Implements the RtcEngineApi facade on top of local classes. A VideoView surface drives the
 * camera and an H264Task encoder/decoder, and MediaConnect moves the encoded media to and from the
 * peer. Once the local surface exists, camera frames are throttled, encoded and sent; incoming
 * "h264" frames are decoded to YUV420, converted to a Bitmap and drawn on the remote VideoView,
 * and "pcm" goes to AudioTask. on_state and send_enable translate a small state number into the
 * camera and mic flags that gate both the encoder input and the outgoing data. joinChannel reads
 * server settings from RtcServerInfo and binds the relay only when StunManager has no mapped
 * address.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braririo.android.kiwigarden.data.RtcServerInfo;
import com.braririo.android.kiwigarden.data.stun.StunManager;
import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

public class MiboRtcEngineApi implements RtcEngineApi {

    //Results
    public final static int RESULT_FAIL = 0;
    public final static int RESULT_OK = 1;

    /**
     * Subclassed only to pass addCallback and removeCallback through to the base class; on_yuv420
     * iterates the callbacks kept in mCallbackList.
     */
    private RtcEngineApi.BaseCallbackHandler mCallbackHandler;

    private WeakReference<Context> mWeakContext;

    private MediaCamera mCamera;
    private H264Task mH264Task;
    private AudioTask mAudioTask;

    /**
     * Both views are held weakly, so a view that has been garbage-collected simply stops receiving
     * camera setup or decoded frames.
     */
    private WeakReference<VideoView> mLocalVideoView;
    private WeakReference<VideoView> mRemoteVideoView;

    private boolean mReceivedFirstRemotePreviewFrame;

    /**
     * Used for the camera, the encoder, new renderer views and, through mDecodeWidth and
     * mDecodeHeight, decoding. setVideoProfile changes these two fields.
     */
    private int mCameraWidth = 320;
    private int mCameraHeight = 240;
    private int mDecodeWidth = 320;
    private int mDecodeHeight = 240;
    private boolean mEnabled = true;

    //===== RTC state =====
    private final static int STATE_RTC_DISABLE = 0;   //no rtc enable

    /**
     * Besides STATE_RTC_DISABLE, on_state also handles the raw values 1 and 2; any other value is
     * stored without changing any flag.
     */
    private int mState = STATE_RTC_DISABLE;

    private String mMyPublicIp;
    private String mMyLocalIp;
    private String mStunServer;
    private String mStunServerAddress;
    private String mMappedAddress;
    private String mRelayServer;
    private String mRelayServerAddress;
    private String mMediaConnPeer = null;

    /**
     * Registers this engine as the MediaConnect singleton's only callback, which replaces any
     * callback a previous engine set. It also ties clearing RtcServerInfo to disabling sending.
     */
    public MiboRtcEngineApi(Context context) {
        mWeakContext = new WeakReference<>(context);

        mCallbackHandler = new RtcEngineApi.BaseCallbackHandler() {
            @Override
            public void addCallback(RtcEngineApi.Callback callback) {
                super.addCallback(callback);
            }

            @Override
            public void removeCallback(RtcEngineApi.Callback callback) {
                super.removeCallback(callback);
            }
        };

        RtcServerInfo.getInstance().setOnChangeListener(new RtcServerInfo.OnChangeListener() {
            @Override
            public void onSet(String key, String value) {

            }

            @Override
            public void onClear() {
                on_state (STATE_RTC_DISABLE);
            }
        });

        MediaConnect.getInstance().setCallback(mMediaConnectCallback);
    }

    @Override
    public int enableVideo() {
        mEnabled = true;
        return RESULT_OK;
    }

    @Override
    public int startPreview() {
        return RESULT_FAIL;
    }

    @Override
    public int stopPreview() {
        return RESULT_FAIL;
    }

    @Override
    public int setParameters(String params) {
        return RESULT_FAIL;
    }

    @Override
    public void setupLocalVideo(SurfaceView surfaceView, int uid) {
        Logger.v("Setup local video");
        // Any other SurfaceView type throws, since this engine needs VideoView's surface callback
        // and refresh methods.
        if (!(surfaceView instanceof VideoView)) {
            throw new RuntimeException("Only support VideoView");
        }

        mLocalVideoView = new WeakReference<>((VideoView) surfaceView);
        mLocalVideoView.get().setSurfaceCallback(new VideoView.SurfaceCallback() {
            @Override
            public void onCreated(SurfaceHolder holder) {
                // The encoder and the audio task are created only once, so recreating the surface
                // reuses them along with the size they were built with.
                if (mH264Task == null) {
                    Logger.v("Start H264 task");
                    mDecodeWidth = mCameraWidth;
                    mDecodeHeight = mCameraHeight;
                    // Encoding and decoding share this task, and it decodes at the size it
                    // encodes.
                    mH264Task = new H264Task(mCameraWidth, mCameraHeight, 0,
                            mLocalVideoView.get().getSurface(), mH264TaskCallback);
                }

                if (mAudioTask == null) {
                    mAudioTask = new AudioTask(new AudioTask.Callback() {
                        @Override
                        public void on_data(byte[] data) {
                        }
                    });
                }

                // Turns sending on: camera flag 1 and mic flag 1. Frames are opened right after,
                // so they are not dropped by the mFlagCam check.
                on_state(1);

                openCamera();
            }

            @Override
            public void onDestroyed(SurfaceHolder holder) {
                closeCamera();
            }
        });
    }

    private void openCamera() {
        if (mLocalVideoView == null) {
            Logger.e("No local video view");
            return;
        }

        // Releases any earlier camera first, so repeated surface creation never leaves two cameras
        // open.
        closeCamera();

        mCamera = new MediaCamera(mCameraWidth, mCameraHeight, mLocalVideoView.get().getSurfaceHolder(),new MediaCamera.Callback() {
            @Override
            public void onFrame(byte[] data) {
                long t = System.currentTimeMillis();
                // Throttle frames to mFps
                if ((t - frame_t) >= 1000 / mFps) {
                    frame_t = t;
                    // Both mFlagCam == 1 and send_jpeg != 1 must hold. send_enable(0) sets
                    // mFlagCam to -1, which stops encoding even while the camera runs.
                    if (mFlagCam == 1 && send_jpeg != 1) {
                        if (mH264Task != null) {
                            mH264Task.camera_frame(data);
                        }
                    }
                }
            }
        });
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
    }

    @Override
    public void setupRemoteVideo(SurfaceView surfaceView, int uid) {
        Logger.v("Setup remote video");
        if (!(surfaceView instanceof VideoView)) {
            throw new RuntimeException("Only support VideoView");
        }
        mRemoteVideoView = new WeakReference<>((VideoView) surfaceView);
    }

    @Override
    public int joinChannel(String token, String channelName, String info, int uid) {
        // Reads the server settings once per join; later changes to RtcServerInfo do not affect a
        // relay that is already bound.
        mMappedAddress = RtcServerInfo.getInstance().get("stun_mapped_address");
        mRelayServer = RtcServerInfo.getInstance().get("relay_server");
        String relayKey = RtcServerInfo.getInstance().get("relay_key");
        String accessToken = RtcServerInfo.getInstance().get("access_token");
        String clientId = RtcServerInfo.getInstance().get("client_id");

        // Puts sending into the disabled state before any path is chosen, unless the local
        // surface has already created the H264Task, in which case sending is enabled again.
        on_state(mH264Task != null ? 1 : STATE_RTC_DISABLE);

        // When StunManager already has a mapped address, no relay is bound and RESULT_OK is
        // returned at once.
        if (StunManager.getInstance().getMyMappedAddress() == null) {  //Fallback to use relay server.
            Logger.w("STUN mapping failed. Will use relay server path");

            if (TextUtils.isEmpty(mRelayServer)) {
                Logger.e("No relay server!");
                return RESULT_FAIL;
            } else {
                URI uri;
                try {
                    Logger.v("relay: "+mRelayServer+"?token="+accessToken+ "&relayKey="+relayKey+ "&clientId="+clientId );
                    // The query values are appended as they are, so a value that is not valid in a
                    // URI makes this throw, and the join then returns RESULT_FAIL.
                    uri = new URI(mRelayServer+"?token="+accessToken+ "&relayKey="+relayKey+ "&clientId="+clientId );
                } catch (URISyntaxException e) {
                    Logger.e("Unknown uri syntax", e);
                    return RESULT_FAIL;
                }

                // The connection completes asynchronously, so RESULT_OK below does not mean the
                // relay is already connected.
                MediaConnect.getInstance().bindRelayServer(uri);
            }
        }

        return RESULT_OK;
    }

    @Override
    public int leaveChannel() {
        // Also resets the first-frame flag, so the next decoded frame reports
        // onFirstRemoteVideoDecoded again.
        RtcServerInfo.getInstance().clear();
        mReceivedFirstRemotePreviewFrame = false;

        if (mRemoteVideoView != null) {
            // Clearing the weak reference stops on_yuv420 from drawing; the view itself is left
            // untouched.
            mRemoteVideoView.clear();
        }
        return RESULT_FAIL;
    }

    @Override
    public void destroy() {

    }

    @Override
    public SurfaceView createRendererView(Context context) {
        VideoView videoView = new VideoView(context);
        // The view takes the current camera size, so setVideoProfile has to be called before this
        // for a new profile to apply.
        videoView.setVideoSize(mCameraWidth, mCameraHeight);
        return videoView;
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return RESULT_FAIL;
    }

    @Override
    public int sendStreamMessage(int streamId, byte[] message) {
        return RESULT_FAIL;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute) {
        return RESULT_FAIL;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean mute) {
        return RESULT_FAIL;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        return RESULT_FAIL;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        return RESULT_FAIL;
    }

    @Override
    public int switchCamera() {
        return RESULT_FAIL;
    }

    @Override
    public int setVideoProfile(int profile) {
        int w = 320, h = 240;
        switch (profile) {
            // default shares the 240P branch, so any unknown profile gives 320x240.
            default:
            case VIDEO_PROFILE_240P:
                w = 320;
                h = 240;
                break;
            case VIDEO_PROFILE_360P:
                w = 640;
                h = 360;
                break;
            case VIDEO_PROFILE_480P:
                w = 864;
                h = 480;
                break;
            case VIDEO_PROFILE_720P:
                w = 1280;
                h = 720;
                break;
            case VIDEO_PROFILE_1080P:
                w = 1440;
                h = 1080;
                break;
        }

        // Only cameras, encoders and views created after this call use the new size; an existing
        // H264Task keeps its original size.
        mCameraWidth = w;
        mCameraHeight = h;

        return RESULT_OK;
    }

    @Override
    public BaseCallbackHandler getCallbackHandler() {
        return mCallbackHandler;
    }

    private H264Task.Callback mH264TaskCallback = new H264Task.Callback() {
        @Override
        public void on_error(int ecode) {
            Logger.e("onError: " + ecode);
        }

        @Override
        public void media_data(byte[] data) {
            // Encoded frames are sent only while the camera flag is 1, and MediaConnect then picks
            // the transport path.
            if (mFlagCam == 1) {
                Logger.v("mMediaConnect.sendMedia: " + data.length);
                MediaConnect.getInstance().sendMedia("h264", data);
            }
        }

        @Override
        public void on_yuv420(byte[] data) {
            if (!mReceivedFirstRemotePreviewFrame) {
                mReceivedFirstRemotePreviewFrame = true;
                for (RtcEngineApi.Callback callback : mCallbackHandler.mCallbackList.keySet()) {
                    // The size passed to listeners is always 320x240, whatever decode size is in
                    // use.
                    callback.onFirstRemoteVideoDecoded(0, 320, 240, 0);
                }
            }

            // The decoded YUV420 frame is treated as the size the H264Task was created with.
            int[] rgb = H264Task.yuv420_argb(data, mDecodeWidth, mDecodeHeight);
            Bitmap bmp = Bitmap.createBitmap(rgb, mDecodeWidth, mDecodeHeight, Bitmap.Config.ARGB_8888);

            if (mRemoteVideoView != null && mRemoteVideoView.get() != null) {
                // The Bitmap is built even when no remote view is attached, and it is then
                // discarded.
                mRemoteVideoView.get().refresh(bmp);
            }
        }

        @Override
        public void on_argb(int[] rgb) {

        }
    };

    private MediaConnect.Callback mMediaConnectCallback = new MediaConnect.Callback() {
        @Override
        public void onReceiveData(String mediaType, long timestamp, byte[] data) {
            // Each media type is routed only to a task that already exists; data arriving before
            // the local surface was created, and any other type, is dropped.
            switch (mediaType) {
                case "h264":
                    if (mH264Task != null) {
                        Logger.v("pass to h264 decoder");
                        mH264Task.recv_data(data);
                    }
                    break;
                case "pcm":
                    if (mAudioTask != null) {
                        mAudioTask.audio_recv(data, data.length, timestamp);
                    }
                    break;
            }
        }
    };

    /**
     * old_state is kept but not read. Each call, including one with an unhandled value, resets
     * both PCM counters.
     */
    void on_state (int state) {
        int old_state = mState;
        mState = state;

        switch (mState) {
            case STATE_RTC_DISABLE:
                send_enable (0);
                break;
            case 1:
                send_enable(1);
                break;
            case 2:
                send_enable(2);
                break;
        }

        sentPcmTotal = 0;
        mSentPcmRate = 0;
    }

    /**
     * Flag 0 gives mic -1 and camera -1; flag 1 gives mic 1 and camera 1; flag 2 gives mic 0 and
     * camera 1. Only a camera value of 1 lets frames be encoded and sent.
     */
    void send_enable (int flag) {
        Logger.d("taskH264["+ flag +"]:" + mH264Task);
        if (mH264Task != null) {
            mH264Task.send_enable(flag == 0 ? false : true);
        }

        if (flag != 0) {
            setMicEnable(flag == 1 ? 1 : 0);
            setCamEnable (1);
            Logger.d("setCamEnable(1)");
        } else {
            setMicEnable(-1);
            setCamEnable(-1);
        }
    }

    private long sentPcmTotal = 0;
    private long mSentPcmRate = 0;
    public void setMicEnable(int flag) {
        mFlagMic = flag;
    }

    int mFlagCam = 0;
    public void setCamEnable(int flag) {
        Logger.d("Engine:setCamEnable" + flag);
        mFlagCam = flag;
    }

    int mFlagMic = 0;

    /**
     * Upper rate for camera frames fed to the encoder, used as 1000 / mFps milliseconds between
     * frames.
     */
    private long mFps = 5L;
    /**
     * Time in milliseconds of the last camera frame that passed the throttle.
     */
    private long frame_t = 0;

    int send_jpeg = 0;
    int JPEG_QUALITY = 80;

    long send_start;
}
