/*
 * Process-wide wrapper around the robot service API, held as a lazily built singleton. init must
 * run once with a Context and client id before the motion, movement and head methods are used,
 * because they call the API object directly. init also registers the robot and voice listeners. Of
 * their handlers, only service start and motion completion do anything, and both hide the window.
 * release shuts the API down and drops the singleton, so a later getInstance builds a new,
 * uninitialized manager.
 */
package com.my.api.tool;

import android.content.Context;
import android.util.Log;

import com.braririo.service.IClientId;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.RobotEventListener;
import com.braririo.service.agent.VoiceEventListener;

import java.util.ArrayList;
import java.util.List;

public class RobotApiManager {

    private static final String TAG = RobotApiManager.class.getSimpleName();

    private String mClientId = null;
    private NuwaRobotAPI mNuwaRobotAPI;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RobotApiManager sInstance = null;
    private boolean mIsInit = false;
    private boolean mIsFinishActivity;
    private boolean mBuildGrammar;
    private boolean mIsRelease = false;
    private Context mContext;
    private List<Runnable> mPendingTask = new ArrayList<>();

    /**
     * The unsynchronized null test avoids taking the class lock on every call; the second test
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static RobotApiManager getInstance() {
        if (sInstance == null) {
            synchronized (RobotApiManager.class) {
                if (sInstance == null){
                    sInstance = new RobotApiManager();
                }
            }
        }
        return sInstance;
    }

    private RobotApiManager() {

    }

    /**
     * Runs only while mIsInit is false; later calls keep the first context and client id and just
     * return this, which allows chaining after getInstance(). The API is built on the application
     * context.
     */
    public RobotApiManager init(Context context, String clientId) {
        if (!mIsInit) {
            mContext = context;
            mClientId = clientId;
            mNuwaRobotAPI = new NuwaRobotAPI(context.getApplicationContext(), new IClientId(clientId));
            mNuwaRobotAPI.registerRobotEventListener(mRobotEventListener);
            mNuwaRobotAPI.registerVoiceEventListener(mVoiceEventListener);
            mIsInit = true;
            mIsFinishActivity = false;
        }
        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void release() {
        // Uses the same class lock as getInstance, so no new instance is created while this one is
        // being torn down. The API is stopped and hidden before its own release call, and the
        // field is then nulled, so this manager is not meant to be used afterwards.
        synchronized (RobotApiManager.class) {
            mIsRelease = true;
            sInstance = null;
            mIsInit = false;
            if (mNuwaRobotAPI != null) {
                mNuwaRobotAPI.motionStop(false);
                mNuwaRobotAPI.hideWindow(false);
                mNuwaRobotAPI.stopSensor(0);
                mNuwaRobotAPI.release();
            }
            mNuwaRobotAPI = null;
        }
    }

    public NuwaRobotAPI getNuwaRobotAPI() {
        return mNuwaRobotAPI;
    }

    public String getClientId() {
        if (mClientId != null) {
            // Returns a new String equal to the stored id, or null before init.
            return new String(mClientId);
        }
        return null;
    }

    /**
     * Shows the window before playing; onCompleteOfMotionPlay stops the motion and hides the
     * window again.
     */
    public void motionPlay(String MotionName){
        mNuwaRobotAPI.showWindow(false);
        mNuwaRobotAPI.motionPlay(MotionName,false);
    }

    /**
     * Returns the same singleton as getInstance, not a separate object.
     */
    public RobotApiManager getVoiceManager() {
        return getInstance();
    }

    /**
     * Robot event handler registered in init; every callback except service start and motion
     * completion has an empty body.
     */
    private RobotEventListener mRobotEventListener = new RobotEventListener() {

        @Override
        public void onWikiServiceStart() {
            mNuwaRobotAPI.hideWindow(false);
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
            // Stops and hides after each finished motion, undoing the showWindow done in
            // motionPlay.
            Log.d(TAG, "onCompleteOfMotionPlay: ");
            mNuwaRobotAPI.motionStop(false);
            mNuwaRobotAPI.hideWindow(false);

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
    };
    /**
     * Voice event handler registered in init; every callback has an empty body, so voice events
     * are received but ignored.
     */
    private VoiceEventListener mVoiceEventListener = new VoiceEventListener() {
        @Override
        public void onWakeup(boolean result, String wakeup_word, float direction) {

        }

        @Override
        public void onHotwordChange(HotwordState state, HotwordType type, String word) {

        }

        @Override
        public void onMixUnderstandComplete(boolean result, ResultType resultType, String result_str) {

        }

        @Override
        public void onSpeechRecognizeComplete(boolean result, ResultType resultType, String result_str) {

        }

        @Override
        public void onSpeech2TextComplete(boolean result, String result_str) {

        }

        @Override
        public void onTTSComplete(boolean result) {

        }

        @Override
        public void onListenVolumeChanged(ListenType type, int vol) {

        }

        @Override
        public void onSpeechState(ListenType listenType, SpeechState speechState) {

        }

        @Override
        public void onSpeakState(SpeakType speakType, SpeakState speakState) {

        }

        @Override
        public void onGrammarState(boolean result, String grammar_name) {

        }
    };

    /**
     * Sends the linear and angular values as two separate calls, move first and then turn.
     */
    public void controlMove(float linear, float angular) {
        mNuwaRobotAPI.move(linear);
        mNuwaRobotAPI.turn(angular);
    }

    public void controlHead(int iMotor, int iDirection, float fSpeed, float radian) {
        // Any positive motor id is passed through unchanged; zero or negative ids fall back to
        // motor 2.
        if (iMotor > 0) {
            mNuwaRobotAPI.ctlMotor(iMotor, fSpeed, radian);
        } else {
            mNuwaRobotAPI.ctlMotor(2, fSpeed, radian);
        }
    }
}
