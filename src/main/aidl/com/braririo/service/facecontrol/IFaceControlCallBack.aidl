package com.braririo.service.facecontrol;

interface IFaceControlCallBack {
    void onSceneStart(String sceneName);
    void onLoadCharacter(int status);
    void onLoadSkinDone(String id);
    void onLoadSkinFail(String id, int status);
    void onLoadSoundDone(int status);
    void onLoadJsonDone(int status);
    void onLoadMotionConfig(String id, int status);
    void onLoadOfSound(String id, int status);
    void onUnLoadAllSoundsDone(int status);
    void onMotionStart(String motionName);
    void onMotionStop(String motionName);
    void onMotionComplete(String motionName);
    void onMotionRepeat(String motionName);
    void onMotionError(String motionName);
    void onDecoration(String name, String category, int isOnlyMultiPacket);
    void onJointDecoration(String name, String category, int isOnlyMultiPacket);
    void onUserTouchScreen(String windowName, int Xpos, int Ypos, int action);
    void on_touch_left_eye();
    void on_touch_right_eye();
    void on_touch_nose();
    void on_touch_mouth();
    void on_touch_head();
    void on_touch_left_edge();
    void on_touch_right_edge();
    void on_touch_bottom();
    void onLoadFaceDone();
}
