/*
 * Completes once the chosen body area has been held for mTouchTime ms. Start requests the touch
 * sensor. A touch event with val 1 for the matching area arms a delayed runnable, and any other
 * value cancels it, so a release inside the window restarts the wait. The runnable, pause and stop
 * all go through endAction, which cancels the timer and stops the sensor.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class LongTouchAction extends RobotAction {
    private static final String TAG = "LongTouchAction";
    protected TouchArea mTouchArea = TouchArea.HEAD;
    protected long mTouchTime = 150;
    private Handler mHandler;

    /**
     * Touch types match ordinal + 1: HEAD 1, BELLY 2, RIGHT_ARM 3, LEFT_ARM 4.
     */
    public enum TouchArea {HEAD, BELLY, RIGHT_ARM, LEFT_ARM}

    public LongTouchAction(TouchArea touchArea) {
        mTouchArea = touchArea;
    }

    @Override
    public boolean start(Handler handler, Bundle extras) {
        if (!super.start(handler, extras)) {
            return false;
        }
        mHandler = handler;
        ApiManager.getInstance().requestSensor(ApiManager.SensorType.TOUCH);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        endAction();
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        // A touch held across a pause is dropped, so after resume it must be held again for the
        // full time.
        endAction();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        // The sensor is requested again because pause stopped it through endAction.
        ApiManager.getInstance().requestSensor(ApiManager.SensorType.TOUCH);
        return true;
    }

    private void endAction() { //for stop & Pause
        mHandler.removeCallbacks(mTouchRunnable);
        ApiManager.getInstance().stopSensor(ApiManager.SensorType.TOUCH);
    }

    private Runnable mTouchRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTouchRunnable");
            endAction();
            onComplete(null);
        }
    };

    @Override
    public void onTouchEvent(int type, int val) {
        Debug.logD(TAG, "onTouchEvent.type = " + type + ", touch = " + val);
        if (type == mTouchArea.ordinal() + 1) {
            if (val == 1) {
                mHandler.removeCallbacks(mTouchRunnable);
                // Removing first means a repeated press restarts the full 150 ms wait instead of
                // leaving two timers pending.
                mHandler.postDelayed(mTouchRunnable, mTouchTime);
            } else {
                mHandler.removeCallbacks(mTouchRunnable);
            }
        }
    }
}
