/*
 * Waits for a touch on the left or right eye and then branches: a matching touch makes
 * mTouchEyesAction the next action, and an expired timer makes mTimeOutAction next. It uses the
 * same timer scheme as the body-area touch action: it posts mTimeOutRunnable on the inherited
 * mHandler at start, saves the remaining time in mRemainDuring on pause and posts it again on
 * resume. It requests no sensor and relies only on the eye callback, which arrives while the base
 * class keeps it registered. mIsDetecting lets only the first of the touch or the timeout complete
 * the action.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

public class TouchEyesAction extends RobotAction {
    public enum TouchEyes {
        RIGHT,
        LEFT
    }

    private static final String TAG = "TouchEyesAction";
    /**
     * Milliseconds; a negative value turns the timer off, so only an eye touch can end the action.
     */
    private long mTimeOutTime;
    private TouchEyes mTouchEyes = TouchEyes.LEFT;
    private Action mTouchEyesAction;
    private Action mTimeOutAction;
    private volatile boolean mIsDetecting = false;

    private long mStartTime = 0L;
    /**
     * Reset to the full timeout at start and reduced at each pause by the time since the last
     * start or resume; resume treats zero or less as already due.
     */
    private volatile long mRemainDuring = 0L;
    public TouchEyesAction(TouchEyes eyeLR, long timeOut, Action touchAction, Action timeOutAction){
        this.mTouchEyes = eyeLR;
        this.mTimeOutTime = timeOut;
        this.mTouchEyesAction = touchAction;
        this.mTimeOutAction = timeOutAction;
    }

    public TouchEyesAction setTouchEyes(TouchEyes eyes){
        this.mTouchEyes = eyes;
        return this;
    }

    public TouchEyesAction setTimeOutTime(long timeOut){
        this.mTimeOutTime = timeOut;
        return this;
    }

    public TouchEyesAction setTouchAction(Action touchAction){
        this.mTouchEyesAction = touchAction;
        return this;
    }

    public TouchEyesAction setTimeOutAction(Action timeOutAction){
        this.mTimeOutAction = timeOutAction;
        return this;
    }

    public Action getTouchEyesAction(){
        return this.mTouchEyesAction;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        // judge start or not
        if(!super.start(handler,bundle)){
            return false;
        }
        mIsDetecting = true;
        // Clearing a pending timeout first keeps a restarted action from holding two.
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
        if (!super.stop()){
            return false;
        }
        mIsDetecting = false;
        mHandler.removeCallbacks(mTimeOutRunnable);
        return true;
    }

    @Override
    public boolean resume(){
        Debug.logD(TAG, "resume");
        if(!super.resume()){
            return false;
        }
        mIsDetecting = true;
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = "+mRemainDuring);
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
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;
        if (mTimeOutTime >= 0) {
            // Example: a 4000 timeout with 1500 elapsed before the pause leaves 2500 for the next
            // resume.
            mRemainDuring -= (System.currentTimeMillis() - mStartTime);
            Debug.logD(TAG, "pause.mRemainDuring = "+mRemainDuring);
        }
        return true;
    }
    @Override
    public void onTouchEyes(int eyeLR, int type) {
        Debug.logD(TAG, "onTouchEyes.eyeLR = "+eyeLR+", type = "+type);
        if (!mIsDetecting){
            return;
        }
        Debug.logD(TAG, "onTouchEyes.eyeLR = "+eyeLR+", type = "+type);
        // Eyes are matched by enum position plus one, so RIGHT is 1 and LEFT 2; only a type value
        // of 1 triggers the branch.
        if (eyeLR == (mTouchEyes.ordinal()+1)) {
            if (type == 1){
                // Clearing the flag and cancelling the timer before completing keeps the runnable
                // from also choosing the timeout branch.
                mIsDetecting = false;
                mHandler.removeCallbacks(mTimeOutRunnable);
                setNext(mTouchEyesAction);
                onComplete(null);
            }
        }
    }

    @Override
    public String actionToJson(){
        return formatInfoToJson(
                String.valueOf(getId()),
                this.getClass().getSimpleName(),
                "\"string\":\""+ mTouchEyes +"\","+
                        "\"touchEyesActionId Id\":\""+ (mTouchEyesAction!=null?mTouchEyesAction.getId():-1) +"\","+
                        "\"timeOutAction Id\":\""+ (mTimeOutAction!=null?mTimeOutAction.getId():-1) + "\"",
                getNext()!=null?String.valueOf(getNext().getId()):"");
    }

    @Override
    public ArrayList<Action> getAllNextActions(){
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(mTouchEyesAction);
        actions.add(mTimeOutAction);
        return actions;
    }

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            // A touch that already completed the action, or a pause or stop, leaves this flag
            // false, so a late run does nothing.
            if (!mIsDetecting) {
                return;
            }
            mIsDetecting = false;
            setNext(mTimeOutAction);
            onComplete(null);
        }
    };
}
