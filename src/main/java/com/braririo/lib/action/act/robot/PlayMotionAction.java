/*
 * Plays one named robot motion as a step in an action chain, through the shared manager held in
 * mNuwaRobotManager. The motion name, optional path, start offset and fade flags are set by
 * constructors or chained setters before start. Start stops any running motion, begins playback
 * and seeks if an offset was given. Pause, resume and stop forward to the manager only after the
 * base class accepts the state change. The manager's completion and error callbacks end the action
 * through onComplete or onError.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.utils.Debug;

/**
 * Action Template of Nuwa Robot Motion Action
 */

public class PlayMotionAction extends RobotAction {
    private static final String TAG = "PlayMotionAction";

    private String mMotionString = null;
    private String mPath = null;
    private boolean mFadeIn = false;
    private boolean mFadeOut = false;
    /**
     * Start offset in milliseconds; -1 and 0 both mean play from the beginning, because start
     * seeks only when the value is positive.
     */
    private long mStartTime = -1;

    public PlayMotionAction(String motion){
        mMotionString = motion;
    }
    public PlayMotionAction(String motion, long startTime){
        mMotionString = motion;
        mStartTime = startTime;
    }

    public PlayMotionAction(String motion, String path){
        mMotionString = motion;
        mPath = path;
    }

    public PlayMotionAction(String motion, String path, long startTime){
        mMotionString = motion;
        mPath = path;
        mStartTime =startTime;
    }

    public PlayMotionAction setMotion(String motion){
        mMotionString = motion;
        return this;
    }

    public PlayMotionAction setStartTime(long startTime){
        mStartTime = startTime;
        return this;
    }

    public PlayMotionAction setPath(String path){
        mPath = path;
        return this;
    }

    /**
     * Takes milliseconds and passes the manager a value divided by 1000, e.g. 2500 becomes 2.5f;
     * it calls the manager directly, so it only affects a motion already playing.
     */
    public PlayMotionAction seek(long time){
        mNuwaRobotManager.motionSeek(time/1000f);
        return this;
    }

    /**
     * The manager's float position is scaled by 1000 and truncated, e.g. 1.2345f gives 1234.
     */
    public long getCurrentTime(){
        return (long)(mNuwaRobotManager.motionCurrentPosition()*1000);
    }

    public long getTotalDuration(){
        return (long)(mNuwaRobotManager.motionTotalDuration()*1000);
    }

    public void setFadeIn(boolean isFadeIn){
        mFadeIn = isFadeIn;
    }

    public void setFadeOut(boolean isFadeOut){
        mFadeOut = isFadeOut;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        // judge start or not
        if(!super.start(handler,bundle)){
            return false;
        }
        // A missing motion is reported through onError, but true is still returned because the
        // base start already succeeded and registered this listener.
        if( mMotionString == null ){ // No motion can play
            onError(null);
            return true;
        }
        // Any motion already playing is stopped without fade so the new one replaces it.
        mNuwaRobotManager.motionStop(false);
        if ( mPath == null ){
            mNuwaRobotManager.motionPlay(mMotionString,mFadeIn);
        } else {
            mNuwaRobotManager.motionPlay(mMotionString,mFadeIn,mPath);
        }
        // Seeking must follow play, since the offset applies to the motion just started; 3000
        // becomes a seek to 3.0f.
        if (mStartTime > 0){
            mNuwaRobotManager.motionSeek(mStartTime/1000f);
        }
        Debug.getInstance().showToast("play motion: "+mMotionString);
        return true;
    }

    @Override
    public boolean stop(){
        if (!super.stop()){
            return false;
        }
        // The flag from setFadeOut applies only here, when the action is stopped from outside; a
        // motion that finishes by itself ends through onCompleteOfMotionPlay instead.
        mNuwaRobotManager.motionStop(mFadeOut);
        return true;
    }

    @Override
    public boolean pause(){
        if(!super.pause()){
            return false;
        }
        mNuwaRobotManager.motionPause();
        return true;
    }

    @Override
    public boolean resume(){
        if(!super.resume()){
            return false;
        }
        mNuwaRobotManager.motionResume();
        return true;
    }
    @Override
    public String actionToJson(){
        return formatInfoToJson(String.valueOf(getId()),this.getClass().getSimpleName(),"\"string\":\""+mMotionString+"\"",getNext()!=null?String.valueOf(getNext(). getId()):"");
    }
    /*****  Override motion callback  *****/
    @Override
    public void onStopOfMotionPlay(String motion) {
        Debug.logD(TAG, "onStopOfMotionPlay");
    }

    @Override
    public void onCompleteOfMotionPlay(String motion) {
        Debug.logD(TAG, "onCompleteOfMotionPlay");
        // A finished motion completes the action, and the base class unregisters this listener
        // first.
        onComplete(null);
    }

    @Override
    public void onErrorOfMotionPlay(int errorCode) {
        Debug.logD(TAG, "onErrorOfMotionPlay : "+errorCode);
        // The manager's numeric code is passed to onError under the key errorcode.
        Bundle bundle = new Bundle();
        bundle.putInt("errorcode",errorCode);
        onError(bundle);
    }
}
