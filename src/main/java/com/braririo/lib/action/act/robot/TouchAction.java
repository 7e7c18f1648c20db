/*
 * Waits for a touch on one body area and then branches: a press on the chosen area makes
 * mTouchAction the next action, while an expired timer makes mTimeOutAction next. Start and resume
 * turn on touch sensing through ApiManager, set mIsDetecting and post mTimeOutRunnable on the
 * inherited mHandler; pause and stop turn sensing off and cancel the timer. The touch callback and
 * the timeout runnable each clear mIsDetecting before completing and return early once it is
 * false, so only one of them can finish the action. The remaining timeout is carried across pause
 * and resume in mRemainDuring.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

/**
 * Action Template of Touch Action
 */

public class TouchAction extends RobotAction {
    public enum TouchArea {
        HEAD,
        BELLY,
        RIGHT_ARM,
        LEFT_ARM
    }

    private static final String TAG = "TouchAction";
    protected ApiManager mApiManager = ApiManager.getInstance();
    /**
     * Timeout in milliseconds; a negative value disables the timer so the action waits for a touch
     * indefinitely, while 0 posts the timeout with no delay.
     */
    protected long mTimeOutTime;
    protected TouchArea mTouchArea = TouchArea.HEAD;
    protected Action mTouchAction;
    protected Action mTimeOutAction;
    protected volatile boolean mIsDetecting = false;

    private long mStartTime = 0L;
    /**
     * Time left on the timeout; start sets it to mTimeOutTime and each pause subtracts the time
     * spent since the last start or resume.
     */
    private volatile long mRemainDuring = 0L;
    public TouchAction(TouchArea area,long timeOut, Action touchAction, Action timeOutAction){
        this.mTouchArea = area;
        this.mTimeOutTime = timeOut;
        this.mTouchAction= touchAction;
        this.mTimeOutAction = timeOutAction;
    }

    public TouchAction setTouchArea(TouchArea touchArea){
        this.mTouchArea = touchArea;
        return this;
    }

    public TouchAction setTimeOut(long timeOut){
        this.mTimeOutTime = timeOut;
        return this;
    }

    public TouchAction setTouchAction(Action touchAction){
        this.mTouchAction = touchAction;
        return this;
    }

    public TouchAction setTimeOutAction(Action timeOutAction){
        this.mTimeOutAction = timeOutAction;
        return this;
    }

    public Action getTouchAction(){
        return this.mTouchAction;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        Debug.logD(TAG, "start");
        // judge start or not
        if(!super.start(handler,bundle)){
            return false;
        }

        mApiManager = ApiManager.getInstance();
        mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
        mIsDetecting = true;
        // Clearing any earlier post first keeps a repeated start from leaving two timeouts
        // pending.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >=0 ) {
            mStartTime = System.currentTimeMillis();
            mRemainDuring = mTimeOutTime;
            mHandler.postDelayed(mTimeOutRunnable,mRemainDuring);
        }

        return true;
    }


    @Override
    public boolean stop() {
        Debug.logD(TAG, "stop");
        if (!super.stop()){
            return false;
        }
        mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;
        return true;
    }

    @Override
    public boolean resume(){
        Debug.logD(TAG, "resume");
        if(!super.resume()){
            return false;
        }
        mApiManager = ApiManager.getInstance();
        mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
        mIsDetecting = true;
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = "+mRemainDuring);
            // If mRemainDuring is 0 or negative, the timeout is posted to run right away rather
            // than with a delay.
            if (mRemainDuring > 0) {
                mHandler.postDelayed(mTimeOutRunnable,mRemainDuring);
            } else {
                mHandler.post(mTimeOutRunnable);
            }

        }

        return true;
    }

    @Override
    public boolean pause(){
        Debug.logD(TAG, "pause");
        if(!super.pause()){
            return false;
        }
        mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;
        if (mTimeOutTime >= 0) {
            // Example: a 5000 timeout started at t=1000 and paused at t=3000 leaves 3000; a resume
            // at t=9000 then posts the timeout for 3000.
            mRemainDuring -= (System.currentTimeMillis() - mStartTime);
            Debug.logD(TAG, "pause.mRemainDuring = "+mRemainDuring);
        }
        return true;
    }
    @Override
    public void onTouchEvent(int type, int touch){
        Debug.logD(TAG, "onTouchEvent.type = "+type+", touch = "+touch);
        if (!mIsDetecting){
            return;
        }
        // Areas are matched by enum position plus one, so HEAD is 1, BELLY 2, RIGHT_ARM 3 and
        // LEFT_ARM 4; only a touch value of 1 counts, and any other value leaves detection
        // running.
        if (type == (mTouchArea.ordinal()+1)){
            if (touch == 1){
                mIsDetecting= false;
                mHandler.removeCallbacks(mTimeOutRunnable);
                // The chosen branch is stored as next before completion is reported.
                setNext(mTouchAction);
                onComplete(null);
            }
        }
    }

    @Override
    public String actionToJson(){
        return formatInfoToJson(
                String.valueOf(getId()),
                this.getClass().getSimpleName(),
                "\"string\":\""+ mTouchArea +"\","+
                        "\"touchAction Id\":\""+ (mTouchAction!=null?mTouchAction.getId():-1) +"\","+
                        "\"timeOutAction Id\":\""+ (mTimeOutAction!=null?mTimeOutAction.getId():-1) + "\"",
                getNext()!=null?String.valueOf(getNext().getId()):"");
    }

    @Override
    public ArrayList<Action> getAllNextActions(){
        ArrayList<Action> actions = new ArrayList<>();
        // Both branches are listed in a fixed order, touch first and timeout second, and either
        // may be null if it was never set.
        actions.add(mTouchAction);
        actions.add(mTimeOutAction);
        return actions;
    }

    protected Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            if (!mIsDetecting) {
                return;
            }
            mIsDetecting = false;
            // Disable touch detect
            mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
            setNext(mTimeOutAction);
            onComplete(null);
        }
    };
}
