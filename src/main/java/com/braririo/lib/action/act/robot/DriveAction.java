/*
 * Turns or drives the robot base for a time derived from a value and a speed, then stops it. Start
 * issues a continuous turn or move command chosen by type and posts one runnable that completes
 * after mDelayDuring. On completion, a zero speed goes to the axis that type used. Pause halts
 * both axes and records the unused time in mRemainDuring. Resume re-issues the command and re-arms
 * the timer for what is left.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class DriveAction extends RobotAction {
    private static final String TAG = "DriveAction";
    protected ApiManager mApiManager = ApiManager.getInstance();
    private int mType;
    private int mVal;//Turn deg Or move distance
    private long mDelayDuring;
    private long mRemainDuring = 0;
    private long mStartTime = 0;
    private float mStopDrive = 0;
    private float mSpeedInDegreePerSec = 10;//wheel deg/sec
    /**
     * Distance speed; the three-argument constructor and setSpeedInDistancePerSec set it to the
     * given speed divided by 100.
     */
    private float mSpeedInDistancePerSec = 0.1f;//forward distance/sec
    private int mSecondToMillisecond = 1000;

    /**
     * @param type 0:turn left, 1:turn right, 2:move forward, 3:move backward
     * @param val  deg/dis
     */
    public DriveAction(int type, int val) {
        mType = type;
        mVal = val;
        setDuration();
    }

    /**
     * @param type              0:turn left, 1:turn right, 2:move forward, 3:move backward
     * @param val               deg/dis
     * @param speedInDegreePerS deg/sec
     */
    public DriveAction(int type, int val, float speedInDegreePerS) {
        mType = type;
        mVal = val;
        mSpeedInDegreePerSec = speedInDegreePerS;
        // One speed value feeds both axes: 50 gives 50 deg/sec for turns and 0.5 for moves.
        mSpeedInDistancePerSec = speedInDegreePerS / 100;
        setDuration();
    }

    private void setDuration() {
        // Duration always divides by the degree speed, moves included: val 90 at 10 deg/sec gives
        // 90 / 10 * 1000 = 9000 ms, and val 100 at speed 50 gives 2000 ms.
        mDelayDuring = (long) (mVal / mSpeedInDegreePerSec * mSecondToMillisecond);
    }

    public DriveAction setVal(int val) {
        mVal = val;
        setDuration();
        return this;
    }

    /**
     * Leaves the distance speed as it was, but the new value still sets the duration of moves.
     */
    public DriveAction setSpeedInDegreePerSec(float speedInDegreePerSec) {
        mSpeedInDegreePerSec = speedInDegreePerSec;
        setDuration();
        return this;
    }

    /**
     * Takes a degree speed and derives the distance speed from it, the same way the three-argument
     * constructor does.
     */
    public DriveAction setSpeedInDistancePerSec(float speedInDegreePerS) {
        mSpeedInDistancePerSec = speedInDegreePerS / 100;
        mSpeedInDegreePerSec = speedInDegreePerS;
        setDuration();
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle extras) {
        if (!super.start(handler, extras)) {
            return false;
        }
        // Left and forward send the positive speed, right and backward the negated speed. Any
        // other type sends nothing but still waits out the duration before completing.
        switch (mType) {
            case 0: //turn left
                mApiManager.turn(mSpeedInDegreePerSec);
                break;
            case 1: //turn right
                mApiManager.turn(-1 * mSpeedInDegreePerSec);
                break;
            case 2: //move forward
                mApiManager.move(mSpeedInDistancePerSec);
                break;
            case 3: //move backward
                mApiManager.move(-1 * mSpeedInDistancePerSec);
                break;
            default:
                break;
        }
        mRemainDuring = mDelayDuring;
        mStartTime = System.currentTimeMillis();
        mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        // Both axes get zero speed, since stop does not check which one the type drove.
        mApiManager.turn(mStopDrive);
        mApiManager.move(mStopDrive);
        mHandler.removeCallbacks(mDelayRunnable);
        mRemainDuring = 0;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        mApiManager.turn(mStopDrive);
        mApiManager.move(mStopDrive);
        mHandler.removeCallbacks(mDelayRunnable);
        // Example: with 9000 ms remaining, a pause 4000 ms after the last start or resume leaves
        // 5000.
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
        // The drive command has to be sent again before the timer is re-armed, because pause set
        // both axes to zero speed.
        Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);

        //Start action again
        switch (mType) {
            case 0: //turn left
                mApiManager.turn(mSpeedInDegreePerSec);
                break;
            case 1: //turn right
                mApiManager.turn(-1 * mSpeedInDegreePerSec);
                break;
            case 2: //move forward
                mApiManager.move(mSpeedInDistancePerSec);
                break;
            case 3: //move backward
                mApiManager.move(-1 * mSpeedInDistancePerSec);
                break;
            default:
                break;
        }

        // A remainder of zero or less completes on the next handler turn, right after the command
        // was re-sent.
        if (mRemainDuring > 0) {
            mStartTime = System.currentTimeMillis();
            mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        } else {
            mHandler.post(mDelayRunnable);
        }
        return true;
    }

    @Override
    protected void onComplete(Bundle result) {
        // Only the axis this type drove is zeroed; an unknown type sends no stop.
        switch (mType) {
            case 0: //turn left
            case 1: //turn right
                mApiManager.turn(mStopDrive);
                break;
            case 2: //move forward
            case 3: //move backward
                mApiManager.move(mStopDrive);
                break;
            default:
                break;
        }
        super.onComplete(result);
    }

    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mRemainDuring = 0;
            onComplete(null);
        }
    };

    @Override
    public String actionToJson() {
        String eventName;
        String eventValue = "";
        String selfId = String.valueOf(getId());
        String selfName = this.getClass().getSimpleName();
        // Values are quoted strings, and both speeds and the derived duration are written.
        eventValue += ("\"mType\":" + "\"" + mType + "\"" + ",");
        eventValue += ("\"mVal\":" + "\"" + mVal + "\"" + ",");
        eventValue += ("\"mSpeedInDegreePerSec\":" + "\"" + mSpeedInDegreePerSec + "\"" + ",");
        eventValue += ("\"mSpeedInDistancePerSec\":" + "\"" + mSpeedInDistancePerSec + "\"" + ",");
        eventValue += ("\"mDelayDuring\":" + "\"" + mDelayDuring + "\"");
        eventName = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(selfId, selfName, eventValue, eventName);
    }

}
