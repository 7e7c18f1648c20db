/*
 * Runs one camera-based object recognition as an Action. start registers a callback with the
 * camera service and arms an optional timeout on the shared handler. Each output is then parsed
 * into recognitions until one beats the confidence threshold, which completes the action with
 * title, confidence and frame id; the timeout instead completes it with a null bundle. pause and
 * resume unregister and re-register the callback and carry the unused part of the timeout across,
 * so they rely on start having set the timing fields first.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.visual.model.Recognition;
import com.braririo.service.camera.sdk.CameraSDK;
import com.braririo.service.camera.sdk.OutputData;
import com.braririo.utils.Debug;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ObjectRecognitionAction extends Action {
    private final String TAG = "ObjectRecognitionAction";

    private Context mContext;
    private CameraSDK mCameraSDK;
    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";

    private ObjectMapper sMapper = new ObjectMapper();

    /**
     * Timeout in milliseconds; any negative value disables the timeout, while zero fires it at
     * once.
     */
    private long mTimeOutTime = -1;
    private float mConfidence = 0.5f;
    private long mStartTime = 0;
    /**
     * Milliseconds of timeout still left, reduced by each pause; read by resume to re-arm only the
     * unused part.
     */
    private volatile long mRemainDuring = 0;

    private long mSkipOutputDuration = 0;
    private long mSkipOutputStartTime = 0;
    /**
     * A nonzero mSkipOutputStartTime marks when the skip window opened; it is reset only by start,
     * so the window is not reopened after a pause.
     */
    private volatile long mSkipOutputRemainDuring = 0;

    public ObjectRecognitionAction(Context context) {
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);

        mTimeOutTime = -1;
    }

    public ObjectRecognitionAction(Context context, long timeOut, float confidence) {
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);

        mTimeOutTime = timeOut;
        mConfidence = confidence;
    }

    public ObjectRecognitionAction(Context context, long timeOut, long skipDuration, float confidence) {
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);

        mTimeOutTime = timeOut;
        mConfidence = confidence;
        mSkipOutputDuration = skipDuration;
    }

    public ObjectRecognitionAction setTimeOut(long timeOut) {
        mTimeOutTime = timeOut;

        return this;
    }

    public ObjectRecognitionAction setConfidence(float confidence) {
        mConfidence = confidence;

        return this;
    }

    public ObjectRecognitionAction setSkipDuration(long duration) {
        mSkipOutputDuration = duration;

        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        Debug.logD(TAG, "start");
        if (!super.start(handler, bundle)) {
            return false;
        }

        // Without the camera service the action fails through onError but still returns true,
        // because the base start already succeeded.
        if (!PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
            Debug.getInstance().showToast("CameraService is not installed");
            onError(null);
            return true;
        }

        mSkipOutputStartTime = 0;

        // The number 8 registered here is the same key that onOutput looks up in the output map.
        mCameraSDK.register(mCameraSDKCallback, 8, getClass().getPackage().getName());
        mCameraSDK.setPreview(true);

        // Clearing first keeps a restart from leaving two timeouts pending.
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
        mCameraSDK.unregister(getClass().getPackage().getName());

        return true;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        if (!super.resume()) {
            return false;
        }

        mCameraSDK.register(mCameraSDKCallback, 8, getClass().getPackage().getName());

        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
            // Example: a 10000 ms timeout paused after 3000 ms leaves 7000, which is posted here;
            // if nothing is left, the timeout runs on the next handler turn.
            if (mRemainDuring > 0) mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
            else mHandler.post(mTimeOutRunnable);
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
        mCameraSDK.unregister(getClass().getPackage().getName());

        if (mTimeOutTime >= 0) {
            // Only time elapsed since the last start or resume is subtracted, so repeated pause
            // and resume cycles add up correctly.
            mRemainDuring -= (System.currentTimeMillis() - mStartTime);
            Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
        }

        return true;
    }

    private CameraSDK.CameraSDKCallback mCameraSDKCallback = new CameraSDK.CameraSDKCallback() {

        @Override
        public void onConnected(boolean isConnected) {
            Debug.logD(TAG, "onConnected:" + isConnected);
            // A lost connection ends the action as an error and also cancels the timeout, so
            // onComplete cannot follow onError.
            if(!isConnected) {
                mHandler.removeCallbacks(mTimeOutRunnable);
                mCameraSDK.unregister(getClass().getPackage().getName());
                onError(null);
            }
        }

        @Override
        public void onOutput(Map<Integer, OutputData> map) {
            Debug.logD(TAG, "onOutput:" + map);
            // Outputs that arrive after completion or while paused are dropped, because the
            // callback may still deliver before unregistering takes effect.
            if (!isProcessing() || isPause()) return;

            if (skipOutput()) {
                Debug.logD(TAG, "skip output");
                return;
            }

            Bundle bundle;
            if (map.containsKey(8)) {
                OutputData outputData = map.get(8);
                Debug.logD(TAG, "onOutput.outputData.data:" + outputData.data);
                String title = null;
                double maxConfidence = 0;
                List<Recognition> list = null;
                try {
                    // If the data fails to parse, list stays null and this output is ignored
                    // without ending the action.
                    list = sMapper.readValue(outputData.data, new TypeReference<List<Recognition>>() {
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Debug.logD(TAG, "onOutput.list = " + list);
                if(list != null && !list.isEmpty()) {
                    for (Recognition r : list) {
                        Debug.logD(TAG, "onOutput:" + r.title + ", confidence = " + r.confidence);
                        // The comparison is strict and maxConfidence starts at 0, so an entry with
                        // confidence 0 is never chosen; on ties, the first entry wins.
                        if (r.confidence > maxConfidence) {
                            title = r.title;
                            maxConfidence = r.confidence;
                        }
                    }

                    // Example: with a threshold of 0.5 and recognitions cat 0.4 and dog 0.7, dog
                    // is picked and 0.7 > 0.5 completes the action; a best of exactly 0.5 would
                    // not.
                    if (maxConfidence > mConfidence) {
                        bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putDouble("confidence", maxConfidence);
                        bundle.putString("frameId", outputData.frameId);

                        mHandler.removeCallbacks(mTimeOutRunnable);
                        mCameraSDK.unregister(getClass().getPackage().getName());
                        onComplete(bundle);
                    }
                }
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
            mCameraSDK.unregister(getClass().getPackage().getName());
            // A timeout counts as a completion with no result, not as an error.
            onComplete(null);
        }
    };

    /**
     * Example: with a duration of 2000, the first output at t=100 opens the window and is skipped,
     * one at t=1500 is skipped, and one at t=2200 is processed. A duration of zero or less never
     * skips.
     */
    private boolean skipOutput() {
        if (mSkipOutputDuration > 0) {
            if (mSkipOutputStartTime == 0) {
                mSkipOutputStartTime = System.currentTimeMillis();
                return true;
            }

            if (System.currentTimeMillis() < mSkipOutputStartTime + mSkipOutputDuration)
                return true;
        }

        return false;
    }
}
