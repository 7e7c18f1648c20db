/*
 * Declares twenty-six callbacks grouped by source: the wiki service lifecycle, motion playback,
 * touch and PIR sensing, the window surface, camera pose, actions, motors, the drop sensor and the
 * speaker's direction. All but onWikiServiceError are abstract, so a direct implementor writes
 * twenty-five methods; extending RobotEventCallback avoids that.
 */
package com.braririo.service.agent;

/**
 * Robot events that NuwaRobotAPI hands to the listeners registered with
 * registerRobotEventListener and extraRobotEventListener.
 */
public interface RobotEventListener {
    void onWikiServiceStart();

    void onWikiServiceStop();

    void onWikiServiceCrash();

    void onWikiServiceRecovery();

    /**
     * Empty default, so an implementor that ignores service errors may leave it out.
     */
    default void onWikiServiceError(int errorCode) {
    }

    void onStartOfMotionPlay(String motion);

    void onPauseOfMotionPlay(String motion);

    void onStopOfMotionPlay(String motion);

    void onCompleteOfMotionPlay(String motion);

    void onErrorOfMotionPlay(int errorCode);

    void onPlayBackOfMotionPlay(String motion);

    void onPrepareMotion(boolean isError, String motion, float duration);

    void onCameraOfMotionPlay(String url);

    void onTouchEyes(int eyeIndex, int touchEvent);

    void onRawTouch(int x, int y, int pressure);

    void onPIREvent(int pirType);

    void onTap(int touchPoint);

    void onLongPress(int touchPoint);

    void onWindowSurfaceReady();

    void onWindowSurfaceDestroy();

    void onTouchEvent(int touchPoint, int touchEvent);

    /**
     * Values come as separate floats in a fixed order, not as arrays.
     */
    void onGetCameraPose(float r00, float r01, float r02, float r10, float r11, float r12,
                         float r20, float r21, float r22, float tx, float ty, float tz);

    void onActionEvent(int action, int errorCode);

    void onMotorErrorEvent(int motorId, int motorError);

    void onDropSensorEvent(int type);

    void onFaceSpeaker(float degree);
}
