/*
 * Drives one body motor toward a target angle, or sends all ten motors back to zero. For a single
 * motor, one runnable re-sends the move command every mMoveDuring ms and reposts itself. A second
 * runnable ends the action after a time derived from angle and speed, and completion cancels the
 * repeats. Pause and resume share mStartTime and mRemainDuring so that the timer keeps only the
 * unused part.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class BodyAction extends RobotAction {
    private static final String TAG = "BodyAction";
    protected ApiManager mApiManager = ApiManager.getInstance();
    private int mMotorId;
    private float mTargetDegree;
    /**
     * Interval in ms between repeated move commands while the action runs.
     */
    private long mMoveDuring = 100;
    private long mDelayDuring;
    private long mRemainDuring = 0;
    private long mStartTime = 0;
    private int mDefaultZero = 0;
    private float mResumeBody = 0; //Set to deg: 0;
    private float mSpeedInDegreePerSec = 45;//deg/sec
    private int mSecondToMillisecond = 1000;

    public BodyAction(int motorId, int targetDegree) {
        mMotorId = motorId;
        mTargetDegree = targetDegree;
        setDuration();
    }

    public BodyAction(int motorId, int targetDegree, int speedInDegreePerSec) {
        mMotorId = motorId;
        mTargetDegree = targetDegree;
        mSpeedInDegreePerSec = speedInDegreePerSec;
        setDuration();
    }

    private void setDuration() {
        // Duration is angle over speed, in ms: 90 degrees at 45 deg/sec gives 90 / 45 * 1000 =
        // 2000.
        mDelayDuring = (long) (mTargetDegree / mSpeedInDegreePerSec * mSecondToMillisecond);
        // A negative target gives a negative product, so the sign is dropped; -90 at 45 deg/sec
        // also yields 2000.
        mDelayDuring = Math.abs(mDelayDuring);
    }

    public BodyAction setTargetDegree(float targetDegree) {
        mTargetDegree = targetDegree;
        setDuration();
        return this;
    }

    public BodyAction setSpeedInDegreePerSec(float speed) {
        mSpeedInDegreePerSec = speed;
        setDuration();
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle extras) {
        if (!super.start(handler, extras)) {
            return false;
        }
        // Motor id 0 sends motors 1 through 10 to mResumeBody and completes at once without
        // posting timers, so pause and resume have no timer to manage.
        if (mMotorId == 0) { // All Body
            for (int i = 1; i <= 10; i++) {
                mApiManager.ctlMotor(i, mDefaultZero, mResumeBody, mSpeedInDegreePerSec);
            }
            onComplete(null);
            return true;
        }
        // Both runnables start here: the move one fires right away and repeats, and the delay one
        // ends the action after the full duration.
        mRemainDuring = mDelayDuring;
        mStartTime = System.currentTimeMillis();
        Debug.logD(TAG, "mRemainDuring:" + mRemainDuring);
        mHandler.post(mMoveRunnable);
        mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        mHandler.removeCallbacks(mMoveRunnable);
        mHandler.removeCallbacks(mDelayRunnable);
        mRemainDuring = 0;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        mHandler.removeCallbacks(mMoveRunnable);
        mHandler.removeCallbacks(mDelayRunnable);
        // Example: with 2000 ms remaining, a pause 700 ms after the last start or resume leaves
        // 1300 for resume.
        long during = System.currentTimeMillis() - mStartTime;
        mRemainDuring -= during;
        Debug.logD(TAG, "start.mRemainDuring = " + mRemainDuring);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
        // If the remainder was already used up before the pause, the action completes on the next
        // handler turn instead of moving again.
        if (mRemainDuring > 0) {
            mStartTime = System.currentTimeMillis();
            mHandler.post(mMoveRunnable);
            mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        } else {
            mHandler.post(mDelayRunnable);
        }
        return true;
    }

    @Override
    protected void onComplete(Bundle result) {
        // Stops the self-reposting move command before completion is handed on; without this the
        // motor command would keep repeating.
        mHandler.removeCallbacks(mMoveRunnable);
        super.onComplete(result);
    }

    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mRemainDuring = 0;
            onComplete(null);
        }
    };

    private Runnable mMoveRunnable = new Runnable() {
        @Override
        public void run() {
            mApiManager.ctlMotor(mMotorId, mDefaultZero, mTargetDegree, mSpeedInDegreePerSec);
            // Reposting itself keeps the command going until onComplete, stop or pause removes it.
            mHandler.postDelayed(mMoveRunnable, mMoveDuring);
        }
    };

    @Override
    public String actionToJson() {
        String eventName;
        String eventValue = "";
        String selfId = String.valueOf(getId());
        String selfName = this.getClass().getSimpleName();
        eventValue += ("\"mMotorId\":" + "\"" + mMotorId + "\"" + ",");
        eventValue += ("\"mTargetDegree\":" + "\"" + mTargetDegree + "\"" + ",");
        eventValue += ("\"mSpeedInDegreePerSec\":" + "\"" + mSpeedInDegreePerSec + "\"" + ",");
        // Values are quoted strings, and the duration written is the one derived from angle and
        // speed.
        eventValue += ("\"mDelayDuring\":" + "\"" + mDelayDuring + "\"");
        eventName = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(selfId, selfName, eventValue, eventName);
    }

}
