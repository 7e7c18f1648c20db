/*
 * Gives each of the twenty-six RobotEventListener callbacks a body that does nothing, including
 * onWikiServiceError, whose interface default is already empty. Being abstract while declaring no
 * abstract method, it is used only through a subclass that overrides the events it cares about.
 */
package com.braririo.service.agent;

/**
 * Adapter with empty bodies for every RobotEventListener method, so a subclass overrides only what
 * it needs.
 */
public abstract class RobotEventCallback implements RobotEventListener {
    /**
     * Every body here is empty, so an override need not call super; calling it changes nothing.
     */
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

    /**
     * Overrides the interface default with the same empty body, so this class treats all callbacks
     * alike.
     */
    @Override
    public void onWikiServiceError(int errorCode) {
    }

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
    public void onCompleteOfMotionPlay(String motion) {
    }

    @Override
    public void onErrorOfMotionPlay(int errorCode) {
    }

    @Override
    public void onPlayBackOfMotionPlay(String motion) {
    }

    @Override
    public void onPrepareMotion(boolean isError, String motion, float duration) {
    }

    @Override
    public void onCameraOfMotionPlay(String url) {
    }

    @Override
    public void onTouchEyes(int eyeIndex, int touchEvent) {
    }

    @Override
    public void onRawTouch(int x, int y, int pressure) {
    }

    @Override
    public void onPIREvent(int pirType) {
    }

    @Override
    public void onTap(int touchPoint) {
    }

    @Override
    public void onLongPress(int touchPoint) {
    }

    @Override
    public void onWindowSurfaceReady() {
    }

    @Override
    public void onWindowSurfaceDestroy() {
    }

    @Override
    public void onTouchEvent(int touchPoint, int touchEvent) {
    }

    /**
     * Twelve floats arrive by position, nine named rNN and three tNN; an override must keep this
     * exact parameter order.
     */
    @Override
    public void onGetCameraPose(float r00, float r01, float r02, float r10, float r11, float r12, float r20, float r21, float r22, float tx, float ty, float tz) {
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
    public void onFaceSpeaker(float degree) {
    }
}
