/*
 * Waits for a face recognition result from a separate camera service and finishes the action with
 * the recognized name. start checks that the service package is installed, creates the JSON
 * parser, registers a callback for output type 2 under this class's package name, and arms the
 * timeout if one is set. The callback completes on the first result that parses, reports an error
 * on disconnect, and drops output while the action is not processing. pause unregisters and keeps
 * the remaining timeout, resume registers again and rearms it, and stop cancels both.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.visual.model.FaceData;
import com.braririo.service.camera.sdk.CameraSDK;
import com.braririo.service.camera.sdk.OutputData;
import com.braririo.utils.Debug;

import java.util.Map;

public class NuwaFaceRecAction extends Action {

    private final String TAG = "NuwaFaceRecAction";
    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";

    private static final float SIMILARITY_THRESHOLD = 0.65f;
    private static final int ACTIVE_THRESHOLD = 1;

    private Context mContext;
    private CameraSDK mCameraSDK;
    private Gson mGson;
    /**
     * Timeout in milliseconds; the default of -1, or any negative value, arms no timer, so the
     * action waits for a result, a disconnect or stop.
     */
    private long mTimeOutTime = -1;
    private long mStartTime = 0;
    /**
     * Time left on the timeout, reduced on each pause. Example: a 5000 ms timeout paused after
     * 1200 ms leaves 3800 ms for resume to post.
     */
    private volatile long mRemainDuring = 0;

    public NuwaFaceRecAction(Context context) {
        super();
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);
        mTimeOutTime = -1;
    }

    public NuwaFaceRecAction(Context context, long timeoutTime) {
        super();
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);
        mTimeOutTime = timeoutTime;
    }

    /**
     * Returns this for chaining; start reads the value when it arms the timer, and pause and
     * resume check it before adjusting the timer.
     */
    public NuwaFaceRecAction setTimeOut(long timeoutTime) {
        mTimeOutTime = timeoutTime;
        return this;
    }

    private CameraSDK.CameraSDKCallback mCameraSDKCallback = new CameraSDK.CameraSDKCallback() {
        /**
         * get notify when the camera service connects/disconnects
         */
        @Override
        public void onConnected(boolean isConnected) {
            Debug.logD(TAG, "onConnected:" + isConnected);
            // A lost connection cancels the timeout and unregisters before reporting the error, so
            // no later timeout can finish the action a second time.
            if (!isConnected) {
                mHandler.removeCallbacks(mTimeOutRunnable);
                mCameraSDK.unregister(getClass().getPackage().getName());
                onError(null);
            }
        }

        /**
         * face recognition output (output type 2)
         */
        @Override
        public void onOutput(Map<Integer, OutputData> map) {
            Debug.logD(TAG, "onOutput:" + map.toString());
            // Output can arrive after the action has finished, so it is ignored unless the action
            // is still processing.
            if (!isProcessing()) {
                Debug.logD(TAG, "Action is not processing, drop this output message.");
                return;
            }
            // Only output type 2, the type registered in start, is read; other entries in the map
            // are skipped.
            if (!map.containsKey(2)) return;
            OutputData outputData = map.get(2);
            Debug.logD(TAG, "onOutput.outputData" + outputData.toString());
            Debug.logD(TAG, "onOutput.outputData.data" + outputData.data);
            Debug.getInstance().showToast(outputData.processTime + ", " + outputData.data);
            // Empty output, either null or the literal string null, leaves the action waiting for
            // the next output.
            if (outputData.data == null || "null".equals(outputData.data)) return;
            FaceData faceData = mGson.fromJson(outputData.data, FaceData.class);
            if (faceData == null) return;
            // Only the name field of the parsed face data is passed on, under the key name.
            Bundle bundle = new Bundle();
            bundle.putString("name", faceData.name);
            mHandler.removeCallbacks(mTimeOutRunnable);
            mCameraSDK.unregister(getClass().getPackage().getName());
            onComplete(bundle);
        }

        @Override
        public void onPictureTaken(String filepath) {
            Debug.logD(TAG, "onPictureTaken:" + filepath);
        }
    };

    /**
     * A timeout unregisters the callback and ends the action as completed with a null bundle
     * rather than as an error.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            mCameraSDK.unregister(getClass().getPackage().getName());
            onComplete(null);
        }
    };

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        if (!super.start(handler, bundle)) return false;

        if (!PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
            Debug.getInstance().showToast("CameraService is not installed");
            onError(null);
            return true;
        }

        // The parser is created before registering, so it already exists when the first output
        // reaches onOutput.
        mGson = new Gson();
        // The second argument selects output type 2, the type onOutput reads; the package name is
        // the same key that every unregister call uses.
        mCameraSDK.register(mCameraSDKCallback, 2, getClass().getPackage().getName());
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
        if (!super.stop()) return false;
        mHandler.removeCallbacks(mTimeOutRunnable);
        mCameraSDK.unregister(getClass().getPackage().getName());
        return true;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        if (!super.resume()) return false;
        mCameraSDK.register(mCameraSDKCallback, 2, getClass().getPackage().getName());
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
            // A remaining time of zero or less fires the timeout immediately.
            if (mRemainDuring > 0) mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
            else mHandler.post(mTimeOutRunnable);
        }
        return true;
    }

    @Override
    public boolean pause() {
        Debug.logD(TAG, "pause");
        if (!super.pause()) return false;
        mHandler.removeCallbacks(mTimeOutRunnable);
        // Unregistering on pause stops output while paused; resume registers the same callback
        // again.
        mCameraSDK.unregister(getClass().getPackage().getName());
        if (mTimeOutTime >= 0) {
            mRemainDuring -= System.currentTimeMillis() - mStartTime;
            Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
        }
        return true;
    }
}
