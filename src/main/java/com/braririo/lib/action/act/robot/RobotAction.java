package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.service.agent.RobotEventListener;

/**
 * Base for actions driven by NuwaRobotManager callbacks. The action is registered as a listener
 * only while started or resumed, and is unregistered on stop, pause, complete and error. Every
 * callback is a no-op here, so subclasses override only the events they react to.
 */
public abstract class RobotAction extends Action implements RobotEventListener{

    protected NuwaRobotManager mNuwaRobotManager = NuwaRobotManager.getInstance();

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        // judge start or not
        if(!super.start(handler,bundle)){
            return false;
        }
        // The manager is fetched again on every start and resume, so the field always holds the
        // current getInstance() result.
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
        // Unregistering on pause means events that arrive while paused are not delivered to this
        // action.
        mNuwaRobotManager.unregisterListener(this);
        return true;
    }
    @Override
    public boolean resume(){
        if(!super.resume()){
            return false;
        }
        mNuwaRobotManager = NuwaRobotManager.getInstance();
        mNuwaRobotManager.registerListener(this);
        return true;
    }
    @Override
    protected void onComplete(Bundle bundle){
        // Unregistering comes before super.onComplete so that no callback reaches the action once
        // it has finished.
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
    public void onStartOfMotionPlay(String s) {
    }

    @Override
    public void onPauseOfMotionPlay(String s) {
    }

    @Override
    public void onStopOfMotionPlay(String s) {
    }

    @Override
    public void onPlayBackOfMotionPlay(String s) {
    }

    @Override
    public void onErrorOfMotionPlay(int i) {
    }

    @Override
    public void onCompleteOfMotionPlay(String s) {
    }

    @Override
    public void onPrepareMotion(boolean b, String s, float v) {

    }

    @Override
    public void onCameraOfMotionPlay(String s) {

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
    public void onFaceSpeaker(float v) {

    }

    @Override
    public void onGetCameraPose(float v, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8, float v9, float v10, float v11) {

    }

    @Override
    public void onTouchEvent(int i, int i1) {

    }

    @Override
    public void onTouchEyes(int i, int i1) {

    }

    @Override
    public void onTap(int i) {

    }

    @Override
    public void onLongPress(int i) {

    }

    @Override
    public void onPIREvent(int i) {

    }

    @Override
    public void onWindowSurfaceReady() {

    }

    @Override
    public void onWindowSurfaceDestroy() {

    }

    @Override
    public void onActionEvent(int i, int i1) {

    }

    @Override
    public void onMotorErrorEvent(int i, int i1) {

    }

    @Override
    public void onDropSensorEvent(int i) {

    }

    @Override
    public void onWikiServiceError(int i) {

    }

    @Override
    public void onRawTouch(int i, int i1, int i2) {

    }
}
