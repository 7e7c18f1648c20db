/*
 * Base for actions that react to robot events, tying each action's lifetime to its listener
 * registration on the NuwaRobotManager singleton. The listener is registered when start or resume
 * succeeds and unregistered on stop, pause, completion or error, so callbacks reach a subclass
 * only while it is running. Every callback of the listener interface has an empty body here, so
 * subclasses override only the events they handle.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.service.agent.RobotEventListener;

public abstract class RobotAction extends Action implements RobotEventListener{

    /**
     * Set when the object is built and fetched again from getInstance on start and resume, so
     * later calls use whatever instance the singleton returns at that time.
     */
    protected NuwaRobotManager mNuwaRobotManager = NuwaRobotManager.getInstance();

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        // judge start or not
        if(!super.start(handler,bundle)){
            return false;
        }
        mNuwaRobotManager = NuwaRobotManager.getInstance();
        mNuwaRobotManager.registerListener(this);
        return true;
    }
    @Override
    public boolean stop() {
        if (!super.stop()){
            return false;
        }
        mNuwaRobotManager.unregisterListener(this);
        return true;
    }
    @Override
    public boolean pause(){
        if(!super.pause()){
            return false;
        }
        // Pausing drops the listener, so robot events that arrive while paused are not delivered
        // and resume must register again.
        mNuwaRobotManager.unregisterListener(this);
        return true;
    }
    @Override
    public boolean resume(){
        if(!super.resume()){
            return false;
        }
        // Fetched and registered again just as in start, since pause released the registration.
        mNuwaRobotManager = NuwaRobotManager.getInstance();
        mNuwaRobotManager.registerListener(this);
        return true;
    }
    @Override
    protected void onComplete(Bundle bundle){
        // Unregistering before the base completion keeps a finished action from reacting to more
        // events; subclasses that call onComplete or onError rely on this.
        mNuwaRobotManager.unregisterListener(this);
        super.onComplete(bundle);
    }
    @Override
    protected void onError(Bundle bundle ){
        mNuwaRobotManager.unregisterListener(this);
        super.onError(bundle);
    }

    /*****  Robot callback  *****/
    @Override
    public void onStartOfMotionPlay(String motion) {
    }

    @Override
    public void onPauseOfMotionPlay(String motion) {
    }

    @Override
    public void onStopOfMotionPlay(String motion) {
    }

    @Override
    public void onPlayBackOfMotionPlay(String motion) {
    }

    @Override
    public void onErrorOfMotionPlay(int errorCode) {
    }

    @Override
    public void onCompleteOfMotionPlay(String motion) {
    }

    @Override
    public void onPrepareMotion(boolean isError, String motion, float duration) {

    }

    @Override
    public void onCameraOfMotionPlay(String url) {

    }

    @Override
    public void onWikiServiceStart() {

    }

    @Override
    public void onWikiServiceStop() {

    }

    @Override
    public void onWikiServiceCrash() {

    }

    @Override
    public void onWikiServiceRecovery() {

    }

    @Override
    public void onFaceSpeaker(float degree) {

    }

    @Override
    public void onGetCameraPose(float r00, float r01, float r02, float r10, float r11, float r12, float r20, float r21, float r22, float tx, float ty, float tz) {

    }

    @Override
    public void onTouchEvent(int touchPoint, int touchEvent) {

    }

    @Override
    public void onTouchEyes(int eyeIndex, int touchEvent) {

    }

    @Override
    public void onTap(int touchPoint) {

    }

    @Override
    public void onLongPress(int touchPoint) {

    }

    @Override
    public void onPIREvent(int pirType) {

    }

    @Override
    public void onWindowSurfaceReady() {

    }

    @Override
    public void onWindowSurfaceDestroy() {

    }

    @Override
    public void onActionEvent(int action, int errorCode) {

    }

    @Override
    public void onMotorErrorEvent(int motorId, int motorError) {

    }

    @Override
    public void onDropSensorEvent(int type) {

    }

    @Override
    public void onWikiServiceError(int errorCode) {

    }

    @Override
    public void onRawTouch(int x, int y, int pressure) {

    }
}
