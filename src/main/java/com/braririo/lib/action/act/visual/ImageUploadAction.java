/*
 * Uploads one key/data pair through an image SDK that connects to a separate camera service, and
 * finishes the action once the SDK reports a connection or a timeout fires. start checks that the
 * service package is installed, builds a fresh SDK whose onConnected callback sends the upload,
 * and arms the timeout. pause and resume stop the timeout and rearm it with the time that is left,
 * and stop releases the SDK and cancels the timeout.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.service.camera.sdk.ImageSDK;
import com.braririo.utils.Debug;

public class ImageUploadAction extends Action {

    private static final String TAG = "ImageUploadAction";

    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";

    Context mContext;
    ImageSDK mImageSDK;

    /**
     * Timeout in milliseconds; each lifecycle method arms or adjusts the timer only when this is
     * zero or more.
     */
    private long mTimeOutTime = 2000;
    private long mStartTime = 0;
    /**
     * Time still left on the timeout, reduced on each pause by the time since the last start or
     * resume. Example: start at 0 ms and pause at 500 ms leaves 1500 ms, which resume then posts
     * again.
     */
    private volatile long mRemainDuring = 0;
    String mKey = "";
    String mData = "";

    public ImageUploadAction(Context context, String key, String data) {
        super();
        mContext = context;
        mKey = key;
        mData = data;
    }

    /**
     * A timeout releases the SDK and is reported as completion with a null bundle, not as an
     * error.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            releaseSdk();
            onComplete(null);
        }
    };

    @Override
    public boolean start(final Handler handler, Bundle bundle) {
        Debug.logD(TAG, "start");
        if (!super.start(handler, bundle)) return false;

        // Without the camera service the action reports an error but still returns true, so start
        // itself counts as accepted.
        if (!PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
            Debug.getInstance().showToast("CameraService is not installed");
            onError(null);
            return true;
        }

        // Drops any SDK left from an earlier start so that only one connection is held at a time.
        releaseSdk();
        mImageSDK = new ImageSDK(mContext) {
            @Override
            public void onConnected() {
                super.onConnected();
                Debug.logD(TAG, "onConnected");
                // The upload is sent as soon as the connection is up; completion does not wait for
                // any reply from the service.
                mImageSDK.upLoadImage(mKey, mData);
                // Completion is posted on the handler passed to start, and it cancels the timeout
                // so the timeout cannot call onComplete a second time.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Debug.logD(TAG, "onComplete");
                        mHandler.removeCallbacks(mTimeOutRunnable);
                        onComplete(null);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
            }
        };

        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            mRemainDuring = mTimeOutTime;
            mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
        }

        return true;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        if (!super.resume()) return false;
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
            // A remaining time of zero or less, for example after a pause that ran past the
            // deadline, fires the timeout at once.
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
        if (mTimeOutTime >= 0) {
            mRemainDuring -= System.currentTimeMillis() - mStartTime;
            Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
        }
        return true;
    }

    @Override
    public boolean stop() {
        Debug.logD(TAG, "stop");
        if (!super.stop()) return false;
        releaseSdk();
        mHandler.removeCallbacks(mTimeOutRunnable);
        return true;
    }

    private void releaseSdk() {
        if (mImageSDK != null) {
            mImageSDK.release();
            mImageSDK = null;
        }
    }
}
