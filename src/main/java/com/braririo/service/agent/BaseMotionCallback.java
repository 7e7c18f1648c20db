package com.braririo.service.agent;

/**
 * The type Base motion callback.
 */
public class BaseMotionCallback implements Script.MotionCallback {
    /**
     * On play.
     *
     * @param motionName the motion name
     */
    @Override
    public void onPlay(String motionName) {

    }

    /**
     * On pause.
     *
     * @param motionName the motion name
     */
    @Override
    public void onPause(String motionName) {

    }

    /**
     * On stop.
     *
     * @param motionName the motion name
     */
    @Override
    public void onStop(String motionName) {

    }

    /**
     * On camera.
     *
     * @param motionName the motion name
     */
    @Override
    public void onCamera(String motionName) {

    }

    /**
     * On complete.
     *
     * @param motionName the motion name
     */
    @Override
    public void onComplete(String motionName) {

    }

    /**
     * On fail.
     *
     * @param motionName the motion name.
     */
    @Override
    public void onFail(String motionName) {

    }

    /**
     * On playBack.
     *
     * @param motionName the motion name
     */
    @Override
    public void onPlayBack(String motionName) {

    }
}
