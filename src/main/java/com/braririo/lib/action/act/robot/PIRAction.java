/*
 * Waits for a motion (PIR) sensor hit or a timeout, then branches to one of two actions. Start
 * requests the sensor, sets mIsDetecting and arms a timeout runnable unless the timeout is
 * negative. Whichever comes first, an event with val 1 or the timeout, clears mIsDetecting, stops
 * the sensor, sets the matching next action and completes. The cleared flag makes the other path
 * do nothing. Pause and resume only move the timeout clock.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

public class PIRAction extends RobotAction {
    private static final String TAG = "PIRAction";
    protected ApiManager mApiManager = ApiManager.getInstance();
    private long mTimeOutTime;
    private Action mPIREventAction;
    private Action mTimeOutAction;
    /**
     * Volatile because sensor callbacks and handler runnables both read and write it; it keeps the
     * action from completing twice.
     */
    private volatile boolean mIsDetecting = false;
    private long mStartTime = 0L;
    private volatile long mRemainDuring = 0L;

    /**
     * @param timeOutTime    set < 0 to have no timeout
     * @param PIREventAction do this if find
     * @param timeOutAction  do this if not find and timeout
     */
    public PIRAction(long timeOutTime, Action PIREventAction, Action timeOutAction) {
        mTimeOutTime = timeOutTime;
        mPIREventAction = PIREventAction;
        mTimeOutAction = timeOutAction;
    }

    /**
     * Read at the next start, and by pause and resume to decide whether a timeout clock is
     * running.
     */
    public void setTimeOutTime(long timeOutTime) {
        mTimeOutTime = timeOutTime;
    }

    public Action getPIREventAction() {
        return mPIREventAction;
    }

    public void setPIREventAction(Action PIREventAction) {
        mPIREventAction = PIREventAction;
    }

    public Action getTimeOutAction() {
        return mTimeOutAction;
    }

    public void setTimeOutAction(Action timeOutAction) {
        mTimeOutAction = timeOutAction;
    }

    @Override
    public boolean start(Handler handler, Bundle extras) {
        if (!super.start(handler, extras)) {
            return false;
        }
        Debug.logD(TAG, "PIRAction");
        mApiManager = ApiManager.getInstance();
        mApiManager.requestSensor(ApiManager.SensorType.PIR);
        mIsDetecting = true;
        // Clears any timeout left from an earlier run, so only one is pending at a time.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            mRemainDuring = mTimeOutTime;
            mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
        }
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        // Pause leaves the sensor requested and mIsDetecting set, so a detection during a pause
        // still completes through the event branch.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            // Only the time since the last start or resume is used up.
            mRemainDuring -= (System.currentTimeMillis() - mStartTime);
        }
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            // A remainder of zero or less times out on the next handler turn.
            mHandler.postDelayed(mTimeOutRunnable, Math.max(mRemainDuring, 0));
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        mApiManager.stopSensor(ApiManager.SensorType.PIR);
        mHandler.removeCallbacks(mTimeOutRunnable);
        // Once the flag is false, later sensor events and a timeout runnable that is already
        // running are ignored.
        mIsDetecting = false;
        return true;
    }

    @Override
    public void onPIREvent(int val) {
        Debug.logD(TAG, "onPIREvent val = " + val);
        if (!mIsDetecting) {
            return;
        }
        // Only val 1 counts as a detection; any other value keeps waiting.
        if (val == 1) {
            mIsDetecting = false;
            mHandler.removeCallbacks(mTimeOutRunnable);
            mApiManager.stopSensor(ApiManager.SensorType.PIR);
            // The branch is set before onComplete so that completion hands off to the detection
            // action.
            setNext(mPIREventAction);
            onComplete(null);
        }
    }

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            if (!mIsDetecting) {
                return;
            }
            mIsDetecting = false;
            mApiManager.stopSensor(ApiManager.SensorType.PIR);
            // The timeout branch is chosen the same way, just before completing.
            setNext(mTimeOutAction);
            onComplete(null);
        }
    };

    @Override
    public String actionToJson() {
        String eventName;
        String eventValue = "";
        String selfId = String.valueOf(getId());
        String selfName = this.getClass().getSimpleName();
        int find = mPIREventAction != null ? mPIREventAction.getId() : -1;
        int timeOut = mTimeOutAction != null ? mTimeOutAction.getId() : -1;
        // Branch ids are written as quoted strings, with -1 for an unset branch.
        eventValue += ("\"mPIREventAction\":" + "\"" + find + "\"" + ",");
        eventValue += ("\"mTimeOutAction\":" + "\"" + timeOut + "\"");
        eventName = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(selfId, selfName, eventValue, eventName);
    }

    @Override
    public ArrayList<Action> getAllNextActions() {
        ArrayList<Action> nextList = new ArrayList<>();
        // Order is the detection branch, then the timeout branch; an entry is null when its branch
        // is unset.
        nextList.add(mPIREventAction);
        nextList.add(mTimeOutAction);
        return nextList;
    }

}
