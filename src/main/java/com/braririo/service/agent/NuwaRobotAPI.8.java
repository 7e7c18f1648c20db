package com.braririo.service.agent;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import com.braririo.lib.net.Message;
import com.braririo.service.custombehavior.CustomBehavior;
import com.braririo.service.custombehavior.SystemBehaviorManager;
import com.braririo.service.hardware.IJointMotorInfo;
import com.braririo.service.hardware.IRobotInfo;
import com.braririo.utils.WorkerThread;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class NuwaRobotAPI extends BaseAgent {
    /**
     * Hold time in milliseconds that separates a tap from a long press; it is read on every down()
     * and up(), so changes affect the next touch.
     */
    public static int ON_LONG_PRESS_TIMEOUT = 1000;
    static final String TAG = "xxx_NuwaAPIAgent";
    private static int mNuwaSdkType;
    Handler mSendAIDLHandler;
    RobotEventListener mRobotEventListener0;
    RobotEventListener mRobotEventListenerEx;
    MOVE mMoveState = MOVE.STOP;
    List<JointMotor> mJointMotors;
    String mRobotName;

    public class JointMotor {
        public String mName;
        public float mDegreeMax;
        public float mDegreeMin;
        public float mSpeedMax;
        public float mSpeedMin;
    }

    /**
     * An unknown enum name in the message makes Enum.valueOf throw IllegalArgumentException, and a
     * missing or non-numeric direction makes Float.valueOf throw; neither is caught here.
     */
    private void handleRemoteVoiceCallback(Message message) {
        String api = message.getStringParam("api");
        switch (api) {
            case "onWakeup":
                float direction = Float.valueOf(message.getStringParam("direction"));
                onWakeup(message.getBooleanParam("isError"), message.getStringParam("score"), direction);
                break;

            case "onTTSComplete":
                onTTSComplete(message.getBooleanParam("isError"));
                break;

            case "onSpeechRecognizeComplete":
                onSpeechRecognizeComplete(message.getBooleanParam("isError")
                        , Enum.valueOf(VoiceEventListener.ResultType.class, message.getStringParam("ResultType"))
                        , message.getStringParam("json")
                );
                break;

            case "onSpeech2TextComplete":
                onSpeech2TextComplete(message.getBooleanParam("isError")
                        , message.getStringParam("json")
                );
                break;

            case "onMixUnderstandComplete":
                onMixUnderstandComplete(message.getBooleanParam("isError")
                        , Enum.valueOf(VoiceEventListener.ResultType.class, message.getStringParam("ResultType"))
                        , message.getStringParam("json")
                );
                break;

            case "onSpeechState":
                onSpeechState(Enum.valueOf(VoiceEventListener.ListenType.class, message.getStringParam("ListenType"))
                        , Enum.valueOf(VoiceEventListener.SpeechState.class, message.getStringParam("SpeechState"))

                );
                break;

            case "onSpeakState":
                onSpeakState(Enum.valueOf(VoiceEventListener.SpeakType.class, message.getStringParam("SpeakType"))
                        , Enum.valueOf(VoiceEventListener.SpeakState.class, message.getStringParam("SpeakState"))
                );
                break;

            case "onGrammarState":
                // The "onGrammarState" key is dispatched to onGrammarStatue.
                onGrammarStatue(message.getBooleanParam("isError"), message.getStringParam("info"));
                break;

            case "onListenVolumeChanged":
                onListenVolumeChanged(Enum.valueOf(VoiceEventListener.ListenType.class, message.getStringParam("ListenType")), message.getIntParam("volume"));
                break;

            default:
                Log.e(TAG, "not support API : " + api);
                break;
        }
    }

    /**
     * Returns true once the command is queued on mSendAIDLHandler, not when the service has
     * applied it. The ID must map to a known joint, so this fails until retrieveRobotInfo has
     * filled the motor list.
     */
    public boolean disableMotionSto(int id) {
        if (findJointMotor(id) != null) {
            if (null != mSendAIDLHandler) {
                mSendAIDLHandler.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              String strId = String.valueOf(id);
                                              NuwaRobotAPI.this.send2Svr(new String[]{"motion", "motion_op_disable_sto", strId}, 1);
                                          }
                                      }
                );
                return true;
            } else {
                Log.e(TAG, "disableMotionSto: failed because of null mSendAIDLHandler!");
            }
        } else {
            Log.e(TAG, "disableMotionSto: failed because of invalid ID(" + id + ")!");
        }

        return false;
    }

    public boolean enableMotionSto(int id) {
        // Uses a default delay of 3.
        return enableMotionSto(id, 3);
    }

    public boolean enableMotionSto(int id, int delay) {
        if (findJointMotor(id) != null) {
            // Only delays from 1 to 255 are accepted; anything else returns false and sends
            // nothing.
            if ((delay > 0) && (delay < 256)) {
                if (null != mSendAIDLHandler) {
                    mSendAIDLHandler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  String strId = String.valueOf(id);
                                                  String strDelay = String.valueOf(delay);

                                                  Log.d(TAG, "enableMotionSto: strId=" + strId + "; strDelay=" + strDelay);

                                                  NuwaRobotAPI.this.send2Svr(new String[]{"motion", "motion_op_enable_sto", strId, strDelay}, 1);
                                              }
                                          }
                    );
                    return true;
                } else {
                    Log.e(TAG, "enableMotionSto: failed because of null mSendAIDLHandler!");
                }
            } else {
                Log.e(TAG, "enableMotionSto: failed because of invalid delay!");
            }
        } else {
            Log.e(TAG, "enableMotionSto: failed because of invalid ID(" + id + ")!");
        }

        return false;
    }

    /**
     * Blocks the caller on a synchronous service call. Returns -1 for an unknown ID or when the
     * reply is null or not an integer.
     */
    public int getMotionStoDelay(int id) {
        int delay = -1;
        String strDelay;

        JointMotor jointMotor = findJointMotor(id);
        if (jointMotor != null) {
            strDelay = NuwaRobotAPI.this.send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "sync_aidl_motion_op_get_sto_delay", String.valueOf(id)}, 1);

            try {
                delay = Integer.valueOf(strDelay);

                Log.d(TAG, "getMotionStoDelay: delay=" + delay);

            } catch (Exception e) {
                Log.e(TAG, "getMotionStoDelay: failed because of illegal strDelay!");
                Log.e(TAG, e.toString());
            }
        } else {
            Log.e(TAG, "getMotionStoDelay: failed because of invalid ID(" + id + ")!");
        }

        return delay;
    }

    private void initSystemBehaviorManager() {
        // Type 0 is the only type that gets the local behavior service; every other type only logs
        // an error, and the behavior methods below do the same.
        if (mNuwaSdkType == 0) {
            SystemBehaviorManager.init(mCx);
            SystemBehaviorManager().connectService(mCx);
        } else {
            Log.e(TAG, "SystemBehaviorService NOT SUPPORT ON REMOTE TYPE");
        }
    }

    public SystemBehaviorManager SystemBehaviorManager() {
        return SystemBehaviorManager.getInstance();
    }

    public void registerCustomBehavior(String word, CustomBehavior behavior) {
        if (mNuwaSdkType == 0) {
            SystemBehaviorManager().registerCustomBehavior(word, behavior);
        } else {
            Log.e(TAG, "SystemBehaviorService NOT SUPPORT ON REMOTE TYPE");
        }
    }

    public void unregisterCustomBehavior(String word) {
        if (mNuwaSdkType == 0) {
            SystemBehaviorManager().unregisterCustomBehavior(word);
        } else {
            Log.e(TAG, "SystemBehaviorService NOT SUPPORT ON REMOTE TYPE");
        }
    }

    public void setWelcomeSentence(String[] sentences) throws RemoteException {
        if (mNuwaSdkType == 0) {
            SystemBehaviorManager().setWelcomeSentence(sentences);
        } else {
            Log.e(TAG, "SystemBehaviorService NOT SUPPORT ON REMOTE TYPE");
        }
    }

    public void resetWelcomeSentence() throws RemoteException {
        if (mNuwaSdkType == 0) {
            SystemBehaviorManager().resetWelcomeSentence();
        } else {
            Log.e(TAG, "SystemBehaviorService NOT SUPPORT ON REMOTE TYPE");
        }
    }

    public void notifyBehaviorFinished() throws RemoteException {
        if (mNuwaSdkType == 0) {
            SystemBehaviorManager().notifyBehaviorFinished();
        } else {
            Log.e(TAG, "SystemBehaviorService NOT SUPPORT ON REMOTE TYPE");
        }
    }

    /**
     * IDs 1 to 10 are resolved to a joint name and matched exactly against mJointMotors; the first
     * match wins. Returns null for any other ID or when the list is null or empty.
     */
    private JointMotor findJointMotor(int id) {
        String name = convMotorName(id);
        Log.v(TAG, "id=" + id + ",name=" + name);

        if(name != null) {
            if (mJointMotors != null && mJointMotors.size() > 0) {
                for (JointMotor joint : mJointMotors) {
                    if (joint.mName.compareTo(name) == 0) {
                        Log.i(TAG, "Found matched Joint Motor: " + joint.mName);
                        return joint;
                    }
                }
            }
        }

        Log.i(TAG, "Fail to find Joint Motor!!!");

        return null;
    }

    public void retrieveRobotInfo() {
        IRobotInfo robotInfo = getRobotInfo();

        // A list is created first so there is always an object to lock on.
        if (mJointMotors == null) {
            mJointMotors = new ArrayList<JointMotor>();
        }

        synchronized (mJointMotors) {
            if (robotInfo != null) {
                mRobotName = robotInfo.mName;
                Log.i(TAG, "Robot Name: " + mRobotName);

                if (robotInfo.mJointMotorInfos != null && robotInfo.mJointMotorInfos.size() > 0) {
                    // A fresh list replaces the old one instead of clearing it, so code still
                    // holding the old reference keeps seeing the previous motors.
                    mJointMotors = new ArrayList<JointMotor>();
                    for (IJointMotorInfo motorInfo : robotInfo.mJointMotorInfos) {
                        JointMotor motor = new JointMotor();
                        motor.mName = motorInfo.mName;
                        motor.mDegreeMax = motorInfo.mDegreeMax;
                        motor.mDegreeMin = motorInfo.mDegreeMin;
                        motor.mSpeedMax = motorInfo.mSpeedMax;
                        motor.mSpeedMin = motorInfo.mSpeedMin;
                        Log.i(TAG, "Add Joint Motor " + motor.mName + " into List");
                        mJointMotors.add(motor);
                    }
                } else {
                    mJointMotors.clear();
                    Log.e(TAG, "failed because of robot hardware joint motor information is null!!!");
                }
            } else {
                // With no hardware info, the name becomes empty and the motor list empty, so every
                // motor ID lookup fails afterwards.
                Log.e(TAG, "failed because of robot hardware information is null!!!");
                mRobotName = "";
                mJointMotors.clear();
            }
        }

        dumpRobotInfo();
    }

    /**
     * After a reset the list is empty but never null, so later lookups fail by ID rather than on a
     * null list.
     */
    public void resetRobotInfo() {
        Log.i(TAG, "Reset Robot information");
        mRobotName = "";
        if (mJointMotors != null) {
            synchronized (mJointMotors) {
                mJointMotors.clear();
            }
        }else{
            mJointMotors = new ArrayList<JointMotor>();
        }
    }

    public void dumpRobotInfo() {
        if (mJointMotors != null) {
            synchronized (mJointMotors) {
                Log.i(TAG, "================== " + mRobotName + " =================");

                Log.i(TAG, "Robot Name = " + mRobotName);

                for (JointMotor info : mJointMotors) {
                    Log.i(TAG, "Robot Joint Motors : Name = " + info.mName);
                    Log.i(TAG, "Robot Joint Motors : mDegreeMax(Deg)  = " + info.mDegreeMax);
                    Log.i(TAG, "Robot Joint Motors : mDegreeMin(Deg)  = " + info.mDegreeMin);
                    Log.i(TAG, "Robot Joint Motors : mSpeedMax(Deg/s) = " + info.mSpeedMax);
                    Log.i(TAG, "Robot Joint Motors : mSpeedMin(Deg/s) = " + info.mSpeedMin);
                    Log.i(TAG, "Robot Joint Motors : ");
                }

                Log.i(TAG, "========================================");
            }
        } else {
            Log.i(TAG, "Robot Hardware information Not exist!!!");
        }
    }

    /**
     * Returns null for any ID outside 1 to 10, and findJointMotor treats that as no match.
     */
    private String convMotorName(int id){
        String name = null;
        switch(id) {
            case 1:
            {
                name = "neck_y";
                break;
            }
            case 2:
            {
                name = "neck_z";
                break;
            }
            case 3:
            {
                name = "right_shoulder_z";
                break;
            }
            case 4:
            {
                name = "right_shoulder_y";
                break;
            }
            case 5:
            {
                name = "right_shoulder_x";
                break;
            }
            case 6:
            {
                name = "right_elbow_y";
                break;
            }
            case 7:
            {
                name = "left_shoulder_z";
                break;
            }
            case 8:
            {
                name = "left_shoulder_y";
                break;
            }
            case 9:
            {
                name = "left_shoulder_x";
                break;
            }
            case 10:
            {
                name = "left_elbow_y";
                break;
            }
            default:
            {
                name = null;
                break;
            }
        }
        return name;
    }

    class MyValueAnimator extends ValueAnimator {
        /**
         * Counted down once by free(), which releases a single pending await() for a synchronous
         * animation.
         */
        final CountDownLatch cd = new CountDownLatch(1);
        public boolean _sync;
        public MOVE _state;

        public MyValueAnimator(MOVE move, boolean sync) {
            _sync = sync;
            _state = move;
        }

        // Blocks only when created as a synchronous animation
        public void await() throws InterruptedException {
            if (_sync) {
                cd.await();
            }
        }

        /**
         * No-op for asynchronous animations. Extra calls after the first have no effect because
         * the latch is already at zero.
         */
        public void free() {
            if (_sync) {
                cd.countDown();
            }
        }
    }

    class MyMoveHandler extends Handler {
        public MyMoveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(android.os.Message msg) {
            // msg.what is read as a MOVE ordinal, so senders must use MOVE.ordinal() and a value
            // outside 0..5 throws ArrayIndexOutOfBoundsException. Because dispatchMessage is
            // overridden without calling super, posted Runnables never run and only msg.what is
            // read.
            MOVE move = MOVE.values()[msg.what];
            Log.d("ooxx", "msg:" + move + ", pre:" + NuwaRobotAPI.this.mMoveState);
            switch (move) {
                case FORWARD:
                    // A repeated request for the current direction is dropped, so holding a key
                    // that resends FORWARD does not restart the ramp.
                    if (NuwaRobotAPI.this.mMoveState == MOVE.FORWARD) {
                        return;
                    }
                    // When switching directions, the current motion is stopped synchronously
                    // before the new ramp starts, so two ramps never overlap.
                    if (NuwaRobotAPI.this.mMoveState != MOVE.STOP) {
                        NuwaRobotAPI.this._stopInAccelerationExSync();
                    }
                    NuwaRobotAPI.this.mMoveState = MOVE.FORWARD;
                    // Ramp from 0.01 to 0.1 over 2000 ms; BACKWARD uses the same values negated.
                    NuwaRobotAPI.this.moveInSpeed(2000L, 0.01F, 0.1F, MOVE.FORWARD, true);
                    break;
                case BACKWARD:
                    if (NuwaRobotAPI.this.mMoveState == MOVE.BACKWARD) {
                        return;
                    }
                    if (NuwaRobotAPI.this.mMoveState != MOVE.STOP) {
                        NuwaRobotAPI.this._stopInAccelerationExSync();
                    }
                    NuwaRobotAPI.this.mMoveState = MOVE.BACKWARD;
                    NuwaRobotAPI.this.moveInSpeed(2000L, -0.01F, -0.1F, MOVE.BACKWARD, true);
                    break;
                case STOP:
                    // The state is set before stopping, so a FORWARD or BACKWARD queued behind
                    // this one starts a new ramp instead of being dropped.
                    NuwaRobotAPI.this.mMoveState = MOVE.STOP;
                    NuwaRobotAPI.this._stopInAccelerationExSync();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Constants are sent as message codes by ordinal, so reordering or inserting entries changes
     * what existing senders mean.
     */
    enum MOVE {
        STOP,
        FORWARD,
        BACKWARD,
        STOP_TURN,
        TURN_RIGHT,
        TURN_LEFT
    }

    public abstract static class TtsScpHelper implements Runnable {
        public boolean bHaseNext;
        CountDownLatch cdl;

        public TtsScpHelper(CountDownLatch cdl) {
            this.cdl = cdl;
        }
    }

    public abstract static class MotionScpHelper implements Runnable {
        public boolean bHaseNext;
        CountDownLatch cdl;

        public MotionScpHelper(CountDownLatch cdl) {
            this.cdl = cdl;
        }
    }

    public abstract static class MotionRunable implements Runnable {
        public Object mTag;
        public boolean bHaseNext;

        public MotionRunable(Object mTag, boolean bHaseNext) {
            this.mTag = mTag;
            this.bHaseNext = bHaseNext;
        }
    }

    // Message 3 reports a tap, message 4 a long press
    private class TouchHandler extends Handler {
        boolean mStillPressed;
        long timeOfTouchDown;
        long timeOfTouchUp;
        int type;

        TouchHandler() {}

        /**
         * Runs on the looper of the given handler, so touch callbacks arrive on that thread; type
         * is passed through unchanged to onTap and onLongPress.
         */
        TouchHandler(int type, Handler handler) {
            super(handler.getLooper());
            this.type = type;
        }

        void down() {
            Log.d("xxx_touch", "down");
            mStillPressed = true;
            timeOfTouchUp = 0L;
            timeOfTouchDown = System.currentTimeMillis();
            // Message 4 fires after the timeout and reports a long press only if up() has not
            // cleared mStillPressed by then.
            sendEmptyMessageDelayed(4, NuwaRobotAPI.ON_LONG_PRESS_TIMEOUT);
        }

        void up() {
            Log.d("xxx_touch", "up");
            mStillPressed = false;
            timeOfTouchUp = System.currentTimeMillis();
            // For a hold longer than the timeout, the delayed message 4 has already reported the
            // long press, so nothing more is sent here.
            if (timeOfTouchUp - timeOfTouchDown > NuwaRobotAPI.ON_LONG_PRESS_TIMEOUT) {
                Log.d("xxx_touch", "long press event");
            } else {
                Log.d("xxx_touch", "quick tap event");
                // Pending tap and long-press messages are removed so a short touch yields exactly
                // one tap and no long press.
                removeMessages(3);
                removeMessages(4);
                // The tap is handled immediately rather than queued; mStillPressed is already
                // false, so handleMessage accepts it.
                handleMessage(obtainMessage(3));
            }
            Log.d("xxx_touch", "\n\n");
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            if (what != 3) {
                if (what == 4 && mStillPressed) {
                    Log.d("xxx_touch", "onLongPress:" + type);
                    // Both listeners get the event, the Ex listener first; either may be null.
                    if (NuwaRobotAPI.this.mRobotEventListenerEx != null) {
                        NuwaRobotAPI.this.mRobotEventListenerEx.onLongPress(type);
                    }
                    if (NuwaRobotAPI.this.mRobotEventListener0 != null) {
                        NuwaRobotAPI.this.mRobotEventListener0.onLongPress(type);
                    }
                }
            } else if (!mStillPressed) {
                Log.d("xxx_touch", "onTap:" + type);
                if (NuwaRobotAPI.this.mRobotEventListenerEx != null) {
                    NuwaRobotAPI.this.mRobotEventListenerEx.onTap(type);
                }
                if (NuwaRobotAPI.this.mRobotEventListener0 != null) {
                    NuwaRobotAPI.this.mRobotEventListener0.onTap(type);
                }
            }
        }
    }

    private class BkWorker extends WorkerThread {
        public static final int MSGBASE = 2200;

        public BkWorker(String message) {
            super(message);
        }

        @Override
        protected void handleMessage(android.os.Message msg) {
            Log.d(TAG, "handleMessage what=" + msg.what);

            // The base class handles every message first; this class adds no codes of its own.
            super.handleMessage(msg);

            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    public static String getVersion() {
        return "2.1.0.08-4065f9a (2022-05-19)";
    }
}
