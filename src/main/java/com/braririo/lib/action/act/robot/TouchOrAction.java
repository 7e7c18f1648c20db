/*
 * Waits for a press on either of two touch areas and then chains to one action, or to another
 * action if a timer runs out first. start and resume request the touch sensor, set the detecting
 * flag and post a timeout runnable on the handler. pause and stop release the sensor, cancel the
 * runnable and clear the flag. The flag is the shared state that lets only the first of a matching
 * touch or the timeout pick the next action and complete. pause stores the unspent time so that
 * resume posts only what is left.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

/**
 * Make Action wait for specific touch action, to jump to another Action.
 * If time out, jump to mTimeOutAction.
 */
public class TouchOrAction extends RobotAction {
    private static final String TAG = "TouchOrAction";

    protected ApiManager mApiManager = ApiManager.getInstance();

    protected TouchAction.TouchArea mTouchArea1 = TouchAction.TouchArea.LEFT_ARM;
    protected TouchAction.TouchArea mTouchArea2 = TouchAction.TouchArea.RIGHT_ARM;
    /**
     * Timeout in milliseconds. A negative value disables the timer, so only a touch can end the
     * action. Zero posts the timeout with no delay.
     */
    protected long mTimeOutTime;
    protected Action mTouchAction;
    protected Action mTimeOutAction;

    protected volatile boolean mIsDetecting = false;
    private long mStartTime = 0;
    /**
     * Milliseconds left before the timeout. start sets it to the full timeout, and each paused run
     * reduces it.
     */
    private volatile long mRemainDuring = 0;

    public TouchOrAction(TouchAction.TouchArea touchArea1, TouchAction.TouchArea touchArea2, long timeOutTime, Action touchAction, Action timeOutAction) {
        mTouchArea1 = touchArea1;
        mTouchArea2 = touchArea2;
        mTimeOutTime = timeOutTime;
        mTouchAction = touchAction;
        mTimeOutAction = timeOutAction;
    }

    public TouchOrAction setTouchArea(TouchAction.TouchArea touchArea1, TouchAction.TouchArea touchArea2) {
        mTouchArea1 = touchArea1;
        mTouchArea2 = touchArea2;
        return this;
    }

    public TouchOrAction setTimeOut(long timeOutTime) {
        mTimeOutTime = timeOutTime;
        return this;
    }

    public TouchOrAction setTouchAction(Action action) {
        mTouchAction = action;
        return this;
    }

    public TouchOrAction setTimeOutAction(Action action) {
        mTimeOutAction = action;
        return this;
    }

    public Action getTouchAction() {
        return mTouchAction;
    }

    protected Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            // Returns early if a touch already ended detection or the action was paused or
            // stopped, so the timeout cannot override the touch branch.
            if (!mIsDetecting) return;
            mIsDetecting = false;

            mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
            setNext(mTimeOutAction);
            onComplete(null);
        }
    };

    @Override
    public boolean start(Handler handler, Bundle sharedData) {
        Debug.logD(TAG, "start");
        if (!super.start(handler, sharedData)) return false;

        mApiManager = ApiManager.getInstance();

        mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
        mIsDetecting = true;

        // Removing the runnable first keeps a repeated start from leaving two pending timeouts.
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
        if (!super.stop()) return false;

        mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;
        return true;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        if (!super.resume()) return false;

        mApiManager = ApiManager.getInstance();
        mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
        mIsDetecting = true;

        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
            // Example: a 5000 ms timeout paused 2000 ms after start leaves 3000 ms, so resume
            // waits 3000 ms. If the time had run out before the pause (zero or less left), the
            // timeout is posted to run at once.
            if (mRemainDuring > 0) {
                mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
            } else {
                mHandler.post(mTimeOutRunnable);    // call timeout runnable
            }
        }

        return true;
    }

    @Override
    public boolean pause() {
        Debug.logD(TAG, "pause");
        if (!super.pause()) return false;

        mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;

        if (mTimeOutTime >= 0) {
            // Subtracts the time spent since the last start or resume, so several pause and resume
            // cycles add up. For example, 3000 ms left and a pause after another 1000 ms leaves
            // 2000 ms.
            mRemainDuring = mRemainDuring - (System.currentTimeMillis() - mStartTime);
            Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
        }

        return true;
    }

    @Override
    public void onTouchEvent(int type, int touch) {
        Debug.logD(TAG, "onTouchEvent.type = " + type + ", touch = " + touch);
        if (!mIsDetecting) return;

        // touch types are the 1-based ordinals of the touch areas
        int val1 = mTouchArea1.ordinal() + 1;
        int val2 = mTouchArea2.ordinal() + 1;
        // An area with ordinal 0 matches type 1. Only a touch value of 1 counts; other values on a
        // matching area are ignored and detection continues.
        if (type == val1 || type == val2) {
            if (touch == 1) {
                mIsDetecting = false;
                mHandler.removeCallbacks(mTimeOutRunnable);

                // The flag was cleared and the runnable removed before this point, so the timeout
                // cannot report a second completion.
                setNext(mTouchAction);
                onComplete(null);
            }
        }
    }

    @Override
    public String actionToJson() {
        String actionId = String.valueOf(getId());
        String actionName = this.getClass().getSimpleName();
        // Only the first touch area goes into the "string" field. A missing touch or timeout
        // action is written as id -1.
        String touchAction = "\"string\":\"" + mTouchArea1 + "\"" +
                ",\"touchAction Id\":\"" + ((mTouchAction != null) ? mTouchAction.getId() : -1) + "\"" +
                ",\"timeOutAction Id\":\"" + ((mTimeOutAction != null) ? mTimeOutAction.getId() : -1) + "\"";
        String nextActionId = (getNext() != null) ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(actionId, actionName, touchAction, nextActionId);
    }

    @Override
    public ArrayList<Action> getAllNextActions() {
        ArrayList<Action> actionList = new ArrayList<Action>();
        // Both branches are listed, touch first and timeout second, whichever one is later taken.
        actionList.add(mTouchAction);
        actionList.add(mTimeOutAction);
        return actionList;
    }
}
