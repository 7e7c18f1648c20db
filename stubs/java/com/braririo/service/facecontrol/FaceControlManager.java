// Stand-in for the robot's face control client (the face is a Unity host on the robot, not rebuilt): never connected, every call is dropped.
package com.braririo.service.facecontrol;

import android.content.Context;
import android.util.Log;

import com.braririo.service.facecontrol.achievement.Achievement;
import com.braririo.service.facecontrol.utils.ServiceConnectListener;

public class FaceControlManager {
    private static final String TAG = "FaceControlManager";

    public static FaceControlManager init(Context context, String name, ServiceConnectListener listener) {
        Log.d(TAG, "no face control service on this device: " + name);
        return new FaceControlManager();
    }

    public void registerFaceControlService(String name, IFaceControlCallBack callback) {
    }

    public void unRegisterFaceControlService(String name) {
    }

    public boolean isServiceConnected() {
        return false;
    }

    public void setVisibility(boolean visibility) {
    }

    public void setVisibilityToDefault() {
    }

    public void hideFace() {
    }

    public void showFace(boolean focus) {
    }

    public void showIdentityResult(String name, String comment, String type, long duration, String msg,
                                   IonCompleteListener callback) {
    }

    public void showMedia(String url, String name, String type, String msg, IonCompleteListener callback) {
    }

    public void showAchievementFile(int nodId, long id, String fileName, long duration, Achievement ach, String msg) {
    }

    public void showAchievementRes(int nodId, long id, int resId, long duration, Achievement ach, String msg) {
    }

    public void playMotion(String name, IonCompleteListener callback) {
    }

    public void playVideoMotion(String name, IonCompleteListener callback) {
    }

    public void stopMotion() {
    }

    public void resumeMotion() {
    }

    public void mouthOn(long type) {
    }

    public void mouthOff() {
    }

    public void mouthEmotionOn(long durationMillis, int faceId) {
    }

    public void changeWindowSizeAndPosition(int x, int y, int width, int height) {
    }

    public void openEffect(String id) {
    }

    public void closeEffect() {
    }

    public String getCurrectEffectId() {
        return null;
    }

    public void removeAllDecorations() {
    }

    public void removeDecoration(String decoration) {
    }

    public void setAutoIdleAnimState(boolean enter) {
    }

    public void playFaceAnimation(String faceAnimationId) {
    }

    public void playFaceAnimationDefault() {
    }

    public void playUnityFace(String faceAnimationId) {
    }

    public void playUnityFace(int id) {
    }

    public void playTTSmotion(String text, String voiceName, String motionName, int motionType, int loopCount,
                              int priority, IonCompleteListener callback) {
    }

    public void pauseTTSmotion() {
    }

    public void resumeTTSmotion() {
    }

    public void setVoiceListenUnityStatus(int status) {
    }

    public void gestureFunctionSwitch(int functionId, boolean enable) {
    }

    public void setRoleDefaultIdleMotion(String state, String packId, String roleId) {
    }

    public String getSystemRoleId() {
        return "";
    }

    public String getSystemRolePackageName() {
        return "";
    }
}
