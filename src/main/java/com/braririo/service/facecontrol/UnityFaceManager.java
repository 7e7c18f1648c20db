/*
 * Keeps one instance per process that links local listeners to a face rendering service, which is
 * reached through FaceControlManager. init first asks the package manager whether any activity
 * answers the V2 action. Only if the device qualifies does it create the FaceControlManager and
 * register one Binder callback stub under the process name. Each event the service pushes into
 * that stub is logged and passed to every UnityFaceCallback in a shared set, and that set is
 * guarded by locking on the set itself. Outgoing commands are thin forwards to FaceControlManager,
 * gated either on a non-null manager or on the stored support version, so init must run before
 * them and release undoes the registration.
 */
package com.braririo.service.facecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.util.Log;

import com.braririo.service.facecontrol.achievement.Achievement;
import com.braririo.service.facecontrol.utils.ServiceConnectListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityFaceManager {
    private static final String TAG = "Skill_UnityFaceManager";
    /**
     * Created eagerly when the class is initialised, and the constructor is private, so
     * getInstance needs no locking and every caller in the process shares this one object's
     * listener set, manager and version.
     */
    private static final UnityFaceManager ourInstance = new UnityFaceManager();

    /**
     * Listeners that receive service events. Being a HashSet, registering the same object twice
     * keeps one entry, so that listener gets each event once. Every access locks on this set,
     * including the snapshot taken in collectCallback.
     */
    private Set<UnityFaceCallback> mCallbackSet = new HashSet<>();
    /**
     * Null until init succeeds on a supported device, and null again after release. Most
     * forwarding methods check it and then do nothing, returning false or null where they return a
     * value.
     */
    private FaceControlManager mFaceControlManager;
    /**
     * Last value given to setVisibility; it starts out true.
     */
    private boolean mVisibility = true;
    /**
     * Name passed to init. The stub is registered under it and release unregisters under it, so
     * both must see the same value.
     */
    private String mProcName;

    // init set to none
    private int mDeviceSupportVersion = FACE_CONTROL_VERSION_NONE;

    /**
     * Intent actions that announce face control support. getDeviceSupport queries only the V2 one,
     * so detection never yields V1.
     */
    public static final String FACE_CONTROL_ACTION_V1 =
            "com.braririo.app.facepresenter.support.facecontrol.v1";
    public static final String FACE_CONTROL_ACTION_V2 =
            "com.braririo.app.facepresenter.support.facecontrol.v2";
    /**
     * Support levels stored in mDeviceSupportVersion. isSupportVersion treats NONE and V1 as
     * unsupported, and V2 or any other value as supported.
     */
    public static final int FACE_CONTROL_VERSION_NONE = 0;
    public static final int FACE_CONTROL_VERSION_V1 = 1;
    public static final int FACE_CONTROL_VERSION_V2 = 2;

    /**
     * Binder stub handed to the service in init. Each method follows the same steps: log, take a
     * snapshot of the listeners through collectCallback, then call the matching method on each
     * one. Incoming Binder calls run on Binder threads, so the snapshot lets listeners register or
     * unregister during delivery without a ConcurrentModificationException, and the set lock is
     * not held while listener code runs.
     */
    private IFaceControlCallBack.Stub mUnityListener = new IFaceControlCallBack.Stub() {
        @Override
        public void onSceneStart(String sceneName) throws RemoteException {
            Log.d(TAG, "onSceneStart" + " = " + sceneName);
            UnityFaceCallback[] list = collectCallback();
            // collectCallback returns null rather than an empty array when nobody is registered,
            // hence this check before the loop.
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    // A RuntimeException thrown by one listener leaves this loop, so the listeners
                    // after it in the snapshot do not get the event.
                    list[i].onSceneStart(sceneName);
                }
            }
        }

        @Override
        public void onLoadCharacter(int status) throws RemoteException {
            Log.d(TAG, "onLoadCharacter" + " = " + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadCharacter(status);
                }
            }
        }

        @Override
        public void onLoadSkinDone(String id) throws RemoteException {
            Log.d(TAG, "onLondSkinDone" + " = " + id);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadSkinDone(id);
                }
            }
        }

        @Override
        public void onLoadSkinFail(String id, int status) throws RemoteException {
            Log.d(TAG, "onLoadSkinFail" + " = " + id + "," + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadSkinFail(id, status);
                }
            }
        }

        @Override
        public void onLoadSoundDone(int status) throws RemoteException {
            Log.d(TAG, "onLoadSoundDone" + " = " + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadSoundDone(status);
                }
            }
        }

        @Override
        public void onLoadJsonDone(int status) throws RemoteException {
            Log.d(TAG, "onLoadJsonDone" + " = " + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadJsonDone(status);
                }
            }
        }

        @Override
        public void onLoadMotionConfig(String id, int status) throws RemoteException {
            Log.d(TAG, "onLoadMotionConfig" + " = " + id + ", " + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadMotionConfig(id, status);
                }
            }
        }

        @Override
        public void onLoadOfSound(String id, int status) throws RemoteException {
            Log.d(TAG, "onLoadOfSound" + " = " + id + ", " + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadOfSound(id, status);
                }
            }
        }

        @Override
        public void onUnLoadAllSoundsDone(int status) throws RemoteException {
            Log.d(TAG, "onUnLoadAllSoundsDone" + " = " + status);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onUnLoadAllSoundsDone(status);
                }
            }
        }

        @Override
        public void onMotionStart(String motionName) throws RemoteException {
            Log.d(TAG, "onMotionStart" + " = " + motionName);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onMotionStart(motionName);
                }
            }
        }

        @Override
        public void onMotionStop(String motionName) throws RemoteException {
            Log.d(TAG, "onMotionStop" + " = " + motionName);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onMotionStop(motionName);
                }
            }
        }

        @Override
        public void onMotionComplete(String motionName) throws RemoteException {
            Log.d(TAG, "onMotionComplete" + " = " + motionName);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onMotionComplete(motionName);
                }
            }
        }

        @Override
        public void onMotionRepeat(String motionName) throws RemoteException {
            Log.d(TAG, "onMotionRepeat" + " = " + motionName);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onMotionRepeat(motionName);
                }
            }
        }

        @Override
        public void onMotionError(String motionName) throws RemoteException {
            Log.d(TAG, "onMotionError" + " = " + motionName);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onMotionError(motionName);
                }
            }
        }

        @Override
        public void onDecoration(String name, String category, int isOnlyMultiPacket)
                throws RemoteException {
            // onDecoration and onJointDecoration take the same three arguments and differ only in
            // which listener method they reach; isOnlyMultiPacket is passed on as the raw int.
            Log.d(TAG, "onDecoration" + " = " + name + ", " + category + ", " + isOnlyMultiPacket);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onDecoration(name, category, isOnlyMultiPacket);
                }
            }
        }

        @Override
        public void onJointDecoration(String name, String category, int isOnlyMultiPacket)
                throws RemoteException {
            Log.d(TAG, "onJointDecoration" + " = " + name + ", " + category + ", " + isOnlyMultiPacket);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onJointDecoration(name, category, isOnlyMultiPacket);
                }
            }
        }

        @Override
        public void onUserTouchScreen(String windowName, int Xpos, int Ypos, int action)
                throws RemoteException {
            // The window name, coordinates and action code are passed on exactly as received; no
            // conversion or bounds check happens here.
            Log.d(TAG, "onUserTouchScreen" + " = " + windowName + ", " + Xpos + ", " + Ypos + ", " + action);
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onUserTouchScreen(windowName, Xpos, Ypos, action);
                }
            }
        }

        @Override
        public void on_touch_left_eye() throws RemoteException {
            // The on_touch_* callbacks carry no arguments. Each region has its own method, so
            // listeners tell regions apart by which method fires.
            Log.d(TAG, "on_touch_left_eye");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_left_eye();
                }
            }
        }

        @Override
        public void on_touch_right_eye() throws RemoteException {
            Log.d(TAG, "on_touch_right_eye");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_right_eye();
                }
            }
        }

        @Override
        public void on_touch_nose() throws RemoteException {
            Log.d(TAG, "on_touch_nose");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_nose();
                }
            }
        }

        @Override
        public void on_touch_mouth() throws RemoteException {
            Log.d(TAG, "on_touch_mouth");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_mouth();
                }
            }
        }

        @Override
        public void on_touch_head() throws RemoteException {
            Log.d(TAG, "on_touch_head");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_head();
                }
            }
        }

        @Override
        public void on_touch_left_edge() throws RemoteException {
            Log.d(TAG, "on_touch_left_edge");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_left_edge();
                }
            }
        }

        @Override
        public void on_touch_right_edge() throws RemoteException {
            Log.d(TAG, "on_touch_right_edge");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_right_edge();
                }
            }
        }

        @Override
        public void on_touch_bottom() throws RemoteException {
            Log.d(TAG, "on_touch_bottom");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].on_touch_bottom();
                }
            }
        }

        @Override
        public void onLoadFaceDone() throws RemoteException {
            Log.d(TAG, "onLoadFaceDone");
            UnityFaceCallback[] list = collectCallback();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    list[i].onLoadFaceDone();
                }
            }
        }

    };

    /**
     * Returns this, so calls can be chained off getInstance. Version detection runs first. On an
     * unsupported device it returns early and leaves mFaceControlManager null, so the null-checked
     * forwards become no-ops. Example: getDeviceSupport returns 0 (NONE), isSupportVersion(0) is
     * false, and nothing is created or registered.
     */
    public UnityFaceManager init(Context context, String name, ServiceConnectListener listener) {
        mProcName = name;
        // Stored even when the device is unsupported, so release and the version-gated methods
        // later reach the same answer without querying the package manager again.
        mDeviceSupportVersion = getDeviceSupport(context);
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: init : Platform NOT Support FACE CONTROL V2");
            return this;
        }
        // The caller's ServiceConnectListener goes to FaceControlManager.init, so connection
        // progress is reported through that listener and not through this class.
        mFaceControlManager = FaceControlManager.init(context, name, listener);
        try {
            // A failure here is only logged. The manager field stays set, so later forwards still
            // reach it and isServiceConnected reports whatever the manager says.
            mFaceControlManager.registerFaceControlService(mProcName, mUnityListener);
        } catch (Exception e) {
            Log.d(TAG, "init error : " + e.toString());
        }
        return this;
    }

    public void release() {
        // Skipped on unsupported devices, where init never created a manager.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: release : Platform NOT Support FACE CONTROL V2 ignore release");
            return;
        }

        // The listeners are cleared before unregistering. Any event that arrives in between finds
        // an empty set, collectCallback returns null, and the event is dropped.
        synchronized (mCallbackSet) {
            mCallbackSet.clear();
        }
        if (mFaceControlManager != null) {
            mFaceControlManager.unRegisterFaceControlService(mProcName);
            // With the field nulled, later null-checked forwards are no-ops until init is called
            // again.
            mFaceControlManager = null;
        }
    }

    /**
     * Returns false when the listener is already present, as HashSet.add does.
     */
    public boolean registerCallback(UnityFaceCallback i) {
        synchronized (mCallbackSet) {
            return mCallbackSet.add(i);
        }
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean unregisterCallback(UnityFaceCallback i) {
        synchronized (mCallbackSet) {
            return mCallbackSet.remove(i);
        }
    }

    public boolean isServiceConnected() {
        Log.d(TAG, "isServiceConnected");
        // Without a manager, because init was skipped or release ran, this answers false without
        // asking the service.
        if (mFaceControlManager != null) {
            return mFaceControlManager.isServiceConnected();
        }
        return false;
    }

    /**
     * Unlike most forwards there is no null check here, so init must already have succeeded on a
     * supported device.
     */
    public void setVisibility(boolean visibility) {
        mVisibility = visibility;
        mFaceControlManager.setVisibility(mVisibility);
    }

    /**
     * Same precondition as setVisibility: a manager from init must exist.
     */
    public void setVisibilityToDefault() {
        //set visibility to default visible to sync with unity
        mFaceControlManager.setVisibilityToDefault();
    }

    /**
     * hideUnity and hideFace reach the same manager call, as do showUnity and showFace, so each
     * pair can be used interchangeably.
     */
    public void hideUnity() {
        Log.d(TAG, "hideUnity");
        if (mFaceControlManager != null) {
            mFaceControlManager.hideFace();
        }
    }

    /**
     * Defaults focus to true; the one-argument overload passes the flag through unchanged.
     */
    public void showUnity() {
        showUnity(true);
    }

    public void showUnity(boolean focus) {
        Log.d(TAG, "showUnity");
        if (mFaceControlManager != null) {
            mFaceControlManager.showFace(focus);
        }
    }

    public void hideFace() {
        Log.d(TAG, "hideUnity");
        if (mFaceControlManager != null) {
            mFaceControlManager.hideFace();
        }
    }

    public void showFace() {
        showFace(true);
    }

    public void showFace(boolean focus) {
        Log.d(TAG, "showUnity");
        if (mFaceControlManager != null) {
            mFaceControlManager.showFace(focus);
        }
    }

    /**
     * The completion listener is passed through as given. When there is no manager, nothing is
     * forwarded and the listener is never called.
     */
    public void showIdentityResult(String name,
                                   String comment,
                                   String type,
                                   long duration,
                                   String msg,
                                   IonCompleteListener callback) {
        if (mFaceControlManager != null) {
            mFaceControlManager.showIdentityResult(name, comment, type, duration, msg, callback);
        }
    }

    /**
     * Same pattern as showIdentityResult: the strings and listener go to the manager unchanged,
     * and nothing happens without a manager.
     */
    public void showMedia(String Url, String Name, String Type, String Msg,
                          IonCompleteListener callback) {
        if (mFaceControlManager != null) {
            mFaceControlManager.showMedia(Url, Name, Type, Msg, callback);
        }
    }

    /**
     * The File and Res variants differ only in taking a file name or a resource id; nodId, id,
     * duration, ach and msg pass through unchanged.
     */
    public void showAchievementFile(int nodId, long id, String fileName, long duration,
                                    Achievement ach, String msg) {
        if (mFaceControlManager != null) {
            mFaceControlManager.showAchievementFile(nodId, id, fileName, duration, ach, msg);
        }
    }

    public void showAchievementRes(int nodId, long id, int resId, long duration, Achievement ach, String msg) {
        if (mFaceControlManager != null) {
            mFaceControlManager.showAchievementRes(nodId, id, resId, duration, ach, msg);
        }
    }

    /**
     * A true result only means the request reached the manager, not that the motion played. The
     * outcome comes through the callback or the onMotion* events on the stub.
     */
    public boolean playMotion(String name, IonCompleteListener callback) {
        if (mFaceControlManager != null) {
            mFaceControlManager.playMotion(name, callback);
            return true;
        }
        return false;
    }

    /**
     * Same return rule as playMotion: true once forwarded, false without a manager.
     */
    public boolean playVideoMotion(String name, IonCompleteListener callback) {
        if (mFaceControlManager != null) {
            mFaceControlManager.playVideoMotion(name, callback);
            return true;
        }
        return false;
    }

    /**
     * True means the stop request was forwarded. It says nothing about whether a motion was
     * running.
     */
    public boolean stopMotion() {
        if (mFaceControlManager != null) {
            mFaceControlManager.stopMotion();
            return true;
        }
        return false;
    }

    public boolean pauseMotion() {
        if (mFaceControlManager != null) {

            return true;
        }
        return false;
    }

    /**
     * Returns true once the resume request has been forwarded to the manager.
     */
    public boolean resumeMotion() {
        if (mFaceControlManager != null) {
            mFaceControlManager.resumeMotion();
            return true;
        }
        return false;
    }

    /**
     * The type value is forwarded unchanged. mouthEmotionOn is the version-gated call that also
     * takes a duration and a face id.
     */
    public void mouthOn(long type) {
        if (mFaceControlManager != null) {
            mFaceControlManager.mouthOn(type);
        }
    }

    public void mouthOff() {
        if (mFaceControlManager != null) {
            mFaceControlManager.mouthOff();
        }
    }

    public void changeWindowSizeAndPosition(int x, int y, int width, int height) {
        // Logs the requested rectangle before the null check, so the request is traced even when
        // no manager exists.
        Log.d(TAG, "changeWindowSizeAndPosition: " + x + ", " + y + ", " + width + ", " + height);
        if (mFaceControlManager != null) {
            mFaceControlManager.changeWindowSizeAndPosition(x, y, width, height);
        }
    }

    /**
     * The id given here is what the manager tracks, and getCurrectEffectId reads it back;
     * closeEffect takes no id.
     */
    public void openEffect(String id) {
        if (mFaceControlManager != null) {
            mFaceControlManager.openEffect(id);
        }
    }

    public void closeEffect() {
        if (mFaceControlManager != null) {
            mFaceControlManager.closeEffect();
        }
    }

    public boolean addDecoration(String decoration) {
        if (mFaceControlManager != null) {

            return true;
        }
        return false;
    }

    public void removeAllDecorations() {
        if (mFaceControlManager != null) {
            mFaceControlManager.removeAllDecorations();
        }
    }

    /**
     * Forwards a single decoration name. removeAllDecorations clears every decoration on the
     * manager side in one call.
     */
    public void removeDecoration(String decoration) {
        if (mFaceControlManager != null) {
            mFaceControlManager.removeDecoration(decoration);
        }
    }

    /**
     * The enter flag is forwarded as given; with no manager the call does nothing.
     */
    public void setAutoIdleAnimState(boolean enter) {
        if (mFaceControlManager != null) {
            mFaceControlManager.setAutoIdleAnimState(enter);
        }
    }

    public java.util.List<String> getAddDecorationList() {
        if (mFaceControlManager != null) {

        }
        return null;
    }

    /**
     * Copies the set under its lock so callers can loop over it without holding the lock. Example:
     * size 0 gives null, and size 2 gives a two-element array in HashSet iteration order, so the
     * order of delivery among listeners is unspecified.
     */
    private UnityFaceCallback[] collectCallback() {
        synchronized (mCallbackSet) {
            int arraySize = mCallbackSet.size();
            return (arraySize > 0) ? mCallbackSet.toArray(new UnityFaceCallback[0]) : null;
        }
    }

    /**
     * Returns null when no manager exists; otherwise it returns whatever the manager reports.
     */
    public String getCurrectEffectId() {
        if (mFaceControlManager != null) {
            return mFaceControlManager.getCurrectEffectId();
        }
        return null;
    }

    private UnityFaceManager() {
    }

    public static UnityFaceManager getInstance() {
        return ourInstance;
    }

    /**
     * Mouth On
     *
     * @param faceId the defined mouth id
     */
    public void mouthEmotionOn(long durationMillis, int faceId) {
        // This group gates on the version stored by init instead of checking mFaceControlManager.
        // Before init the version is NONE, so these methods only log and return.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: mouthEmotionOn : Platform NOT Support FACE CONTROL V2");
            return;
        }

        mFaceControlManager.mouthEmotionOn(durationMillis, faceId);
    }

    /**
     * Start face animation
     *
     * @param faceAnimationId or file path of face animation
     */
    public void playFaceAnimation(String faceAnimationId) {
        // On an unsupported device this only logs and returns, so the caller gets no sign that
        // nothing was played.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: playUnityFace : Platform NOT Support FACE CONTROL V2");
            return;
        }

        mFaceControlManager.playFaceAnimation(faceAnimationId);
    }

    /**
     * play face animation with default id
     */
    public void playFaceAnimationDefault() {
        // Same gate as playFaceAnimation; the manager picks the default animation.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: playUnityFace : Platform NOT Support FACE CONTROL V2");
            return;
        }
        mFaceControlManager.playFaceAnimationDefault();
    }

    /**
     * play face animation by id
     *
     * @param faceAnimationId face animation id for unity
     */
    public void playUnityFace(String faceAnimationId) {
        // The String and int overloads of playUnityFace share the same gate and differ only in the
        // id type handed to the manager.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: playUnityFace : Platform NOT Support FACE CONTROL V2");
            return;
        }

        mFaceControlManager.playUnityFace(faceAnimationId);
    }

    /**
     * play face animation by id
     *
     * @param id face animation id for unity
     */
    public void playUnityFace(int id) {
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: playUnityFace : Platform NOT Support FACE CONTROL V2");
            return;
        }

        mFaceControlManager.playUnityFace(id);
    }

    /**
     * play tts and play motion
     *
     * @param text        text to tts
     * @param voiceName   tts voice
     * @param motionName  animation name of the TTS text.
     * @param motionType  type of the motion source
     * @param loopCount   set the loop count of animation
     * @param mOnComleteM play animation complete
     */
    public void playTTSmotion(String text, String voiceName, String motionName, int motionType, int loopCount, int priority, IonCompleteListener mOnComleteM) {

        // Every argument, including priority and the completion listener, is forwarded unchanged.
        // On an unsupported device the listener is never called.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: playTTSmotion : Platform NOT Support FACE CONTROL V2");
            return;
        }

        mFaceControlManager.playTTSmotion(text, voiceName, motionName, motionType, loopCount, priority, mOnComleteM);
    }

    /**
     * pause tts motion
     */
    public void pauseTTSmotion() {
        // pauseTTSmotion and resumeTTSmotion skip both the version check and the null check, so
        // they need a manager created by init.
        mFaceControlManager.pauseTTSmotion();
    }

    /**
     * resume tts motion
     */
    public void resumeTTSmotion() {
        mFaceControlManager.resumeTTSmotion();
    }

    /**
     * Unity voice listening status sync
     */
    public void setVoiceListenUnityStatus(int status) {
        // The status value is forwarded as an int without checking its range.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: setVoiceListenUnityStatus : Platform NOT Support FACE CONTROL V2");
            return;
        }
        mFaceControlManager.setVoiceListenUnityStatus(status);
    }

    /**
     * Get device info to check FaceControl support or not
     *
     * @param context
     *
     * @return FACE_CONTROL_VERSION_NONE : not support
     * FACE_CONTROL_VERSION_V2 : support
     */
    public static int getDeviceSupport(Context context) {

        // Only the V2 action is queried, so a device that declares only the V1 action gets NONE.
        Intent intent = new Intent(FACE_CONTROL_ACTION_V2);

        // No extra match flags are passed, so any activity in any installed package that resolves
        // the action counts. Example: one match gives a list of size 1, and V2 is returned.
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);

        if (infoList.size() > 0) {
            return FACE_CONTROL_VERSION_V2;
        } else {
            return FACE_CONTROL_VERSION_NONE;
        }
    }

    /**
     * Gesture function switch
     *
     * @param functionId id of the gesture function
     * @param enable     true or false
     */
    public void gestureFunctionSwitch(int functionId, boolean enable) {
        // Both the function id and the enable flag are forwarded without checks once the version
        // gate passes.
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: gestureFunctionSwitch : Platform NOT Support FACE CONTROL V2");
            return;
        }
        mFaceControlManager.gestureFunctionSwitch(functionId, enable);
    }

    /**
     * Set default idle motion status to unity
     */
    public void setRoleDefaultIdleMotion(String state, String packId, String roleId) {
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: setRoleDefaultIdleMotion : Platform NOT Support FACE CONTROL V2");
            return;
        }
        // The state, pack id and role id strings are forwarded unchanged to the manager.
        mFaceControlManager.setRoleDefaultIdleMotion(state, packId, roleId);
    }

    /**
     * get id of current role on the system
     */
    public String getSystemRoleId() {
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: setRoleDefaultIdleMotion : Platform NOT Support FACE CONTROL V2");
            // On an unsupported device this returns an empty string rather than null, so callers
            // can compare the result without a null check; getSystemRolePackageName does the same.
            return "";
        }
        return mFaceControlManager.getSystemRoleId();
    }

    /**
     * get package name of current role on system
     */
    public String getSystemRolePackageName() {
        if (!isSupportVersion(mDeviceSupportVersion)) {
            Log.e(TAG, "::FaceControl:: setRoleDefaultIdleMotion : Platform NOT Support FACE CONTROL V2");
            return "";
        }
        return mFaceControlManager.getSystemRolePackageName();
    }


    /**
     * Example traces: 0 (NONE) and 1 (V1) give false, 2 (V2) gives true, and any other value, such
     * as 3, falls to the default and also gives true, so a higher version counts as supported.
     */
    private boolean isSupportVersion(int deviceSupport) {
        switch (deviceSupport) {
            case FACE_CONTROL_VERSION_NONE:
            case FACE_CONTROL_VERSION_V1:
                return false;

            case FACE_CONTROL_VERSION_V2:
                return true;

            default:
                return true;
        }
    }

}
