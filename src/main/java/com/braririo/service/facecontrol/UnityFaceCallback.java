/*
 * Provides an implementation of every UnityListener method that does nothing. An instance can
 * therefore be registered to ignore all face events, and a subclass overrides only the events it
 * needs. Each body is empty, and no state is kept.
 */
package com.braririo.service.facecontrol;

/**
 * Because this class is concrete, every method added to UnityListener needs an empty override here
 * too, or the class stops compiling.
 */
public class UnityFaceCallback implements UnityCallback.UnityListener {
    @Override
    public void onMotionStop(String motionName) {

    }

    @Override
    public void onMotionComplete(String motionName) {

    }

    @Override
    public void onMotionError(String motionName) {

    }

    @Override
    public void onMotionRepeat(String motionName) {

    }

    @Override
    public void onMotionStart(String motionName) {

    }

    @Override
    public void onLoadJsonDone(int actionID) {

    }

    @Override
    public void onLoadSoundDone(int soundID) {

    }

    @Override
    public void onLoadOfSound(String soundName, int soundID) {

    }

    @Override
    public void onUnLoadAllSoundsDone(int soundID) {

    }

    @Override
    public void onJointDecoration(String decoration, String key, int deco_type) {

    }

    @Override
    public void onDecoration(String decoration, String key, int deco_type) {

    }

    @Override
    public void onLoadFaceDone() {

    }

    /**
     * The region touch methods take no arguments, so an override learns only which region was
     * touched.
     */
    @Override
    public void on_touch_head() {

    }

    @Override
    public void on_touch_nose() {

    }

    @Override
    public void on_touch_mouth() {

    }

    @Override
    public void on_touch_bottom() {

    }

    @Override
    public void on_touch_left_edge() {

    }

    @Override
    public void on_touch_left_eye() {

    }

    @Override
    public void on_touch_right_edge() {

    }

    @Override
    public void on_touch_right_eye() {

    }

    @Override
    public void onLoadMotionConfig(String json, int state) {

    }

    @Override
    public void onLoadSkinFail(String json, int state) {

    }

    @Override
    public void onLoadSkinDone(String json) {

    }

    @Override
    public void onLoadCharacter(int state) {

    }

    @Override
    public void onSceneStart(String faceName) {

    }

    /**
     * The raw touch event still arrives here alongside the region methods above, and it is also
     * ignored unless a subclass overrides it.
     */
    @Override
    public void onUserTouchScreen(String filekey, int touch_type, int ismyaction, int x) {

    }

}
