/*
 * Runs one side of a video call: it opens the camera, thins its frames to a set rate and sends
 * each kept frame either as a JPEG or through the H.264 encoder, with microphone audio, over the
 * shared MediaConnect instance. Media that arrives is routed by its type string to the view, the
 * H.264 task or the audio task, and every arrival pushes back the stability monitor's check. The
 * integer state set by on_state drives send_enable, which sets cam_flag and mic_flag on an I/O
 * thread; those flags gate every send. The constructor registers the callbacks and starts the JPEG
 * thread, startPreview builds the camera, encoder and audio tasks, and hangup tears them down once
 * and stores a call record.
 */
package com.braririo.android.kiwigarden.videocall.video.wj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.data.RtcServerInfo;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.data.remote.Debouncer;
import com.braririo.android.kiwigarden.data.remote.RemoteController;
import com.braririo.android.kiwigarden.data.rtc.AudioTask;
import com.braririo.android.kiwigarden.data.rtc.H264Task;
import com.braririo.android.kiwigarden.data.rtc.MediaCamera;
import com.braririo.android.kiwigarden.data.rtc.MediaConnect;
import com.braririo.android.kiwigarden.data.rtc.NoSuchCameraFacingException;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.stun.StunManager;
import com.braririo.android.kiwigarden.videocall.PeerConnectionStabilityMonitor;
import com.braririo.lib.util.Logger;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

public class WjVideoPresenter extends WjVideoContract.Presenter {
    private static final String TAG = "WjVideoPresenter";
    private static final String MEDIA_TYPE_JPEG = "jpeg";
    private static final String MEDIA_TYPE_H264 = "h264";
    private static final String MEDIA_TYPE_AUDIO = "pcm"; /* this is audio */
    private static final int STATE_RTC_DISABLE = 0;
    /**
     * JPEG quality passed to YuvImage.compressToJpeg, on its 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    private AudioTask mAudioTask;
    private H264Task mH264Task;
    private WeakReference<Context> mWeakContextRef;
    private RemoteController mRemoteController;
    private Debouncer mDebouncer;
    private ReceiveDataCallback mReceiveDataCallback;
    private PeerConnectionStabilityMonitor mConnStabilityMonitor;
    private PeerConnectionStabilityCallback mConnStabilityCallback;
    private DataService<CallRecord> mDataService;
    /**
     * Guards hangup so teardown and the call record happen once, however many times it is called.
     */
    private boolean mAlreadyHungUp;
    private final int mCallDirection;
    /**
     * Wall-clock time at construction; hangup subtracts it to get the call duration in
     * milliseconds.
     */
    private final long mStartTime;
    private String mRelayServer;

    private MediaCamera mCamera = null;

    /**
     * Frame size shared by the camera, the H.264 task, JPEG compression and the ARGB bitmaps, so
     * all of them must agree on 320 by 240.
     */
    int camera_sizex = 320;
    int camera_sizey = 240;

    /**
     * Set on the I/O thread by send_enable when sending starts and cleared to 0 when it stops; the
     * rate log divides by the time since it.
     */
    long send_start;

    /**
     * Running send counters; on_state clears them, so each state change starts a fresh
     * measurement.
     */
    long send_jpeg_count = 0;
    long send_jpeg_total = 0;
    long send_jpeg_rate = 0;
    long send_pcm_total  = 0;
    long send_pcm_rate = 0;

    /**
     * Gate values: 1 sends, 0 is the muted value from muteVideo or muteAudio, and -1 is set when
     * sending is disabled. mic_flag becomes 0 in state 2, so that state sends video without audio.
     */
    int cam_flag;
    int mic_flag;
    /**
     * Selects the send path in on_preview_frame: 1 compresses frames to JPEG, any other value
     * feeds them to the H.264 task.
     */
    int send_jpeg = 1;
    private boolean mReady4JPEG = true;
    /**
     * Passes the monitor's events to the view's callback, if one is set; an expired check is
     * reported as onDisconnect.
     */
    private final PeerConnectionStabilityMonitor.StabilityCallback mStabilityMonitorCallback = new PeerConnectionStabilityMonitor.StabilityCallback() {
        @Override
        public void onStable() {
            if (mConnStabilityCallback != null) {
                mConnStabilityCallback.onStable();
            }
        }

        @Override
        public void onUnstable() {
            if (mConnStabilityCallback != null) {
                mConnStabilityCallback.onUnstable();
            }
        }

        @Override
        public void onExpire() {
            if (mConnStabilityCallback != null) {
                mConnStabilityCallback.onDisconnect();
            }
        }
    };
    /**
     * Called for every incoming packet. Each one, including types that match no case, reschedules
     * the stability check, so the connection counts as alive while any data arrives.
     */
    private final MediaConnect.Callback mMediaConnectCallback = new MediaConnect.Callback() {
        @Override
        public void onReceiveData(String mediaType, long timestamp, byte[] data) {
            mConnStabilityMonitor.rescheduleCheck();
            switch (mediaType) {
                case MEDIA_TYPE_JPEG:
                    if (mView != null) {
                        mView.recv_jpeg(data, timestamp);
                    }
                    break;

                case MEDIA_TYPE_H264:
                    if (mH264Task != null) {
                        mH264Task.recv_data(data);
                    }
                    break;

                case MEDIA_TYPE_AUDIO:
                    if (mAudioTask != null) {
                        // The whole array is handed over as the sample buffer, with its length as
                        // the size.
                        mAudioTask.audio_recv(data, data.length, timestamp);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Registers the stability and media callbacks before anything else, so packets that arrive
     * during the rest of setup already reach this presenter.
     */
    public WjVideoPresenter(Context context,
                            RemoteController remoteController,
                            DataService<CallRecord> dataService,
                            AppProperties appProperties,
                            PeerConnectionStabilityMonitor stabilityMonitor,
                            int callDirection) {
        mWeakContextRef = new WeakReference<>(context);
        mRemoteController = remoteController;
        mDebouncer = new Debouncer();
        mDataService = dataService;
        mConnStabilityMonitor = stabilityMonitor;
        mConnStabilityMonitor.setStabilityCallback(mStabilityMonitorCallback);
        mCallDirection = callDirection;
        mStartTime = System.currentTimeMillis();
        MediaConnect.getInstance().setCallback(mMediaConnectCallback);

        mRelayServer = RtcServerInfo.getInstance().get("relay_server");
        final String relayKey = RtcServerInfo.getInstance().get("relay_key");
        final String accessToken = RtcServerInfo.getInstance().get("access_token");
        final String clientId = RtcServerInfo.getInstance().get("client_id");
        // The relay is bound only when STUN produced no mapped address; otherwise nothing here
        // sets a relay and the direct path is left to MediaConnect.
        if (StunManager.getInstance().getMyMappedAddress() == null) {
            Logger.w("STUN mapping failed. Will use relay server path");
            if (TextUtils.isEmpty(mRelayServer)) {
                Logger.e("No relay server!");
            } else {
                URI uri;
                try {
                    // The log line masks the token and relay key, while the real URI below carries
                    // them as query parameters.
                    Logger.v("relay: " + mRelayServer + "?token=***&relayKey=***&clientId=" + clientId);
                    uri = new URI(mRelayServer + "?token=" + accessToken + "&relayKey=" + relayKey + "&clientId=" + clientId);
                } catch (URISyntaxException e) {
                    Logger.e("Unknown uri syntax", e);
                    return;
                }
                MediaConnect.getInstance().bindRelayServer(uri);
            }
        }
        // Starts the background thread that media_send_jpeg_async posts to.
        jpeg_handler_init();
    }

    @Override
    public void setReceiveDataCallback(ReceiveDataCallback callback) {
        mReceiveDataCallback = callback;
    }

    @Override
    public void setConnectionStabilityCallback(PeerConnectionStabilityCallback callback) {
        mConnStabilityCallback = callback;
    }

    @Override
    public void startPreview(SurfaceTexture surfaceTexture) {
        // camera_open closes any camera that is already open, so calling startPreview again
        // replaces the camera instead of adding a second one.
        camera_open(surfaceTexture);

        // Earlier tasks are finished or stopped before new ones are built, so a repeated
        // startPreview leaves only one encoder and one audio task running.
        if (mH264Task != null) {
            mH264Task.finish();
        }
        if (mAudioTask != null) {
            mAudioTask.stop();
        }

        // The third argument is 0 and the view's surface is passed in; encoded output arrives in
        // media_data and is sent only while cam_flag is 1.
        mH264Task = new H264Task(camera_sizex, camera_sizey, 0, mView.getSurface(), new H264Task.Callback() {
            @Override
            public void on_error(int ret) {
                Log.d(TAG, "on_error=" + ret);

                on_state(STATE_RTC_DISABLE);
            }

            @Override
            public void media_data(byte[] data) {
                if(cam_flag == 1) {
                    MediaConnect.getInstance().sendMedia(MEDIA_TYPE_H264, data);
                }
            }

            @Override
            public void on_yuv420(byte[] data) {
                // Converts a decoded frame of the fixed camera size to ARGB pixels, then to a
                // bitmap for the callback.
                int[] rgb = H264Task.yuv420_argb(data, camera_sizex, camera_sizey);
                final Bitmap bm = Bitmap.createBitmap(rgb, camera_sizex, camera_sizey, Bitmap.Config.ARGB_8888);
                if (mReceiveDataCallback != null) {
                    mReceiveDataCallback.onImage(bm, 0);
                }
            }

            @Override
            public void on_argb(int[] data) {
                final Bitmap bm = Bitmap.createBitmap(data, camera_sizex, camera_sizey, Bitmap.Config.ARGB_8888);
                if (mReceiveDataCallback != null) {
                    mReceiveDataCallback.onImage(bm, 0);
                }
            }
        });

        mAudioTask = new AudioTask(new AudioTask.Callback() {
            @Override
            public void on_data(byte[] data) {
                if (data != null) {
                    // Bytes are counted even while the microphone is muted, so the audio rate in
                    // the log covers all captured audio, not just what was sent.
                    send_pcm_total += data.length;
                }

                if(mic_flag == 1) {
                    MediaConnect.getInstance().sendMedia(MEDIA_TYPE_AUDIO, data);
                }
            }
        });

        // State 1 turns on both camera and microphone sending, plus the speaker setting, through
        // send_enable.
        on_state(1);

        speaker_init();

        // Starts the stability timer once media can flow.
        mConnStabilityMonitor.rescheduleCheck();
    }

    @Override
    public void stopPreview() {
        camera_close();
        speaker_fin();
    }

    @Override
    public void controlMove(float x, float y) {
        // Commands that arrive while the debouncer is active are dropped, not queued; each
        // accepted command starts a new debounce window.
        if (!mDebouncer.isDebouncing()) {
            mRemoteController.move(x, y);
            mDebouncer.debounce();
        }
    }

    @Override
    public void controlHead(float level, boolean freeSwing) {
        if (!mDebouncer.isDebouncing()) {
            // The level is scaled before sending, so 1.0 is sent as 0.44 and -0.5 as -0.22.
            mRemoteController.controlHead(level * 0.44f, freeSwing);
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
    public void muteVideo(boolean isMute) {
        // Muting sets the flag to 0, which stops sending in on_preview_frame, media_send_jpeg_sync
        // and the encoder callback without stopping the camera.
        cam_enable(isMute ? 0 : 1);
    }

    @Override
    public void muteAudio(boolean isMute) {
        mic_enable(isMute ? 0 : 1);
    }

    @Override
    public void hangup() {

        // Runs outside the guard, so the saved audio mode is put back on every call, even a
        // repeated one.
        speaker_fin();

        if (!mAlreadyHungUp) {
            Logger.d("Hangup call");
            mAlreadyHungUp = true;
            // Disables sending first, then drops the view callback so frames still being decoded
            // no longer reach it.
            on_state(STATE_RTC_DISABLE);
            mReceiveDataCallback = null;
            stopPreview();

            if (mH264Task != null) {
                mH264Task.finish();
            }

            if (mAudioTask != null) {
                mAudioTask.stop();
            }

            if (jpeg_thread != null) {
                jpeg_thread.quit();
            }

            long duration = System.currentTimeMillis() - mStartTime;
            // The time stamp is taken at hangup, and the duration runs from construction to now.
            final CallRecord record = new CallRecord(System.currentTimeMillis(), duration, false, mCallDirection);
            mDataService.add(record).subscribe(new Consumer<CallRecord>() {
                @Override
                public void accept(CallRecord callRecord) throws Exception {
                    Logger.v("Call record saved: " + record);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.e("Failed to save record: " + record, throwable);
                }
            });
        }
    }

    @Override
    public void switchCamera() throws NoSuchCameraFacingException {
        // Only works while a camera is open, that is after startPreview and before stopPreview or
        // hangup.
        if (mCamera != null) {
            mCamera.switchFacing();
        } else {
            throw new NoSuchCameraFacingException(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    void camera_open(SurfaceTexture surfaceTexture)
    {
        camera_close();

        // Every camera frame first lets the view run its received-JPEG check, then goes through
        // the rate limit in on_preview_frame.
        mCamera = new MediaCamera(camera_sizex, camera_sizey, surfaceTexture, new MediaCamera.Callback() {
            @Override
            public void onFrame(byte[] data) {
                if (mView != null) {
                    mView.recv_jpeg_check();
                }
                on_preview_frame(data);
            }
        });
    }

    void camera_close()
    {
        if(mCamera != null)
        {
            mCamera.close();
            mCamera = null;
        }
    }

    /**
     * Reads the input as one NV21 frame of the fixed size and compresses all of it; the frame must
     * hold exactly camera_sizex by camera_sizey pixels in that format.
     */
    byte[] CreateJPEG(byte[] input) {
        YuvImage yuv_image = new YuvImage(input, ImageFormat.NV21,
                camera_sizex, camera_sizey, null);
        Rect rect = new Rect(0, 0, camera_sizex, camera_sizey);

        ByteArrayOutputStream ByteArrOutStrm = new ByteArrayOutputStream();
        yuv_image.compressToJpeg(rect, JPEG_QUALITY, ByteArrOutStrm);

        return ByteArrOutStrm.toByteArray();
    }


    /**
     * Target frame rate for sending. Integer division gives the minimum gap: 1000 / 5 = 200 ms, so
     * frames at 0, 120 and 210 ms keep only the ones at 0 and 210.
     */
    long fps = 5;
    long frame_t = 0;
    /**
     * Current send state: 0 is disabled, 1 sends video and audio, 2 sends video only.
     */
    int state = STATE_RTC_DISABLE;

    void on_preview_frame(byte[] data)
    {
        long t = System.currentTimeMillis();
        if(t-frame_t < 1000/fps)
            return;
        // The time is stored only for a frame that passes the gap, so dropped frames do not push
        // back the next allowed one.
        frame_t = t;

        if (cam_flag == 1) {
            if(send_jpeg == 1)
            {
                // Only one JPEG is in flight at a time. The flag is set back to true in
                // media_send_jpeg_sync.
                if(mReady4JPEG) {
                    mReady4JPEG = false;
                    Log.d(TAG, "[Charles] media_send_jpeg_async");
                    // Compression runs on the camera callback's thread; only the send is handed to
                    // the JPEG thread.
                    byte[] data_jpeg = CreateJPEG(data);
                    media_send_jpeg_async(data_jpeg);

                    try {
                        Thread.sleep(30 + 20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }

            }
            else
            {
                if(mH264Task != null) {
                    mH264Task.camera_frame(data);
                }
            }
        } else {
            Log.w(TAG, "on_preview_frame: cam_flag != 1");
        }

    }

    int audio_mode;
    int audio_mode_save;
    /**
     * The previous state is read into s but not used; any value other than 0, 1 or 2 changes no
     * flags but still resets the counters.
     */
    void on_state(int state)
    {
        int s = this.state;
        this.state = state;

        switch(this.state)
        {
            case 0:
                send_enable(0);
                break;

            case 1:
                send_enable(1);
                break;

            case 2:
                send_enable(2);
                break;
        }

        send_jpeg_count = 0;
        send_jpeg_total = 0;
        send_jpeg_rate = 0;
        send_pcm_total  = 0;
        send_pcm_rate = 0;
    }

    void send_enable(final int flag)
    {
        // The flag changes run later on an RxJava I/O thread, so when on_state returns cam_flag
        // and mic_flag may still hold their old values.
        Scheduler scheduler = Schedulers.io();
        scheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if(mH264Task != null){
                    Log.v(TAG, "send_enable(" + (flag != 0) + ")");
                    mH264Task.send_enable(flag != 0);
                }

                if(flag != 0) {
                    send_start = System.currentTimeMillis();

                    // Flag 1 enables the microphone; flag 2 gives 0, so only the camera is sent.
                    mic_enable((flag == 1)?1:0);
                    cam_enable(1);
                } else {
                    send_start = 0;

                    mic_enable(-1);
                    cam_enable(-1);
                }


                speaker_set(flag > 0);
            }
        });
    }

    public void mic_enable(int flag) {
        mic_flag = flag;
    }

    public void cam_enable(int flag) {
        cam_flag = flag;
    }

    AudioManager audioManager = null;

    void speaker_init()
    {
        // Keeps the prior audio mode so speaker_fin can put it back, then switches to the in-call
        // mode.
        audioManager = (AudioManager)mWeakContextRef.get().getSystemService(Context.AUDIO_SERVICE);

        audio_mode_save = audioManager.getMode();
        audio_mode = AudioManager.MODE_IN_CALL;
        audioManager.setMode(audio_mode);

        Log.d(TAG, "audio_mode: " + audio_mode_save + " -> " + audio_mode);
    }

    void speaker_fin()
    {
        // Does nothing unless speaker_init has run and set audioManager.
        if (audioManager != null) {
            speaker_set(false);
            audioManager.setMode(audio_mode_save);
            Log.d(TAG, "audio_mode: " + audio_mode + " -> " + audio_mode_save);
        }
    }

    void speaker_set(boolean flag) {
        if (audioManager != null) {
            Log.d(TAG, "Force Speaker Off");
            flag = false;

            final boolean is_on = audioManager.isSpeakerphoneOn();
            if (flag != is_on) {
                audioManager.setSpeakerphoneOn(flag);
                Log.d(TAG, "speaker_set=" + audioManager.isSpeakerphoneOn());
            }
        }
    }

    Handler jpeg_handler = null;
    HandlerThread jpeg_thread = null;
    void jpeg_handler_init()
    {
        // One looper thread handles all JPEG sends, so sends run one at a time and in the order
        // they were posted.
        jpeg_thread = new HandlerThread("jpeg_thread");
        jpeg_thread.start();
        jpeg_handler = new Handler(jpeg_thread.getLooper());
    }

    void media_send_jpeg_async(final byte[] data)
    {
        // Without the handler the frame is dropped and not sent.
        if(jpeg_handler == null) return;
        jpeg_handler.post(new Runnable() {
            public void run() {
                media_send_jpeg_sync(data);
            }
        });
    }

    /**
     * Runs on the JPEG thread. Frames are counted whenever cam_flag is above 0 but sent only when
     * it is exactly 1.
     */
    void media_send_jpeg_sync(final byte[] data)
    {
        mReady4JPEG = true;

        if ( cam_flag > 0 )
        {
            if(cam_flag == 1) {

                MediaConnect.getInstance().sendMedia(MEDIA_TYPE_JPEG, data);
            }

            send_jpeg_count++;
            send_jpeg_total += data.length;


            // Logs every 100 frames. Bytes divided by milliseconds gives roughly kilobytes per
            // second: 100 frames and 800000 bytes over 20000 ms log fps=5.0 and vrate=40K.
            if(send_jpeg_count % 100 == 0)
            {
                float fps = 1000.0f * send_jpeg_count / (System.currentTimeMillis() - send_start);
                float rate = (float)send_jpeg_total / (float)(System.currentTimeMillis() - send_start);
                send_jpeg_rate = (int)rate;
                rate = (float)send_pcm_total / (float)(System.currentTimeMillis() - send_start);
                send_pcm_rate = (int)rate;
                Log.d(TAG, "send_jpeg=" + send_jpeg_count + " fps=" + fps + " vrate=" + send_jpeg_rate + "K arate=" + send_pcm_rate + "K");
            }
        }
    }
}
