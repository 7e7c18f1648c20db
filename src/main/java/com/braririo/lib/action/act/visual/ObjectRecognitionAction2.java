/*
 * Runs one recognition step against the camera service. start checks that the service package is
 * installed, registers a callback for output type 32 and arms an optional timeout. Each output is
 * parsed from JSON into Recognition2 entries and the most confident entry is picked. The action
 * then completes with a Bundle, which holds that entry's fields only when it beats the threshold.
 * The timeout completes with null instead, and pause and resume unregister and re-register while
 * carrying the unspent timeout across.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.visual.model.Recognition2;
import com.braririo.service.camera.sdk.CameraSDK;
import com.braririo.service.camera.sdk.OutputData;
import com.braririo.utils.Debug;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 该动作是从CameraService中获取Recognition2的识别结果
 * </pre>
 */
public class ObjectRecognitionAction2 extends Action {
    private final String TAG = "ObjectRecognitionAction2";
    /**
     * If this package is not installed, start reports an error instead of registering.
     */
    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";

    /**
     * One mapper is reused to parse every output.
     */
    private ObjectMapper sMapper = new ObjectMapper();

    private Context mContext;
    /**
     * Timeout in milliseconds; any negative value, such as the default -1, means no timer is
     * posted.
     */
    private long mTimeOutTime;
    /**
     * The best entry must strictly exceed this value for its fields to be put in the result.
     */
    private float mConfidence;
    /**
     * Window in milliseconds, counted from the first output received, during which outputs are
     * dropped; zero or less disables it.
     */
    private long mSkipOutputDuration;

    private CameraSDK mCameraSDK;

    /**
     * Time the timer was last armed, which pause uses to work out how long it ran.
     */
    private long mStartTime;
    /**
     * Timeout still owed; pause shrinks it and resume re-arms it.
     */
    private volatile long mRemainDuring;

    /**
     * Time of the first output after start, with 0 meaning none has been seen yet.
     */
    private long mSkipOutputStartTime;
    private volatile long mSkipOutputRemainDuring;

    /**
     * Keeps every default, so no timeout is armed and the threshold is 0.5.
     */
    public ObjectRecognitionAction2(Context context) {
        mTimeOutTime = -1;
        mConfidence = 0.5f;
        mStartTime = 0L;
        mRemainDuring = 0L;
        mSkipOutputDuration = 0L;
        mSkipOutputStartTime = 0L;
        mSkipOutputRemainDuring = 0L;
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);

        mTimeOutTime = -1;
    }

    public ObjectRecognitionAction2(Context context, long timeOutTime, float confidence) {
        mTimeOutTime = -1;
        mConfidence = 0.5f;
        mStartTime = 0L;
        mRemainDuring = 0L;
        mSkipOutputDuration = 0L;
        mSkipOutputStartTime = 0L;
        mSkipOutputRemainDuring = 0L;
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);

        mTimeOutTime = timeOutTime;
        mConfidence = confidence;
    }

    public ObjectRecognitionAction2(Context context, long timeOutTime, long skipOutputDuration, float confidence) {
        mTimeOutTime = -1L;
        mConfidence = 0.5f;
        mStartTime = 0L;
        mRemainDuring = 0L;
        mSkipOutputDuration = 0L;
        mSkipOutputStartTime = 0L;
        mSkipOutputRemainDuring = 0L;

        mContext = context;
        mCameraSDK = new CameraSDK(mContext);

        mTimeOutTime = timeOutTime;
        mConfidence = confidence;
        mSkipOutputDuration = skipOutputDuration;
    }

    /**
     * The new value is only read when start or resume arms the timer; a timer that is already
     * pending keeps its delay.
     */
    public ObjectRecognitionAction2 setTimeOut(long timeOut) {
        mTimeOutTime = timeOut;
        return this;
    }

    public ObjectRecognitionAction2 setConfidence(float confidence) {
        mConfidence = confidence;
        return this;
    }

    public ObjectRecognitionAction2 setSkipDuration(long duration) {
        mSkipOutputDuration = duration;
        return this;
    }

    private CameraSDK.CameraSDKCallback mCameraSDKCallback = new CameraSDK.CameraSDKCallback() {
        @Override
        public void onConnected(boolean connected) {
            Debug.logD(TAG, "onConnected:" + connected);
            if (!connected) {
                // Connection Lost
                mHandler.removeCallbacks(mTimeOutRunnable);
                // Unregisters under this package's name, the same key used at register, since the
                // anonymous callback's class is in the same package.
                mCameraSDK.unregister(this.getClass().getPackage().getName());
                onError(null);
            }
        }

        @Override
        public void onOutput(Map<Integer, OutputData> map) {
            Debug.logD(TAG, "onOutput:" + map);
            // Outputs that arrive while not processing or while paused are discarded, not queued.
            if (!isProcessing() || isPause()) {
                return;
            }

            if (skipOutput()) {
                Debug.logD(TAG, "skip output");
                return;
            }

            // Only output type 32 is handled; a map without it leaves the action waiting.
            if (map.containsKey(32)) {
                OutputData data = map.get(32);
                Debug.logD(TAG, "onOutput.outputData.data:" + data.data);

                List<Recognition2> list = null;
                try {
                    // A parse failure leaves list null, which the check below treats like an empty
                    // list: the frame is dropped and the action waits for the next output.
                    list = sMapper.readValue(data.data, new TypeReference<List<Recognition2>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Debug.logD(TAG, "onOutput.list = " + list);

                if (null == list || list.isEmpty()) {
                    return;
                }

                double confidence = 0.0;
                String title = null;
                String souce = null;
                String eatable = null;
                Recognition2 result = null;
                // Starting from 0.0 with a strict comparison means ties keep the earliest entry
                // and entries at 0 or below are never chosen; for confidences 0.4, 0.7, 0.7 the
                // first 0.7 wins.
                for (Recognition2 re : list) {
                    Debug.logD(TAG, "onOutput:" + re.title + ", confidence = " + re.confidence);
                    if (re.confidence > confidence) {
                        title = re.title;
                        confidence = re.confidence;
                        souce = re.source;
                        eatable = re.eatable;
                        result = re;
                    }
                }

                Bundle bundle = new Bundle();
                // With the default 0.5, a best score of exactly 0.5 leaves the bundle empty, yet
                // the action still completes below with that empty bundle rather than waiting for
                // a better frame.
                if (confidence > mConfidence) {
                    bundle.putString("title", title);
                    bundle.putDouble("confidence", confidence);
                    bundle.putString("frameId", data.frameId);
                    bundle.putString("source", souce);
                    bundle.putString("eatable", eatable);
                    bundle.putString(Recognition2.class.getName(), result.toString());
                }
                // The timer is cancelled first so it cannot fire a second completion afterwards.
                mHandler.removeCallbacks(mTimeOutRunnable);
                mCameraSDK.unregister(this.getClass().getPackage().getName());
                onComplete(bundle);
            }
        }

        @Override
        public void onPictureTaken(String filepath) {
            Debug.logD(TAG, "onPictureTaken:" + filepath);
        }
    };

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            mCameraSDK.unregister(this.getClass().getPackage().getName());
            // A timeout completes with null, unlike a weak result, which completes with an empty
            // bundle.
            onComplete(null);
        }
    };


    @Override
    public boolean start(Handler handler, Bundle bundle) {
        Debug.logD(TAG, "start");
        if (!super.start(handler, bundle)) {
            return false;
        }
        // A missing service reports an error but still returns true, because the base start
        // succeeded.
        if (!PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
            Debug.getInstance().showToast("CameraService is not installed");
            onError(null);
            return true;
        }

        // Each start counts the skip window from its own first output; resume does not reset it.
        mSkipOutputStartTime = 0L;
        // output type 32 delivers the Recognition2 results
        mCameraSDK.register(mCameraSDKCallback, 32, this.getClass().getPackage().getName());
        mCameraSDK.setPreviewWOCheck(true);
        // Any timer from an earlier run is removed before a new one is posted, so at most one is
        // pending.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            mRemainDuring = mTimeOutTime;
            mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
        }
        return true;
    }

    @Override
    public boolean stop() {
        Debug.logD(TAG, "stop");
        if (!super.stop()) {
            return false;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        mCameraSDK.unregister(this.getClass().getPackage().getName());
        return true;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        if (!super.resume()) {
            return false;
        }
        mCameraSDK.register(mCameraSDKCallback, 32, this.getClass().getPackage().getName());
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
            // A remainder of zero or less means the timeout came due while paused, so the timer
            // runs at once.
            if (mRemainDuring > 0) {
                mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
            } else {
                mHandler.post(mTimeOutRunnable);
            }

        }
        return true;
    }

    @Override
    public boolean pause() {
        Debug.logD(TAG, "pause");
        if (!super.pause()) {
            return false;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        mCameraSDK.unregister(this.getClass().getPackage().getName());
        if (mTimeOutTime >= 0) {
            // Subtracts the time since arming. With 5000 ms owed and a pause 2000 ms after arming,
            // 3000 ms remain; a pause at 6000 ms leaves -1000.
            mRemainDuring = (mRemainDuring - (System.currentTimeMillis() - mStartTime));
            Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
        }
        return true;
    }

    /**
     * With a 1000 ms window and a first output at time T, that output and every output before
     * T+1000 return true and are dropped; the first output at T+1000 or later is processed.
     */
    private boolean skipOutput() {
        if (mSkipOutputDuration > 0L) {
            if (mSkipOutputStartTime == 0L) {
                mSkipOutputStartTime = System.currentTimeMillis();
                return true;
            }
            if (System.currentTimeMillis() < (mSkipOutputStartTime + mSkipOutputDuration)) {
                return true;
            }
        }
        return false;
    }
}
