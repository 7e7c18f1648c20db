/*
 * Facade that turns app calls into string-array commands for a robot service and turns the
 * service's events into callbacks. Most commands are posted to a send worker and leave through
 * send2Svr, or through sendByCM when mNuwaSdkType is 1, while queries block in send2SvrSync. Local
 * events are reposted to a receive worker and parsed by _internalHandleEvent; remote ones are
 * dispatched by handleRemoteCallback. Handlers serve any one-shot Script callback or notifier
 * Runnable first, then mRobotEventListenerEx, then mRobotEventListener0. Blocking helpers wait on
 * a CountDownLatch that such a notifier releases. A move worker runs MyMoveHandler's speed ramps
 * and the TouchHandlers that derive taps and long presses.
 */
package com.braririo.service.agent;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.service.IClientId;
import com.braririo.utils.WorkerThread;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import android.animation.Animator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.content.ComponentName;
import com.braririo.service.facecontrol.IonCompleteListener;
import com.braririo.service.facecontrol.UnityFaceManager;
import com.braririo.service.facecontrol.utils.ServiceConnectListener;
import android.os.RemoteException;
import com.braririo.service.custombehavior.CustomBehavior;
import com.braririo.service.custombehavior.SystemBehaviorManager;
import com.braririo.service.hardware.IJointMotorInfo;
import com.braririo.service.hardware.IRobotInfo;

/**
 * This is the main class that an app uses to control KiWi
 * <p>
 * <li>The Use Case:</li>
 * <li>
 * <ul><b>1. Declare NuwaRobotAPI object on top level
 *    <pre>
 *            public class KiWiDemoMainActivity extends Activity {
 *                NuwaRobotAPI mRobotAPI;
 *    </pre>
 * </ul>
 * <ul><b>2. Create a NuwaRobotAPI in onCreate()
 *    <pre>
 *            mRobotAPI = new NuwaRobotAPI(this, clientId);
 *            [you'll need implement the interface IClientId by yourself]
 *            Please use notifyKiWiServiceReady() to register a callback
 *            notification when the service is ready.
 *    </pre>
 * </ul>
 * <ul><b>3. If your Activity disappear for a long time. Please call release()
 *    <pre>
 *           @Override
 *           protected void onDestroy() {
 *              mRobotAPI.release();
 *              super.onDestroy();
 *           }
 *           The release() will release the worker threads of this client.
 *    </pre>
 * </ul>
 * </li>
 * <p>
 * Nuwa Robot API. Main class to communicate with NuwaRobot
 * <p>
 * Robot API facade. Each call is routed either to the local service through send2Svr or
 * send2SvrSync, or to a remote peer through the Connection Manager, depending on mNuwaSdkType.
 * <p>
 * Dispatches incoming service events and forwards them to the registered
 * callbacks and listeners.
 */
@SuppressWarnings("WeakerAccess")
public final class NuwaRobotAPI extends BaseAgent {

    /**
     * sendByCM and sendVoiceCmdByCM write the same target as a literal instead of using this
     * constant, so changing the constant does not change those calls.
     */
    public static final String TARGET_KIWISDK_CONTROL_AGENT = "com.braririo.service.nuwasdkcontrolagent";
    /**
     * Locale strings such as "zh_TW". startTTS(String, String) forwards whatever string it is
     * given as the "language" speak parameter, so one of these or any other value can be passed
     * there.
     */
    public static final String SPANISH 				= "es_ES";
    public static final String ENGLISH 				= "en";
    public static final String JAPAN 				= "ja_JP";
    public static final String CHINESE_TAIWAN		= "zh_TW";
    public static final String CHINESE_HONGKONG		= "zh_HK";
    public static final String CHINESE_CHINA		= "zh_CN";
    public static final String KOREN				= "ko_KR";
    /**
     * Each non-zero code is a single bit, so several can share one int. For example 0x0060 holds
     * both ERROR_FW_WHEEL and ERROR_MAINBOARD_COMM_FAIL, and a flag word such as the result of
     * getRobotErrorFlag is tested with a bitwise AND.
     */
    public static final int ERROR_NONE 				= 0x0000;
    public static final int ERROR_FW_AIMOTOR 		= 0x0010;
    public static final int ERROR_FW_WHEEL 			= 0x0020;
    public static final int ERROR_MAINBOARD_COMM_FAIL 	= 0x0040;
    public static final int ERROR_MOTOR_VERSION 	= 0x0400;
    /**
     * Single-bit sensor values. pir() requests 2 (SENSOR_PIR) and touch() requests 1
     * (SENSOR_TOUCH). pirEnd, touchEnd and the once variants request 0 (SENSOR_NONE), all through
     * requestSensor.
     */
    public static final int SENSOR_NONE 			= 0x0000;
    public static final int SENSOR_TOUCH 			= 0x0001;
    public static final int SENSOR_PIR 				= 0x0002;
    public static final int SENSOR_DROP 			= 0x0004;
    public static final int SENSOR_SYSTEM_ERROR 	= 0x0008;
    public static final int SENSOR_RAW_TOUCH 		= 0x0010;
    /**
     * Ids 1 to 10 are the only ones convMotorName maps to joint names, so they are the ids the sto
     * methods accept. Any other id makes findJointMotor return null.
     */
    public static final int MOTOR_NECK_Y 	= 1;
    public static final int MOTOR_NECK_Z 	= 2;
    public static final int MOTOR_RIGHT_SHOULDER_Z 	= 3;
    public static final int MOTOR_RIGHT_SHOULDER_Y 	= 4;
    public static final int MOTOR_RIGHT_SHOULDER_X 	= 5;
    public static final int MOTOR_RIGHT_ELBOW_Y = 6;
    public static final int MOTOR_LEFT_SHOULDER_Z 	= 7;
    public static final int MOTOR_LEFT_SHOULDER_Y 	= 8;
    public static final int MOTOR_LEFT_SHOULDER_X 	= 9;
    public static final int MOTOR_LEFT_ELBOW_Y= 10;
    /**
     * Values for mNuwaSdkType. The routing checks in this class compare against the literals 0 and
     * 1, not against these names.
     */
    public static final int SDK_TYPE_ROBOT = 0;
    public static final int SDK_TYPE_REMOTE = 1;
    public static final int SLAM_ROUTE_MAP = 8;
    public static final int SLAM_GOTO_GO = 9;
    public static final int SLAM_GOTO_STOP = 10 ;
    /**
     * touchDetector sends touch point N (1 to 6) to the TouchHandler built with the same position
     * value, and onTap and onLongPress report that value.
     */
    public static final int POSITION_HEAD = 1;
    public static final int POSITION_CHEST = 2;
    public static final int POSITION_RIGHT_HAND = 3;
    public static final int POSITION_LEFT_HAND = 4;
    public static final int POSITION_LEFT_FACE = 5;
    public static final int POSITION_RIGHT_FACE = 6;
    public static final int FOLLOW_START = 1;
    public static final int FOLLOW_UPDATE = 2;
    public static final int FOLLOW_STOP = 4;
    /**
     * Milliseconds, read at every down() and up(). The field is public and static, so a change
     * applies to all TouchHandlers of all instances from the next press on.
     */
    public static int ON_LONG_PRESS_TIMEOUT = 1000;
    public static int ON_TAP_TIMEOUT = 150;
    // Touch event kinds
    private static final int DOWN = 1;
    private static final int UP = 2;
    /**
     * TouchHandler posts and tests the literals 3 and 4, which match TAP and LONG_PRESS.
     */
    private static final int TAP = 3;
    private static final int LONG_PRESS = 4;
    /**
     * Joint limits that retrieveRobotInfo copies from the service's IJointMotorInfo. dumpRobotInfo
     * labels the degree fields in degrees and the speed fields in degrees per second. As an inner
     * class, each instance needs an enclosing NuwaRobotAPI.
     */
    public class JointMotor {
        public String mName;
        public float  mDegreeMax;
        public float  mDegreeMin;
        public float  mSpeedMin;
        public float  mSpeedMax;
    };

    // Animator that can optionally be awaited until free() is called
    class MyValueAnimator extends ValueAnimator {
        /**
         * Count of one: free() opens the latch, and later calls have no further effect. The latch
         * is never reset, so each animator can be awaited only once. When _sync is false, await()
         * returns at once and free() does nothing.
         * Released only by free(), which the end listeners call. Cancelling a started animator
         * also delivers onAnimationEnd, so a waiting caller is released on cancel as well as on
         * normal completion.
         */
        final CountDownLatch cd = new CountDownLatch(1);
        /**
         * When false, await() and free() do nothing, so moveInSpeed with sync false returns as
         * soon as the start has been posted.
         */
        public boolean _sync;
        /**
         * The move this ramp serves. stopInAcceleration reads it to ignore a stop request while
         * the latest ramp is a STOP ramp.
         */
        public MOVE _state;

        public MyValueAnimator(MOVE state, boolean sync) {
            _sync = sync;
            _state = state;
        }

        /**
         * The animator is started on the send worker and delivers its end callback there. A caller
         * that runs await() on the send worker with _sync true would therefore never be released.
         */
        public void await() throws InterruptedException {
            if(_sync) {
                cd.await();
            }
        }

        public void free() {
            if(_sync) {
                cd.countDown();
            }
        }
    }

    /**
     * Travels as ordinal() in Message.what to MyMoveHandler, which decodes it with values()[what].
     * Only STOP, FORWARD and BACKWARD have cases there; the turn states are kept in mTurnState
     * only.
     */
    enum MOVE {
        STOP,
        FORWARD,
        BACKWARD,
        STOP_TURN,
        TURN_RIGHT,
        TURN_LEFT
    }

    /**
     * retrieveRobotInfo fills the list and resetRobotInfo empties it. Those two and dumpRobotInfo
     * synchronize on the list object itself, which is why it is cleared and refilled rather than
     * replaced.
     */
    List<JointMotor> mJointMotors;
    /**
     * Set only by the five-argument constructor. sendByCM and sendVoiceCmdByCM dereference both
     * fields, so remote routing needs an instance built that way.
     */
    private ConnectionManager connectionManager;
    private Connection connection;
    /* SDK type: 0 = local (on robot), 1 = remote (via Connection Manager) */
    /**
     * Nuwa SDK type
     * 1 - commands are sent through sendByCM, otherwise through send2Svr
     */
    private static int mNuwaSdkType;
    public static int getSdkType() { return mNuwaSdkType; }

    static final String TAG = "xxx_NuwaAPIAgent";
    /**
     * Overwritten by every constructor and cleared by deinit when mRef reaches zero. buildScript
     * and ttsPlayAsync go through this field rather than through a particular instance.
     */
    static NuwaRobotAPI gRobot;
    /**
     * Incremented by each constructor and decremented by deinit. Script.deinit and the clearing of
     * gRobot happen only when the count falls to zero.
     */
    static int mRef;

    /**
     * This function get current NuwaRobotAPI instance
     *
     * @return NuwaRobotAPI object
     */
    public static NuwaRobotAPI getInst() {
        // Null before any constructor runs and after the last release. With several instances it
        // is the most recently constructed one.
        return gRobot;
    }


    /**
     * Name from the last retrieveRobotInfo. It is "" after resetRobotInfo or when the service
     * returned no robot info.
     */
    String mRobotName;
    /**
     * A "service active" event or remote onWikiServiceStart sets it true; idle, stop and crash set
     * it false. buildScript and getSurfaceState do no work while it is false, and
     * notifyKiWiServiceReady stores its Runnable instead of posting it.
     */
    boolean bInitReady;
    /**
     * The moveInSpeed update listener sends move() only while this is true. stopInAcceleration
     * clears it at once, so a ramp that is about to be cancelled stops issuing commands first.
     */
    boolean bMoving;
    /**
     * Latest ramp from moveInSpeed. _cancelMove and stopInAcceleration cancel it on the send
     * worker, the thread it was started on.
     */
    MyValueAnimator mAnimSpeed;
    /**
     * Wall-clock time of the last motion start. It is used only for the interval that
     * onStopOfMotionPlay logs.
     */
    long mPlayTime;
    /**
     * Last pose string from onGetCameraPose. getCameraPoseSync returns this field whether or not a
     * new reply arrived.
     */
    String mPose;
    /**
     * onSyncTalk stores replies here and getSyncResult reads them. This field starts null, while
     * mSync_SURFACE_STATE starts as "0".
     */
    String mSync_SLAM;
    /**
     * One handler per POSITION_ value. init() rebuilds all six on the move worker's looper.
     */
    TouchHandler mTouchHandler1;
    TouchHandler mTouchHandler2;
    TouchHandler mTouchHandler3;
    TouchHandler mTouchHandler4;
    TouchHandler mTouchHandler5;
    TouchHandler mTouchHandler6;
    /**
     * Guards mNotifyMotion_ both when setNotifyMotion installs it and when notifyMotionComplete
     * runs a counted notifier.
     */
    Object mLockNotifyMotion = new Object();
    /**
     * Set on the caller thread, before the command is queued, by the named, path and Uri
     * motionPlay variants and by motionPlayLocal. Cleared by motionStop, by
     * onErrorOfMotionPlay(int, String) and by any stop that is not for a replaced motion.
     * motionNext reads it to decide whether to stop first.
     */
    boolean bMotionPlaying = false; //whether is playing motion
    /**
     * motionPrepare sets this true and bMotionLoadingOk false. onPrepareMotion then sets both to
     * the outcome, and motionPlay() plays only when both are true.
     */
    boolean bMotionLoading = false; //whether is loading motion
    boolean bMotionLoadingOk = false; //if loading motion is successful
    /**
     * Guards mNotifyTTS_ between ttsNext, which installs it, and notifyTTSComplete, which runs and
     * clears it.
     */
    Object mLockTTS = new Object();
    /**
     * Set by startTTS and cleared by stopTTS and onTTSComplete. ttsNext stops the current speech
     * first when it is true. pauseTTS, resumeTTS and startTTSandRecognize leave it unchanged.
     */
    boolean bTTSPlaying = false;
    /**
     * getCameraPoseSync and syncTalk each hold their lock for the whole wait. Each shares one
     * notifier field, which a second concurrent caller would overwrite.
     */
    Object mLockCameraPose = new Object();
    Object mLockTalk = new Object();
    /**
     * Initial value, so getSurfaceState reports false until a surface-state reply has been stored.
     */
    String mSync_SURFACE_STATE = "0";
    /**
     * Held while notifyWaitPools walks a latch list and empties it.
     */
    Object _lock = new Object();
    /**
     * askUser2 installs mMixResultCallback and mNotifyMixResult_ under this lock, and
     * notifyMixResultComplete runs and clears them under it. A result therefore cannot run between
     * the two assignments.
     */
    Object mLockMixmode = new Object(); // 此Object用来进行适当的加锁工作
    /**
     * Last value a ramp sent through move(). turnLeftEx and turnRightEx pick their turn rate from
     * its magnitude, and _stopInAccelerationExSync ramps down from it.
     */
    float mSpeedValue = 0.0F;
    /**
     * The Ex methods read it on the caller thread. MyMoveHandler writes it on the move worker, and
     * stopInAccelerationEx and resetMoveEx write it on the caller thread.
     */
    MOVE mMoveState = MOVE.STOP;
    /**
     * Used only to ignore repeated turnLeftEx, turnRightEx or stopTurnEx calls, so each change of
     * direction sends a single turn() command.
     */
    MOVE mTurnState = MOVE.STOP_TURN;

    /**
     * Local-robot constructor. It forces mNuwaSdkType to SDK_TYPE_ROBOT, starts the workers and
     * registers this object as gRobot.
     */
    public NuwaRobotAPI(Context context, IClientId id) {
        super(context, id);
        // setCallback runs before init() creates the receive worker. An event arriving in between
        // would be dropped by the null check in internalHandleEvent.
        setCallback(mUserCallback = new Callback() {
            @Override
            public void handleEvent(String[] tv, byte[] data) {
                internalHandleEvent(tv, data);
            }
        });
        // mNuwaSdkType is static, so the type of the last constructed instance applies to all
        // instances. It is set before init(), which reads it.
        mNuwaSdkType = SDK_TYPE_ROBOT;
        init();
        gRobot = this;
        mRef++;
        // Starts with an empty joint list. The real data arrives when onWikiServiceStart calls
        // retrieveRobotInfo.
        resetRobotInfo();
    }
    /**
     * Like the two-argument constructor, but the given type is written to the static mNuwaSdkType
     * before init(). It therefore also changes routing for every existing instance.
     */
    public NuwaRobotAPI(Context context, IClientId id, int sdkType) {
        super(context, id);
        setCallback(mUserCallback = new Callback() {
            @Override
            public void handleEvent(String[] tv, byte[] data) {
                internalHandleEvent(tv, data);
            }
        });
        mNuwaSdkType = sdkType;
        init();
        gRobot = this;
        mRef++;
        resetRobotInfo();
    }

    /**
     * The only constructor that leaves mNuwaSdkType as it was (0 if no other constructor has run).
     * It is also the only one that registers activity lifecycle logging.
     */
    public NuwaRobotAPI(Context context, IClientId id, String target, String downloadRoot) {
        super(context, id, target, downloadRoot);
        setCallback(mUserCallback = new Callback() {
            @Override
            public void handleEvent(String[] tv, byte[] data) {
                internalHandleEvent(tv, data);
            }
        });
        init();
        monitorActivityLifecycle();
        gRobot = this;
        mRef++;
        resetRobotInfo();
    }
    /**
     * The Callback each constructor installs. It forwards every event to internalHandleEvent.
     */
    Callback mUserCallback;
    /**
     * Remote constructor. After the three-argument setup it keeps the ConnectionManager and
     * Connection for sendByCM and subscribes to incoming messages on that connection.
     */
    public NuwaRobotAPI(Context context, IClientId id, ConnectionManager connectionManager, Connection connection, int sdkType) {
        this(context, id, sdkType);
        this.connectionManager = connectionManager;
        this.connection = connection;
        connectionManager.addReceiveDataCallback(connection, new ConnectionManager.ReceiveDataCallback() {
            @Override
            public void onReceiveMessage(Connection connection, Message message) throws Exception {
                // Called directly on whatever thread ConnectionManager delivers on, so remote
                // events do not pass through the receive worker that local events use.
                handleRemoteCallback(message);
            }

            // File transfers are accepted but ignored; only plain messages reach
            // handleRemoteCallback.
            @Override
            public void onReceiveFile(Connection connection, String filePath, Message object) throws Exception {

            }

            @Override
            public void onFileStart(Connection connection, Message object) throws Exception {

            }

            @Override
            public void onFileProgress(Connection connection, Message object, double percent) throws Exception {

            }
        });
    }


    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    /**
     * Registers callbacks that only log each activity transition. release() unregisters the one
     * stored in mLifecycleCallbacks.
     */
    public void monitorActivityLifecycle() {
        Context context = mCx.getApplicationContext();
        // Registration needs the application context to be an Application. Otherwise nothing is
        // registered and mLifecycleCallbacks stays null, so release() skips the unregister step.
        if(context != null && context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.d(TAG, "hook: onActivityCreated:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.d(TAG, "hook: onActivityStarted:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.d(TAG, "hook: onActivityResumed:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.d(TAG, "hook: onActivityPaused:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.d(TAG, "hook: onActivityStopped:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.d(TAG, "hook: onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.d(TAG, "hook: onActivityDestroyed:" + activity.getClass().getSimpleName());
                }
            });
        }
    }

    /**
     * Tear-down order: the base class, then face control, then the three workers, the lifecycle
     * hook and finally the reference count. Afterwards mSendAIDLHandler is null, so command
     * methods that post to it must not be called on this instance again.
     */
    @Override
    public void release() {
        Log.d(TAG, "+release");
        super.release();
        deinitFaceControl();
        releaseHandler();
        if (mLifecycleCallbacks != null) {
            ((Application) mCx.getApplicationContext()).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
        // gRobot is cleared only when mRef reaches zero. Until then it keeps pointing at the most
        // recently constructed instance.
        deinit();
        Log.d(TAG, "-release");
    }

    /**
     * Each worker is created only when its field is null, so a repeated init() keeps the running
     * threads. The touch handlers and the face and behaviour setup are redone on every call.
     */
    synchronized void init() {
        // Worker threads for sending and receiving IPC jobs and for movement
        if(mSendAIDLWorker == null) {
            mSendAIDLWorker = new BkWorker("xxx_KiwiAgent_send_worker");
            mSendAIDLWorker.start();
            // The WorkerThread handler is not ready when start() returns, so this polls every 100
            // ms until getHandler() returns one.
            while((mSendAIDLHandler = mSendAIDLWorker.getHandler()) == null) {
                Log.d(TAG, "xxx_KiwiAgent_worker wait sleep(100)");
                SystemClock.sleep(100);
            }
        }
        if(mReceiveAIDLWorker == null) {
            mReceiveAIDLWorker = new HandlerThread("xxx_KiwiAgent_receive_worker");
            mReceiveAIDLWorker.start();
            // HandlerThread.getLooper() blocks until the thread has prepared its looper, so no
            // polling is needed here.
            mReceiveAIDLHandler = new Handler(mReceiveAIDLWorker.getLooper());
        }
        if(mMoveWorker == null) {
            mMoveWorker = new HandlerThread("xxx_KiwiAgent_move_worker");
            mMoveWorker.start();
            mMoveHandler = new MyMoveHandler(mMoveWorker.getLooper());
        }
        // The touch handlers share the move worker's looper. Their long-press timers therefore
        // wait behind any move message that is blocked inside a speed ramp.
        mTouchHandler1 = new TouchHandler(POSITION_HEAD, mMoveHandler);
        mTouchHandler2 = new TouchHandler(POSITION_CHEST, mMoveHandler);
        mTouchHandler3 = new TouchHandler(POSITION_RIGHT_HAND, mMoveHandler);
        mTouchHandler4 = new TouchHandler(POSITION_LEFT_HAND, mMoveHandler);
        mTouchHandler5 = new TouchHandler(POSITION_LEFT_FACE, mMoveHandler);
        mTouchHandler6 = new TouchHandler(POSITION_RIGHT_FACE, mMoveHandler);
        // Both setups return early, or only log, when mNuwaSdkType is not 0.
        initFaceControl();
        initSystemBehaviorManager();
    }

    /**
     * Script.deinit and the clearing of gRobot happen on the last release only, whichever instance
     * that is.
     */
    synchronized void deinit() {
        if(--mRef == 0) {
            Script.deinit();
            gRobot = null;
        }
    }

    void releaseHandler() {
        if(mSendAIDLWorker != null) {
            // The send worker stops first. The receive and move loopers are quit and their queued
            // jobs discarded, so pending events and movement messages are lost.
            mSendAIDLWorker.exit();
            mSendAIDLWorker = null;
            mSendAIDLHandler = null;
        }
        if(mReceiveAIDLWorker != null) {
            mReceiveAIDLWorker.quit();
            mReceiveAIDLWorker.interrupt();
            mReceiveAIDLHandler.removeCallbacksAndMessages(null);
            // With the handler nulled, internalHandleEvent drops later events instead of posting
            // them to a stopped thread.
            mReceiveAIDLWorker = null;
            mReceiveAIDLHandler = null;
        }
        if(mMoveWorker != null) {
            mMoveWorker.quit();
            mMoveWorker.interrupt();
            mMoveHandler.removeCallbacksAndMessages(null);
            mMoveWorker = null;
            mMoveHandler = null;
        }
    }

    /**
     * requestMoitonList clears this list and parseList appends to it, both as jobs on the send
     * worker, so the two run in posting order. getMotionList hands out this live list rather than
     * a snapshot.
     */
    List<String> mMotionList = new ArrayList<>();

    /**
     * Send worker. Its handleMessage only logs and defers to WorkerThread; commands reach the
     * thread as Runnables posted through its handler.
     */
    @SuppressWarnings("deprecation")
    private class BkWorker extends WorkerThread {
        public final static int MSGBASE = 2200;

        public BkWorker(String name) {
            super(name);
        }
        @Override
        protected void handleMessage(android.os.Message msg) {
            Log.d(TAG, "handleMessage what=" + msg.what);
            super.handleMessage(msg);
            // The switch has only a default branch, so no message number has a meaning of its own
            // here.
            switch(msg.what) {
                default:
                    break;
            }
        }
    }
    // receive/send message to kiwi Service via aidl api
    HandlerThread mReceiveAIDLWorker;
    /**
     * Handler of the receive worker. Every local service event is parsed and dispatched on this
     * thread.
     */
    Handler mReceiveAIDLHandler;
    /**
     * Posted commands and animator starts run here one at a time, in posting order. This is what
     * keeps stop-then-start sequences in order.
     */
    BkWorker mSendAIDLWorker;
    Handler mSendAIDLHandler;
    /**
     * Handler on the move worker. It overrides dispatchMessage, and the TouchHandlers use its
     * looper.
     */
    MyMoveHandler mMoveHandler;
    HandlerThread mMoveWorker;


    /**
     * Notifier slots. Assigning a new Runnable replaces the old one without running it. After
     * firing, each slot is cleared, either by its notify method or by the Runnable itself, except
     * mNotifyMotion_, which is cleared according to its count.
     */
    Runnable mNotifyRecognize_;
    Runnable mNotifyTalk_;
    Runnable mNotifyTouchOnce_;
    Runnable mNotifyWakeUp_;
    Runnable mNotifyTTS_;
    Runnable mNotifyMotion_;
    Runnable mNotifyPIROnce_;
    Runnable mNotifyCameraPose_;
    Runnable mNotifyMixResult_;
    Runnable mNotifyGrammer_;

    /* Lifecycle Handler */
    Runnable mNotifyServiceCrash;
    /**
     * Unlike mNotifyServiceReady, the crash and recovery Runnables stay installed and run again on
     * every crash or recovery.
     */
    Runnable mNotifyServiceRecovery;
    Runnable mNotifyTts_;

    /**
     * The recognize, wake-up, TTS, motion, mix-result and grammar callbacks are cleared once they
     * report an end. The PIR and touch callbacks stay until pirEnd, touchEnd, a once-notifier or
     * clearAllCallback removes them.
     */
    Script.RecognizeCallback mRecognizeCallback;
    Script.PIRCallback mPIRCallback;
    Script.WakeUpCallback mWakeUpCallback;
    Script.TouchCallback mTouchCallback;
    Script.TtsCallback mTtsCallback;
    Script.MotionCallback mMotionCallback;
    Script.CameraPoseCallback mCameraPoseCallback;
    Script.MixResultCallback mMixResultCallback;
    Script.GrammarBuildCallback mGrammarBuildCallback;

    /**
     * Counts runnables passed to motionNext. notifyMotionComplete decrements it for notifiers that
     * are not MotionRunable and clears mNotifyMotion_ at zero. For example, one motionNext with a
     * runnable makes the count 1; the next end that is not a replacement runs the runnable, brings
     * the count to 0 and clears the slot.
     */
    int mNumOfCallback;
    /**
     * Stop events still to come from motions that motionNext stopped to play another. Each one is
     * taken by onStopOfMotionPlay without ending the motion that replaced it.
     */
    int mNumOfReplacedMotions;
    /**
     * Set by notifyKiWiServiceReady while the service is not ready. onWikiServiceStart runs it
     * once and clears it.
     */
    Runnable mNotifyServiceReady;

    /**
     * Latches of blocked helpers, keyed by the waiting thread's name and id. A thread named worker
     * with id 42 uses the key "worker:42".
     */
    Map<String, ArrayList<CountDownLatch>> mWaitPools = new HashMap<>();
    /**
     * Counts down and removes every latch registered under the key. This releases helpers blocked
     * on that thread before their event arrives, and their callbacks and notifiers stay installed.
     */
    void notifyWaitPools(String name) {
        synchronized (_lock) {
            Log.d("xxx_CDL", "notifyPools:" + name);
            if(mWaitPools.containsKey(name)) {
                Iterator<CountDownLatch> it = mWaitPools.get(name).iterator();
                while(it.hasNext()) {
                    CountDownLatch cdl = it.next();
                    Log.d("xxx_CDL", "countDown >>> " + cdl);
                    cdl.countDown();
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes only latches that are already at zero and leaves those still being waited on.
     */
    void cleanUnusedWaitPools(String name) {
        Log.d("xxx_CDL", "cleanUnusedWaitPools:" + name);
        if(mWaitPools.containsKey(name)) {
            Iterator<CountDownLatch> it = mWaitPools.get(name).iterator();
            while(it.hasNext()) {
                CountDownLatch cdl = it.next();
                Log.d("xxx_CDL", "cdl >>> " + cdl);
                if(cdl.getCount() == 0) {
                    it.remove();
                }
            }
        }
    }

    void addCDL(CountDownLatch latch) {
        // The key comes from the calling thread, so notifyWaitPools must be given the waiting
        // thread's key, not the key of the thread that notifies.
        String key = Thread.currentThread().getName() + ":" + Thread.currentThread().getId();
        Log.d("xxx_CDL", "addCDL:" + latch + " in \"" + key + "\"");
        if(mWaitPools.containsKey(key)) {
            mWaitPools.get(key).add(latch);
        } else {
            ArrayList<CountDownLatch> _new = new ArrayList<>();
            _new.add(latch);
            mWaitPools.put(key, _new);
        }
    }
    /**
     * True when the caller runs on the thread of the main looper.
     */
    public boolean inUIthread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread thread = mainLooper.getThread();
        return Thread.currentThread() == thread;
    }

    public boolean isKiWiServiceReady() {
        return bInitReady;
    }
    /**
     * If the service is already ready, the Runnable is posted to the send worker and runs there.
     * Otherwise it replaces any earlier pending one and runs on the thread that handles the start
     * event. A null argument changes nothing.
     */
    public void notifyKiWiServiceReady(Runnable run) {
        if(run != null) {
            if(bInitReady) {
                mSendAIDLHandler.post(run);
            } else {
                mNotifyServiceReady = run;
            }
        }
    }

    /**
     * Null arguments are ignored, so these notifiers cannot be removed through these methods.
     */
    public void notifyKiWiServiceCrash(Runnable run) {
        if(run != null) {
            mNotifyServiceCrash = run;
        }
    }
    public void notifyKiWiServiceRecovery(Runnable run) {
        if(run != null) {
            mNotifyServiceRecovery = run;
        }
    }

    /**
     * There are two independent robot listeners. Touch gestures notify mRobotEventListenerEx
     * first.
     */
    // RobotEventListener for application
    RobotEventListener mRobotEventListener0;
    /**
     * Receives voice events after mVoiceEventListenerEx.
     */
    VoiceEventListener mVoiceEventListener0;
    /**
     * Only events from the remote evaluator reach it, through handleRemoteVoiceEvaluateCallback.
     */
    VoiceEvaluateListener mVoiceEvaluateListener;

    /**
     * Each register method returns the previous listener so the caller can restore it. Passing
     * null stops delivery to that slot.
     */
    public RobotEventListener registerRobotEventListener(RobotEventListener cb) {
        RobotEventListener r = mRobotEventListener0;
        mRobotEventListener0 = cb;
        return r;
    }
    public VoiceEventListener registerVoiceEventListener(VoiceEventListener cb) {
        VoiceEventListener r = mVoiceEventListener0;
        mVoiceEventListener0 = cb;
        return r;
    }

    public VoiceEvaluateListener registerVoiceEvaluateListener(VoiceEvaluateListener cb) {
        VoiceEvaluateListener r = mVoiceEvaluateListener;
        mVoiceEvaluateListener = cb;
        return r;
    }

    // RobotEventListener Main
    RobotEventListener mRobotEventListenerEx;
    VoiceEventListener mVoiceEventListenerEx;
    /**
     * Second slot, called before the application slot for each event. It also returns the listener
     * it replaces.
     */
    public RobotEventListener extraRobotEventListener(RobotEventListener cb) {
        RobotEventListener r = mRobotEventListenerEx;
        mRobotEventListenerEx = cb;
        return r;
    }
    public VoiceEventListener extraVoiceEventListener(VoiceEventListener cb) {
        VoiceEventListener r = mVoiceEventListenerEx;
        mVoiceEventListenerEx = cb;
        return r;
    }

    ActivityResultListener mActivityResultListener;
    /**
     * Activity results that reach send2User are dropped while this listener is unset.
     */
    void registerActivityResultListener(ActivityResultListener listener) {
        mActivityResultListener = listener;
    }
    @Override
    protected void send2User(int requestCode, int resultCode, Intent data) {
        if(mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands each service event to the receive worker, so parsing and every listener call happen
     * there rather than on the thread that delivered the event.
     */
    private void internalHandleEvent(final String args[], final byte[] data) {
        // After release() this handler is null and the event is discarded.
        if(mReceiveAIDLHandler == null) {
            Log.d(TAG, "App had call release()!!!");
            return;
        }
        mReceiveAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every Throwable is caught, so a malformed event, such as one too short for the
                // index it reads or with a non-numeric field, is logged and the worker goes on to
                // the next event.
                try {
                    _internalHandleEvent(args, data);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.d(TAG, String.valueOf(t.getMessage()));
                }
            }
        });
    }


    void onActionEvent(int action, int errorCode) {
        // Listener order across this class: the listener set through extraRobotEventListener
        // first, then the one set through registerRobotEventListener. Either may be null and is
        // then skipped.
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onActionEvent(action, errorCode);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onActionEvent(action, errorCode);
        }
    }

    void onTouchEyes(int eyeIndex, int touchEvent) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onTouchEyes(eyeIndex, touchEvent);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onTouchEyes(eyeIndex, touchEvent);
        }
    }

    void onRawTouch(int x, int y, int pressure) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onRawTouch(x, y, pressure);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onRawTouch(x, y, pressure);
        }
    }

    void onFaceSpeaker(float degree) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onFaceSpeaker(degree);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onFaceSpeaker(degree);
        }
    }

    /**
     * isReady chooses between the surface-ready and surface-destroyed callbacks for both
     * listeners.
     */
    void onWindowChange(boolean isReady) {
        if (mRobotEventListenerEx != null) {
            if (isReady) {
                mRobotEventListenerEx.onWindowSurfaceReady();
            } else {
                mRobotEventListenerEx.onWindowSurfaceDestroy();
            }
        }
        if (mRobotEventListener0 != null) {
            if (isReady) {
                mRobotEventListener0.onWindowSurfaceReady();
            } else {
                mRobotEventListener0.onWindowSurfaceDestroy();
            }
        }
    }

    void onSyncTalk(String key, String value) {
        // A reply is stored only while a syncTalk is waiting; with no waiter it is dropped and
        // getSyncResult keeps the older value. A key other than the two known ones still releases
        // the waiter but stores nothing.
        if (mNotifyTalk_ != null) {
            if (key.equals("sync_type_slam_talk")) {
                mSync_SLAM = value;
            } else if (key.equals("sync_type_surface_state")) {
                mSync_SURFACE_STATE = value;
            }
            mNotifyTalk_.run();
        }
    }

    /**
     * Returns "none" for any other name. syncTalk("sync_type_surface_state", ...) therefore reads
     * mSync_SURFACE_STATE.
     */
    String getSyncResult(String name) {
        if (name.equals("sync_type_slam_talk")) {
            return mSync_SLAM;
        } else if (name.equals("sync_type_surface_state")) {
            return mSync_SURFACE_STATE;
        }
        return "none";
    }

    void onSpeakState(VoiceEventListener.SpeakType type, VoiceEventListener.SpeakState state) {
        // Here the TTS callback hears only the SPEAKING state and stays installed. onTTSComplete
        // makes its final call and clears it.
        if (mTtsCallback != null && state == VoiceEventListener.SpeakState.SPEAKING) {
            mTtsCallback.onBeginOfSpeech();
        }
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeakState(type, state);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeakState(type, state);
        }
    }

    void onPIREvent(int pirType) {
        if (mPIRCallback != null) {
            mPIRCallback.onPIR(pirType);
        }
        // The callback sees the event before the once-notifier removes it and releases pirOnce, so
        // the first PIR event after pirOnce reaches both.
        if (mNotifyPIROnce_ != null) {
            mNotifyPIROnce_.run();
            mNotifyPIROnce_ = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPIREvent(pirType);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPIREvent(pirType);
        }
    }

    void onDropSensorEvent(int type) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onDropSensorEvent(type);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onDropSensorEvent(type);
        }
    }

    void onMotorErrorEvent(int motor_id, int motor_error) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onMotorErrorEvent(motor_id, motor_error);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onMotorErrorEvent(motor_id, motor_error);
        }
    }

    void onTouchEvent(int touchPoint, int touchEvent) {
        if (mTouchCallback != null) {
            mTouchCallback.onTouch(touchPoint, touchEvent);
        }
        // Same once-pattern as PIR. Any touch event, press or release, releases touchOnce and
        // clears mTouchCallback after the callback has seen it.
        if (mNotifyTouchOnce_ != null) {
            mNotifyTouchOnce_.run();
            mNotifyTouchOnce_ = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onTouchEvent(touchPoint, touchEvent);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onTouchEvent(touchPoint, touchEvent);
        }
    }

    void touchDetector(int touchPoint, int touchEvent) {
        // Touch points outside 1 to 6 are ignored. A touchEvent of 1 counts as a press and any
        // other value as a release, so (3, 0) calls mTouchHandler3.up().
        switch (touchPoint) {
            case 1: {
                if (touchEvent == 1) {
                    mTouchHandler1.down();
                } else {
                    mTouchHandler1.up();
                }
                break;
            }
            case 2: {
                if (touchEvent == 1) {
                    mTouchHandler2.down();
                } else {
                    mTouchHandler2.up();
                }
                break;
            }
            case 3: {
                if (touchEvent == 1) {
                    mTouchHandler3.down();
                } else {
                    mTouchHandler3.up();
                }
                break;
            }
            case 4: {
                if (touchEvent == 1) {
                    mTouchHandler4.down();
                } else {
                    mTouchHandler4.up();
                }
                break;
            }
            case 5: {
                if (touchEvent == 1) {
                    mTouchHandler5.down();
                } else {
                    mTouchHandler5.up();
                }
                break;
            }
            case 6: {
                if (touchEvent == 1) {
                    mTouchHandler6.down();
                } else {
                    mTouchHandler6.up();
                }
                break;
            }
        }
    }

    void onGrammarStatue(boolean isOK, String log) {
        // The grammar build callback and notifier are completed before the listeners hear the
        // state.
        notifyBuildGrammarComplete(isOK, log);

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onGrammarState(isOK, log);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onGrammarState(isOK, log);
        }
    }

    /**
     * Parses a local event. line[0] names the domain, line[1] the event, and later elements are
     * positional arguments. Unknown domains and events fall through with no effect. Most branches
     * read indices without checking the length, so short arrays are handled by the catch in
     * internalHandleEvent.
     */
    private void _internalHandleEvent(String line[], byte[] lineAsData) {
        Log.d("xxx_NuwaAPIAgent", "internalHandleEvent:" + Arrays.toString(line));

        if (line[0].equals("service")) {
            if (line[1].equals("active")) {
                // The motion list request is queued before the ready handling runs, so it leaves
                // the send worker ahead of anything the ready callbacks post.
                requestMoitonList();
                onWikiServiceStart();
            } else if (line[1].equals("idle")) {
                onWikiServiceStop();
            } else if (line[1].equals("error")) {
                // -1 marks an error without a code. onWikiServiceError logs it and does not
                // forward it.
                int error = -1;
                if (line.length >= 3) {
                    error = Integer.valueOf(line[2]);
                }
                onWikiServiceError(error);
            }
        } else if (line[0].equals("motion")) {
            // The motion name comes from line[2], or is "" when the event has only two elements.
            String pattern = "";
            float seek = 0;
            if (line.length >= 3) {
                pattern = line[2];
            }
            if (line[1].equals("motion_complete")) {
                onCompleteOfMotionPlay(pattern);
            } else if (line[1].equals("motion_playback")) {
                onPlayBackOfMotionPlay(pattern);
            } else if (line[1].equals("motion_error")) {
                // motion_error ends the motion like a stop, through the two-argument
                // onErrorOfMotionPlay. motion_playback_error below only informs listeners and
                // leaves bMotionPlaying and any waiters unchanged.
                onErrorOfMotionPlay(9999, pattern);
            } else if (line[1].equals("motion_list")) {
                String list_data = null;
                if (line.length >= 3) {
                    list_data = line[2];
                }
                // A missing list stays null, and parseList ignores it.
                parseList(list_data);
            } else if (line[1].equals("play_start")) {
                onStartOfMotionPlay(pattern);
            } else if (line[1].equals("play_stop")) {
                onStopOfMotionPlay(pattern);
            } else if (line[1].equals("play_pause")) {
                onPauseOfMotionPlay(pattern);
            } else if (line[1].equals("motion_camera_take_one")) {
                String filePath = "";
                // onCameraOfMotionPlay forwards only its first argument, so callbacks see the
                // motion name but not this file path.
                if (line.length >= 4) {
                    filePath = line[3];
                }
                onCameraOfMotionPlay(pattern, filePath);
            } else if (line[1].equals("motion_prepare_state_ok")) {
                // The prepared duration is line[3], parsed as a float and passed to
                // onPrepareMotion as its duration.
                seek = Float.valueOf(line[3]);
                onPrepareMotion(false, pattern, seek);
            } else if (line[1].equals("motion_prepare_state_fail")) {
                onPrepareMotion(true, pattern, 0);
            } else if (line[1].equals("motion_playback_error")) {
                int error = Integer.valueOf(line[3]);
                onErrorOfMotionPlay(error);
            }
        } else if (line[0].equals("audioG2") || line[0].equals("audio")) {

            // The status in line[2] decides success or failure, and the text is line[3]. For
            // example {"audio","audio_recognize_result","audio_recognize_result_ok","hi"} gives
            // onSpeechRecognizeComplete(false, RECOGNIZE, "hi"). Any other status gives an error
            // with a null type.
            if (line[1].equals("audio_recognize_result")) { // 語意理解
                if (line[2].equals("audio_recognize_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "(語意理解):" + result);
                    onSpeechRecognizeComplete(false, VoiceEventListener.ResultType.RECOGNIZE, result);
                } else {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "(語意理解):" + result);
                    onSpeechRecognizeComplete(true, null, result);
                }
            } else if (line[1].equals("audio_mix_understand_result")) { // 混合理解
                // Cloud results map to UNDERSTAND and local ones to LOCAL_COMMAND. Any other
                // status is a failure with type NONE.
                if (line[2].equals("audio_mix_understand_cloud_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "mix (cloud):" + result);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.UNDERSTAND, result);
                } else if (line[2].equals("audio_mix_understand_local_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "mix (local):" + result);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.LOCAL_COMMAND, result);
                } else {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "mix (fail):" + result);
                    onMixUnderstandComplete(true, VoiceEventListener.ResultType.NONE, result);
                }
            } else if (line[1].equals("audio_local_command_result")) { // 本地命令
                // Local-command results also go through onMixUnderstandComplete, so they release a
                // waiting askUser(cb) or askUser2 just as mix results do.
                if (line[2].equals("audio_local_command_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "local:" + result);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.LOCAL_COMMAND, result);
                } else {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "local (fail):" + result);
                    onMixUnderstandComplete(true, VoiceEventListener.ResultType.NONE, result);
                }
            } else if (line[1].equals("audio_wakeup_result")) {
                // content and direction are read before the status is checked, so a short event
                // fails even when its status would be ignored. Statuses other than ok and fail do
                // nothing.
                String content = line[3];
                float direction = Float.valueOf(line[4]);
                if (line[2].equals("audio_wakeup_result_ok")) {
                    onWakeup(false, content, direction);
                } else if (line[2].equals("audio_wakeup_result_fail")) {
                    onWakeup(true, content, direction);
                }
            } else if (line[1].equals("audio_speech_result")) {
                if (line[2].equals("audio_speech_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "(語音轉文字):" + result);
                    onSpeech2TextComplete(false, result);
                } else if (line[2].equals("audio_speech_result_fail")) {
                    // A failure without text reports "error".
                    String result = "error";
                    if (line.length >= 4) {
                        result = line[3];
                    }
                    onSpeech2TextComplete(true, result);
                }
            } else if (line[1].equals("audio_speech_asr_status")) {
                // An unknown listen type stays NONE, and an unknown state string produces no call.
                VoiceEventListener.ListenType type = VoiceEventListener.ListenType.NONE;
                if (line[2].equals("asr_listen_type_none")) {
                    type = VoiceEventListener.ListenType.NONE;
                } else if (line[2].equals("asr_listen_type_wakeup")) {
                    type = VoiceEventListener.ListenType.WAKE_UP;
                } else if (line[2].equals("asr_listen_type_understand")) {
                    type = VoiceEventListener.ListenType.UNDERSTAND;
                } else if (line[2].equals("asr_listen_type_recognize")) {
                    type = VoiceEventListener.ListenType.RECOGNIZE;
                } else if (line[2].equals("asr_listen_type_localcommand")) {
                    type = VoiceEventListener.ListenType.LOCAL_COMMAND;
                } else if (line[2].equals("asr_listen_type_mix")) {
                    type = VoiceEventListener.ListenType.MIX;
                }
                if (line[3].equals("asr_state_begin_of_speech")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.BEGIN_OF_SPEECH);
                } else if (line[3].equals("asr_state_end_of_speech")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.END_OF_SPEECH);
                } else if (line[3].equals("asr_state_none")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.NONE);
                } else if (line[3].equals("asr_state_start")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.START);
                }
            } else if (line[1].equals("audio_asr_volume_change")) {
                // line[2] is an index into ListenType.values(), so "2" selects the third constant.
                // An index out of range throws and is caught by internalHandleEvent.
                VoiceEventListener.ListenType type = VoiceEventListener.ListenType.values()[Integer.valueOf(line[2])];
                int level = Integer.valueOf(line[3]);
                onListenVolumeChanged(type, level);
            } else if (line[1].equals("audio_hotword")) {
                // An unknown hotword kind in line[3] falls back to WAKEUP. The word passed on is
                // line[4].
                VoiceEventListener.HotwordType hotword = VoiceEventListener.HotwordType.WAKEUP;
                if (line[3].equals("WAKEUP")) {
                    hotword = VoiceEventListener.HotwordType.WAKEUP;
                } else if (line[3].equals("LOCALCMD")) {
                    hotword = VoiceEventListener.HotwordType.LOCALCOMMAND;
                } else if (line[3].equals("ASR")) {
                    hotword = VoiceEventListener.HotwordType.ASR;
                } else if (line[3].equals("NLP")) {
                    hotword = VoiceEventListener.HotwordType.NLP;
                }

                if (line[2].equals("audio_hotword_state_sleep")) {
                    onHotwordChange(VoiceEventListener.HotwordState.SLEEP, hotword, line[4]);
                } else if (line[2].equals("audio_hotword_state_wakeup")) {
                    onHotwordChange(VoiceEventListener.HotwordState.WAKEUP, hotword, line[4]);
                } else if (line[2].equals("audio_hotword_state_listen")) {
                    onHotwordChange(VoiceEventListener.HotwordState.LISTEN, hotword, line[4]);
                } else if (line[2].equals("audio_hotword_state_thinking")) {
                    onHotwordChange(VoiceEventListener.HotwordState.THINKING, hotword, line[4]);
                }
            }
        } else if (line[0].equals("tts")) {

            if (line[1].equals("tts_complete")) {
                // Any status other than tts_complete_ok counts as a failure, which onTTSComplete
                // receives as true.
                if (line[2].equals("tts_complete_ok")) {
                    Log.d("xxx_NuwaAPIAgent", "TTS: 說話完畢");
                    onTTSComplete(false);
                } else {
                    Log.d("xxx_NuwaAPIAgent", "TTS: 有問題，沒有說話");
                    onTTSComplete(true);
                }

            } else if (line[1].equals("tts_rs_speak_status")) {
                // An unknown speak type stays NONE, and an unknown state string produces no call.
                VoiceEventListener.SpeakType type = VoiceEventListener.SpeakType.NONE;
                if (line[2].equals("tts_rs_type_none")) {
                    type = VoiceEventListener.SpeakType.NONE;
                } else if (line[2].equals("tts_rs_type_normal")) {
                    type = VoiceEventListener.SpeakType.NORMAL;
                }
                if (line[3].equals("tts_rs_state_none")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.NONE);
                } else if (line[3].equals("tts_rs_state_start")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.START);
                } else if (line[3].equals("tts_rs_state_pause")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.PAUSE);
                } else if (line[3].equals("tts_rs_state_speaking")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.SPEAKING);
                }
            }

        } else if (line[0].equals("robot")) {
            if (line[1].equals("onTouchEvent")) {
                // Parsing errors are caught here, so a bad touch event is logged without reaching
                // the outer catch.
                try {
                    final int area = Integer.parseInt(line[2]);
                    final int statue = Integer.parseInt(line[3]);
                    // Listeners get the raw touch before touchDetector runs. Its up() can report a
                    // tap within the same call.
                    onTouchEvent(area, statue);
                    touchDetector(area, statue);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xxx_NuwaAPIAgent", e.getMessage());
                }
            } else if (line[1].equals("value_getCameraPose")) {
                onGetCameraPose(line[2]);
            } else if (line[1].equals("onPirEvent")) {
                // PIR events need exactly three elements, and drop-sensor and motor-error events
                // exactly four; events of other lengths are ignored. The drop-sensor value is
                // line[2].
                if (line.length == 3) {
                    onPIREvent(Integer.valueOf(line[2]));
                }
            } else if (line[1].equals("onDropSensorEvent")) {
                if (line.length == 4) {
                    onDropSensorEvent(Integer.valueOf(line[2]));
                }
            } else if (line[1].equals("onMotorErrorEvent")) {
                if (line.length == 4) {
                    onMotorErrorEvent(Integer.valueOf(line[2]), Integer.valueOf(line[3]));
                }
            }
        } else if (line[0].equals("grammar")) {
            if (line[1].equals("grammar_add_finish")) {
                onGrammarStatue(false, "ok");
            } else if (line[1].equals("grammar_add_fail")) {
                // The failure text is line[2].
                onGrammarStatue(true, line[2]);
            }
        } else if (line[0].equals("kiwi_sync_cmd")) {
            // line[1] is the sync key and line[2] its value.
            onSyncTalk(line[1], line[2]);
        } else if (line[0].equals("window")) {
            if (line[1].equals("window_surface_ready")) {
                onWindowChange(true);
            } else if (line[1].equals("window_surface_destroy")) {
                onWindowChange(false);
            } else if (line[1].equals("window_eye_left_touch")) {
                // The left eye is reported as 1 and the right as 2, with the touch value from
                // line[2].
                onTouchEyes(1, Integer.valueOf(line[2]));
            } else if (line[1].equals("window_eye_right_touch")) {
                onTouchEyes(2, Integer.valueOf(line[2]));
            } else if (line[1].equals("window_raw_touch")) {
                // The arguments are x, y and pressure, from line[2] to line[4].
                onRawTouch(Integer.valueOf(line[2]), Integer.valueOf(line[3]), Integer.valueOf(line[4]));
            }
        } else if (line[0].equals("control_kiwi")) {
            if (line[1].equals("sound_from_where_result")) {
                onFaceSpeaker(Float.valueOf(line[2]));
            } else if (line[1].equals("kiwi_back_to_position_result")) {
                // Fixed arguments; this result event carries no payload.
                onActionEvent(99, 1);
            }
        }
    }

    /**
     * Notifier kind that notifyMotionComplete runs outside mLockNotifyMotion, without touching
     * mNumOfCallback. It stays installed after running only when bHaseNext is true, so one
     * instance can serve several motion ends.
     */
    public abstract static class MotionRunable implements Runnable {
        public MotionRunable(Object tag, boolean hasNext) {
            mTag = tag;
            bHaseNext = hasNext;
        }

        /**
         * notifyMotionComplete only logs mTag.
         */
        public boolean bHaseNext = false;
        public Object mTag = null;
    }

    /**
     * Grab camera point
     * 
     * @return coordinate of camera
     */
    public String getCameraPoseSync() {
    	synchronized(mLockCameraPose) {
    		Log.d("xxx_NuwaAPIAgent", "+getCameraPoseSync");
    		final CountDownLatch ct = new CountDownLatch(1);
    		// The notifier is installed before the request is posted, so a fast reply cannot be
    		// missed.
    		setListenerOfCameraPose(new Runnable() {
    			@Override
    			public void run() {
    				mNotifyCameraPose_ = null;
    				ct.countDown();
    			}
    		});
    		getCameraPoseAsync();
    		try {
    			// await returns false after 3 seconds without a reply, and that result is not
    			// checked, so the method then returns whatever mPose held before. An interrupt
    			// sets mPose to null instead.
    			ct.await(3, TimeUnit.SECONDS);
    		}catch(Exception ne) {
    			ne.printStackTrace();
    			mPose = null;
    			Log.e("xxx_NuwaAPIAgent", "error! " + ne.getMessage());
    		}
    		Log.d("xxx_NuwaAPIAgent", "-getCameraPoseSync");
    		return mPose;
    	}
    }

    /**
     * Send talk request and wait for its result
     * 
     * @param type talk type
     * @param body talk content
     * @return result of talk, waits at most 3 seconds
     */
    public String syncTalk(String type, String body) {
    	synchronized(mLockTalk) {
    		Log.d("xxx_NuwaAPIAgent", "+syncTalk:" + type + ":" + body);
    		String result = "";
    		final CountDownLatch ct = new CountDownLatch(1);
    		// Installed before the request is posted. It clears itself when onSyncTalk runs it.
    		mNotifyTalk_ = new Runnable() {
    			@Override
    			public void run() {
    				mNotifyTalk_ = null;
    				ct.countDown();
    			}
    		};
    		syncTalkAsync(type, body);
    		try {
    			if (!ct.await(3, TimeUnit.SECONDS)) {
    				Log.d("xxx_NuwaAPIAgent", "syncTalk expired!!!");
    				Log.d("xxx_NuwaAPIAgent", "syncTalk expired!!!");
    				Log.d("xxx_NuwaAPIAgent", "syncTalk expired!!!");
    			}
    			// Also read after a timeout, so an unanswered request returns the last stored
    			// value, for example "0" for a surface-state query when no reply has ever been
    			// stored.
    			result = getSyncResult(type);
    		}catch(Exception ne) {
    			ne.printStackTrace();
    			Log.e("xxx_NuwaAPIAgent", "error! " + ne.getMessage());
    		}
    		Log.d("xxx_NuwaAPIAgent", "-syncTalk:" + type + ":" + result);
    		return result;
    	}
    }
    
    private void setListenerOfCameraPose(Runnable r) {
        this.mNotifyCameraPose_ = r;
    }

    /**
     * Call back when get camera pose
     * 
     * @param name camera pos
     */
    private void onGetCameraPose(String name) {
        Log.e("xxx_NuwaAPIAgent", "onGetCameraPose(): listener:" + mNotifyCameraPose_);
        // Stored before the notifier runs, so a waiting getCameraPoseSync reads the new pose.
        mPose = name;
        if (mNotifyCameraPose_ != null) {
            mNotifyCameraPose_.run();
        }
        if (mRobotEventListenerEx != null) {
            // Listeners learn that a pose arrived but receive only zeros; the pose string is
            // available through getCameraPoseSync.
            mRobotEventListenerEx.onGetCameraPose(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onGetCameraPose(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }
    // ====== RobotEventListener ======

    /**
     * Call back when wiki service start
     * 
     */
    private void onWikiServiceStart() {
        // Ready is set before the stored notifier runs, so a notifyKiWiServiceReady call made from
        // inside it posts at once.
        bInitReady = true;
        if (mNotifyServiceReady != null) {
            mNotifyServiceReady.run();
            mNotifyServiceReady = null;
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceStart();
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceStart();
        }
        // Joint data is loaded after the listeners return, so sto methods called from inside
        // onWikiServiceStart still see the previous joint list.
        retrieveRobotInfo();
    }
    
    /**
     * Call back when wiki service stop
     * 
     */
    private void onWikiServiceStop() {
    	bInitReady = false;
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceStop();
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceStop();
        }
        // With the joint list cleared, findJointMotor fails until the next start.
        resetRobotInfo();
    }
    
    /**
     * Call back when wiki service error
     * 
     */
    private void onWikiServiceError(int error) {
        if (error == -1) { // callback without error code
            Log.e("xxx_NuwaAPIAgent", "Error without status code!!!");
            return;
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceError(error);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceError(error);
        }
    }
    
    /**
     * Callback when prepare motion is finished
     * 
     * @param isError whether prepare motion failed
     * @param motion motion name
     * @param duration time of prepare motion
     */
    private void onPrepareMotion(boolean isError, String motion, float duration) {
    	Log.d("xxx_NuwaAPIAgent", "onPrepareMotion:" + !isError + ", motion:" + motion + ", duration:" + duration);

    	// After a failed prepare both flags are false, so motionPlay() returns false until a later
    	// prepare succeeds.
    	if(isError) {
        	bMotionLoading = false;
        	bMotionLoadingOk = false;
    	}else {
        	bMotionLoading = true;
        	bMotionLoadingOk = true;
    	}

    	if (mRobotEventListenerEx != null) {
    		mRobotEventListenerEx.onPrepareMotion(isError, motion, duration);
    	}
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPrepareMotion(isError, motion, duration);
        }
    }

    /**
     * Callback when motion start playing
     * 
     * @param motion motion name
     */
    private void onStartOfMotionPlay(String motion) {
    	// Start time for the interval that onStopOfMotionPlay logs.
    	mPlayTime = System.currentTimeMillis();
    	Log.d("xxx_NuwaAPIAgent", ">>>");
    	Log.d("xxx_NuwaAPIAgent", ">>>");
    	Log.d("xxx_NuwaAPIAgent", ">>>   " + motion);
    	Log.d("xxx_NuwaAPIAgent", ">>>");
    	Log.d("xxx_NuwaAPIAgent", ">>>");
        if (mMotionCallback != null) {
            mMotionCallback.onPlay(motion);
        }
        if (mRobotEventListenerEx != null) {
        	mRobotEventListenerEx.onStartOfMotionPlay(motion);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onStartOfMotionPlay(motion);
        }
    }

    /**
     * Call back when motion play fail
     * 
     * @param id
     */
    private void onErrorOfMotionPlay(int id) {
        // Listener-only path: the motion stays marked as playing and waiters are not released.
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onErrorOfMotionPlay(id);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onErrorOfMotionPlay(id);
        }
    }

    /**
     * Callback when motion receive camera point
     * 
     * @param url motion name
     */
    private void onCameraOfMotionPlay(String url, String name){
        // The second argument is not forwarded; callbacks receive only the motion name.
        if (mMotionCallback != null) {
            mMotionCallback.onCamera(url);
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onCameraOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onCameraOfMotionPlay(url);
        }
    }
    
    /**
     * Callback when motion playback
     * 
     * @param url motion name
     */
    private void onPlayBackOfMotionPlay(String url){
        if (mMotionCallback != null) {
            mMotionCallback.onPlayBack(url);
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPlayBackOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPlayBackOfMotionPlay(url);
        }
    }

    /**
     * Callback when motion paused
     * 
     * @param url motion name
     */
    private void onPauseOfMotionPlay(String url){
        if (mMotionCallback != null) {
            mMotionCallback.onPause(url);
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPauseOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPauseOfMotionPlay(url);
        }
    }

    /**
     * Callback when motion stopped
     * 
     * @param url motion name
     */
    private void onStopOfMotionPlay(String url){
    	// For example, motionNext(A) followed by motionNext(B) while A plays leaves the counter at
    	// 1. A's stop brings it back to 0 and leaves bMotionPlaying, B's callback and the notifier
    	// alone; B's own stop then ends B normally.
    	boolean replaced = mNumOfReplacedMotions > 0;
    	if (replaced) {
    		mNumOfReplacedMotions--;
    	} else {
    		bMotionPlaying = false;
    	}
    	// Measured from the last start, for logging only.
    	long interval = System.currentTimeMillis() - mPlayTime;

    	Log.d("xxx_NuwaAPIAgent", "<<< " + interval);
    	Log.d("xxx_NuwaAPIAgent", "<<<");
    	Log.d("xxx_NuwaAPIAgent", "<<<   " + url);
    	Log.d("xxx_NuwaAPIAgent", "<<<");
    	Log.d("xxx_NuwaAPIAgent", "<<<");

    	// The motion callback gets onStop and then onComplete, and is cleared afterwards, so each
    	// callback sees one motion end. Waiters are released before the listeners hear about the
    	// stop. The stop of a replaced motion reaches the listeners alone.
    	if (mMotionCallback != null && !replaced) {
    		mMotionCallback.onStop(url);
    		mMotionCallback.onComplete(url);
    		mMotionCallback = null;
    	}
    	if (!replaced) {
    		notifyMotionComplete();
    	}

    	if (mRobotEventListenerEx != null) {
    		mRobotEventListenerEx.onStopOfMotionPlay(url);
    	}

    	if (mRobotEventListener0 != null) {
    		mRobotEventListener0.onStopOfMotionPlay(url);
    	}
    }

    /**
     * Callback when motion complete
     * 
     * @param url motion
     */
    private void onCompleteOfMotionPlay(String url) {
        // The motion callback's onComplete and the waiters are served in onStopOfMotionPlay, so
        // this method only informs the listeners.
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onCompleteOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onCompleteOfMotionPlay(url);
        }
    }

    /**
     * Callback when get reply of motion fail
     * 
     * @param error 
     * @param url motion
     */
    private void onErrorOfMotionPlay(int error, String url) {
    	// Ends the motion as a stop does, but calls onFail on the motion callback. Listeners
    	// receive 9999 whatever the error argument holds.
    	bMotionPlaying = false;

    	Log.d("xxx_NuwaAPIAgent", "!!!");
    	Log.d("xxx_NuwaAPIAgent", "!!!");
    	Log.d("xxx_NuwaAPIAgent", "!!!   " + url);
    	Log.d("xxx_NuwaAPIAgent", "!!!");
    	Log.d("xxx_NuwaAPIAgent", "!!!");

    	if (mMotionCallback != null) {
    		mMotionCallback.onFail(url);
    		mMotionCallback = null;
    	}
    	// Waiters such as motionPlaySync are released on failure as well.
    	notifyMotionComplete();

    	if (mRobotEventListenerEx != null) {
    		mRobotEventListenerEx.onErrorOfMotionPlay(9999);
    	}

    	if (mRobotEventListener0 != null) {
    		mRobotEventListener0.onErrorOfMotionPlay(9999);
    	}
    }

    /**
     * Runs the installed motion notifier, if any, along one of two paths depending on its kind.
     */
    private void notifyMotionComplete() {
    	Log.d("xxx_NuwaAPIAgent", "notifyMotionComplete:" + mNotifyMotion_);
    	if (mNotifyMotion_ != null) {
    		// MotionRunable notifiers are cleared unless bHaseNext is set. Other notifiers run
    		// under mLockNotifyMotion and are cleared only when mNumOfCallback reaches zero.
    		if (mNotifyMotion_ instanceof NuwaRobotAPI.MotionRunable) {
    			MotionRunable mr = (MotionRunable) mNotifyMotion_;
    			Log.d("xxx_NuwaAPIAgent", "mTag:" + mr.mTag + ", hasNext:" + mr.bHaseNext);
    			mNotifyMotion_.run();
    			if (!mr.bHaseNext)
    				mNotifyMotion_ = null;
    		} else {

    			synchronized(mLockNotifyMotion) {
    				mNotifyMotion_.run();
    				mNumOfCallback--;
    				if (mNumOfCallback == 0) {
    					mNotifyMotion_ = null;
    				}
    			}
    		}
    	}
    }

    /**
     * Callback when TTS complete
     * @param id
     */
    private void onTTSComplete(boolean id) {
    	// Cleared first, so anything run below can start a new TTS through ttsNext without a stop
    	// being sent.
    	bTTSPlaying = false;
        if (mTtsCallback != null) {
            // true means the speech failed. The one-shot callback is cleared after it reports,
            // and voice listeners receive the same flag.
            if (id) {
                mTtsCallback.onFail("TTS error!");
            }
            else {
                mTtsCallback.onFinishOfSpeech();
            }
            mTtsCallback = null;
        }
        // Runs after the TTS callback, so a ttsPlaySync waiter is released only once the callback
        // has reported.
        notifyTTSComplete();
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onTTSComplete(id);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onTTSComplete(id);
        }
    }

    /**
     * Callback when speech recognize is finished
     * 
     * @param id
     * @param type
     * @param info different info to type
     */
    private void onSpeechRecognizeComplete(boolean id, VoiceEventListener.ResultType type, String info) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeechRecognizeComplete(id, type, info);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeechRecognizeComplete(id, type, info);
        }
    }
    
    /**
     * Callback when mix understand complete
     * 
     * @param id
     * @param type
     * @param info different info to type
     */
    private void onMixUnderstandComplete(boolean id, VoiceEventListener.ResultType type, String info) {
    	// The Script callback and any askUser waiter are completed before the listeners.
    	notifyMixResultComplete(id, type, info);
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onMixUnderstandComplete(id, type, info);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onMixUnderstandComplete(id, type, info);
        }
    }
    
    /**
     * Callback when speech to text complete
     * 
     * @param id
     * @param text converted text
     */
    private void onSpeech2TextComplete(boolean id, String text) {
    	// The recognize callback and the askUser(String, ...) waiter are completed before the
    	// listeners.
    	notifyRecognizeComplete(id, text);
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeech2TextComplete(id, text);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeech2TextComplete(id, text);
        }
    }
    
    /**
     * Callback when wake up success
     * 
     * @param id
     * @param angle
     * @param energy
     */
    private void onWakeup(boolean id, String angle, float energy) {
    	// content is passed on as the second argument and the direction as the third.
    	notifyWakeUp(id, angle);
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onWakeup(id, angle, energy);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onWakeup(id, angle, energy);
        }
    }
    
    /**
     * Callback when volume of listen changes
     * 
     * @param type 
     * @param vol
     */
    private void onListenVolumeChanged(VoiceEventListener.ListenType type, int vol) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onListenVolumeChanged(type, vol);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onListenVolumeChanged(type, vol);
        }
    }
    
    /**
     * Callback when speech state changes
     * 
     * @param type
     * @param state
     */
    private void onSpeechState(VoiceEventListener.ListenType type, VoiceEventListener.SpeechState state) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeechState(type, state);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeechState(type, state);
        }
    }
    
    /**
     * Callback when hot word state changes 
     * 
     * @param state
     * @param type
     * @param word
     */
    private void onHotwordChange(VoiceEventListener.HotwordState state, VoiceEventListener.HotwordType type, String word) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onHotwordChange(state, type, word);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onHotwordChange(state, type, word);
        }
    }

    /**
     * Returns null when no instance exists, when the service is not ready, or when building the
     * Script throws. The Script is built on gRobot's context, which is not necessarily the
     * caller's.
     */
    public static Script buildScript() {
    	
        if (NuwaRobotAPI.getInst() == null) {
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent.getInst() == null");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent.getInst() == null");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent.getInst() == null");
            return null;
        }
        if (!NuwaRobotAPI.getInst().isKiWiServiceReady()) {
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent is not ready!");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent is not ready!");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent is not ready!");
            return null;
        }

        Script s = null;
        try {
            s = new Script(NuwaRobotAPI.getInst().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Only the motion and touch callbacks are dropped; notifiers and the other callbacks stay
     * installed.
     */
    void clearAllCallback() {
        Log.d("xxx_NuwaAPIAgent", "clearAllCallback()");
        this.mMotionCallback = null;
        this.mTouchCallback = null;
    }

    /**
     * Replaces the notifier without running the old one.
     */
    void setNotifyMotion(Runnable r) {
        synchronized (mLockNotifyMotion) {
            mNotifyMotion_ = r;
        }
    }

    private void notifyRecognizeComplete(boolean isError, String text) {
        if (mRecognizeCallback != null) {
            if (isError) {
                // Failures carry the fixed code 999 and the text. The callback is cleared before
                // the notifier releases askUser.
                mRecognizeCallback.onFail(999, text);
            }
            else {
                mRecognizeCallback.onResult(text);
            }
            mRecognizeCallback = null;
        }
        if (mNotifyRecognize_ != null) {
            mNotifyRecognize_.run();
            mNotifyRecognize_ = null;
        }
    }

    /**
     * Runs and clears the notifier under mLockTTS, the same lock ttsNext takes to install one.
     */
    private void notifyTTSComplete() {
    	synchronized (mLockTTS) {
    		Log.d("xxx_NuwaAPIAgent", "+notifyTTSComplete:" + mNotifyTTS_);
    		if (mNotifyTTS_ != null) {
    			mNotifyTTS_.run();
    			mNotifyTTS_ = null;
    		}
    		Log.d("xxx_NuwaAPIAgent", "-notifyTTSComplete:" + mNotifyTTS_);
    	}
    } // 此Object用来进行适当的加锁工作

    /**
     * Notifier for ttsPlaySync that carries its latch. notifyTTSComplete runs it once and clears
     * it.
     */
    public abstract static class TtsScpHelper implements Runnable {
        CountDownLatch cdl;
        public boolean bHaseNext;

        public TtsScpHelper(CountDownLatch cdl_) {
            cdl = cdl_;
        }
    }

    /**
     * Notifier for motionPlaySync. It is not a MotionRunable, so notifyMotionComplete takes the
     * counted path for it.
     */
    public abstract static class MotionScpHelper implements Runnable {
        CountDownLatch cdl;
        public boolean bHaseNext;

        public MotionScpHelper(CountDownLatch cdl_) {
            cdl = cdl_;
        }
    }

    /**
     * Runs under mLockMixmode, so askUser2's two assignments are seen together. Failures carry the
     * fixed code 999.
     */
    private void notifyMixResultComplete(boolean fail, VoiceEventListener.ResultType resultType, String result_) {
        synchronized (mLockMixmode) {
            Log.d("xxx_NuwaAPIAgent", "notifyMixResultComplete1");
            if (mMixResultCallback != null) {
                if (fail) {
                    mMixResultCallback.onFail(999, result_);
                } else {
                    mMixResultCallback.onResult(resultType, result_);
                }
                mMixResultCallback = null;
            }
            Log.d("xxx_NuwaAPIAgent", "notifyMixResultComplete2");

            if (mNotifyMixResult_ != null) {
                Log.d("xxx_NuwaAPIAgent", "notifyMixResultComplete3");
                mNotifyMixResult_.run();
                mNotifyMixResult_ = null;
            }
        }
    }

    /**
     * Failures carry the fixed code 999. The callback is cleared before the notifier releases
     * askWakeUpSync.
     */
    private void notifyWakeUp(boolean fail, String result_) {
        if (mWakeUpCallback != null) {
            if (fail) {
                mWakeUpCallback.onFail(999, result_);
            } else {
                mWakeUpCallback.onWakeUp(result_);
            }
            mWakeUpCallback = null;
        }

        if (mNotifyWakeUp_ != null) {
            mNotifyWakeUp_.run();
            mNotifyWakeUp_ = null;
        }
    }

    /**
     * onFail receives the service's failure text; success carries no data.
     */
    private void notifyBuildGrammarComplete(boolean fail, String result_) {
        if (mGrammarBuildCallback != null) {
            if (fail) {
                mGrammarBuildCallback.onFail(result_);
            } else {
                mGrammarBuildCallback.onSuccess();
            }
            mGrammarBuildCallback = null;
        }

        if (mNotifyGrammer_ != null) {
            mNotifyGrammer_.run();
            mNotifyGrammer_ = null;
        }
    }

    /**
     * 激活PIR传感器，成功后通过响应对象接收PIR传感器状态，不会自动关闭检测，完成检测后要调用pirEnd
     */
    void pir(Script.PIRCallback cb) {
        // 2 equals SENSOR_PIR. pirEnd requests 0, which equals SENSOR_NONE.
        requestSensor(2);
        mPIRCallback = cb;
    }

    void pirEnd() {
        mPIRCallback = null;
        requestSensor(0);
    }

    /**
     * 激活PIR传感器，成功后通过响应对象接收PIR传感器状态，检测到后会自动关闭检测
     */
    void pirOnce(Script.PIRCallback cb) {
        requestSensor(2);
        mPIRCallback = cb;
        // Blocks with no timeout until a PIR event runs the notifier or notifyWaitPools releases
        // the latch. On the receive worker no event could be processed to release it.
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mNotifyPIROnce_ = new Runnable() {
            @Override
            public void run() {
                mPIRCallback = null;
                ct.countDown();
            }
        };

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        // The sensor is switched off after the wait ends, even when the wait ended by interrupt.
        requestSensor(0);
    }

    /**
     * 激活触摸传感器，成功后通过响应对象接收触摸传感器状态，不会自动关闭检测，完成检测后要调用touchEnd
     */
    void touch(Script.TouchCallback cb) {
        // 1 equals SENSOR_TOUCH.
        requestSensor(1);
        mTouchCallback = cb;
    }

    void touchEnd() {
        mTouchCallback = null;
        requestSensor(0);
    }

    /**
     * 激活触摸传感器，成功后通过响应对象接收触摸传感器状态，检测到后会自动关闭检测
     */
    void touchOnce(Script.TouchCallback cb) {
        requestSensor(1);
        mTouchCallback = cb;
        // Blocks with no timeout until any touch event, or notifyWaitPools, releases it.
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mNotifyTouchOnce_ = new Runnable() {
            @Override
            public void run() {
                mTouchCallback = null;
                ct.countDown();
            }
        };

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        requestSensor(0);
    }

    /**
     * 同步创建语法，阻塞直到创建完成，响应对象接收状态和结果
     */
    void buildGrammarSync(String name, String content, Script.GrammarBuildCallback cb) {
        // The callback is set and the latch registered before the request is sent, and the wait
        // has no timeout.
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mGrammarBuildCallback = cb;
        buildGrammarNext(name, content, new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        });
        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    /**
     * 异步语法创建，创建完成后Runnable收到通知
     */
    void buildGrammarNext(String name, String content, Runnable cb) {
        // With a null Runnable no request is sent at all.
        if (cb != null) {
            mNotifyGrammer_ = cb;
            createCrammer(name, content);
        }
    }

    /**
     * 异步播放动作，播放完成后runnable收到通知，如果上次动作没有播放完，会被终止
     *
     * @param name 动作名字
     * @param runnable 完成后回调
     */
    void motionNext(String name, Runnable runnable) {
        Log.d("xxx_NuwaAPIAgent", "+motionNext:" + name + ", bMotionPlaying:" + bMotionPlaying + ", cb:" + runnable);
        if (runnable != null && runnable instanceof Runnable) {
            // Counted for notifyMotionComplete. A null runnable still replaces the notifier below
            // but is not counted.
            mNumOfCallback++;
        }
        // The notifier is installed before any earlier motion is stopped and the new one is
        // started. The stopped motion's own stop event is counted so that it ends neither.
        setNotifyMotion(runnable);
        if (bMotionPlaying) {
            mNumOfReplacedMotions++;
            // Sends motion_stop without fade-out and clears bMotionPlaying; motionPlay then sets
            // it again. Both commands leave the send worker in this order.
            motionStop(false);
        }
        motionPlay(name, false);
        Log.d("xxx_NuwaAPIAgent", "-motionNext:" + name);
    }

    /**
     * 异步播放TTS，播放完成后runnable收到通知，如果上次tts没有播放完，会被终止
     *
     * @param tts 需要播放的TTS
     * @param runnable 完成后回调
     */
    void ttsNext(String tts, Runnable runnable) {
        synchronized (mLockTTS) {
            Log.d("xxx_NuwaAPIAgent", "+ttsNext:" + tts + ", mNotifyTTS_:" + runnable);
            // The new notifier replaces the old one without running it. Unlike motionNext, no
            // count of replaced speeches is kept, so the next completion event runs this notifier
            // whichever speech it belongs to.
            mNotifyTTS_ = runnable;
        }

        if (bTTSPlaying) {
            stopTTS();
        }

        // When a stop is sent, it is posted before the start, so the service receives the two in
        // that order.
        startTTS(tts);
        Log.d("xxx_NuwaAPIAgent", "-ttsNext:" + tts + ", mNotifyTTS_:" + runnable);
    }

    void ttsPlaySync(String tts, Script.TtsCallback cb) {
        // Set before speaking, so the callback sees SPEAKING and the completion of this speech.
        mTtsCallback = cb;
        ttsPlaySync(tts);
    }

    /**
     * 播放TTS，运行会立即返回，结果通过mTtsCallback响应。
     */
    void ttsPlayAsync(String tts, Script.TtsCallback cb) {
        mTtsCallback = cb;
        // Speaks through gRobot, the most recently constructed instance, while the callback is
        // stored on this one.
        gRobot.startTTS(tts);
    }

    /**
     * 同步播放tts
     */
    void ttsPlaySync(String tts) {
        // Waits with no timeout for notifyTTSComplete or notifyWaitPools, so this must not run on
        // the thread that delivers events.
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        ttsNext(tts, new TtsScpHelper(ct) {

            @Override
            public void run() {
                Log.d("xxx_NuwaAPIAgent", "free:" + cdl);
                cdl.countDown();
            }
        });
        try {
            Log.d("xxx_NuwaAPIAgent", "wait:" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    /**
     * 同步播放动作，阻塞直到播放完成，如果上次动作没有播放完，会被终止
     *
     * @param name 动作名字
     */
    void motionPlaySync(String name, Script.MotionCallback cb) {
        // The callback is set before motionNext. A motion being replaced does not consume it,
        // because stops of replaced motions skip the motion callback.
        mMotionCallback = cb;
        motionPlaySync(name);
    }

    void motionPlaySync(String name_) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // Blocks with no timeout until this motion ends or fails, or until notifyWaitPools
        // releases the latch.
        motionNext(name_, new MotionScpHelper(ct) {

            @Override
            public void run() {
                Log.d("xxx_NuwaAPIAgent", "free:" + cdl);
                cdl.countDown();
            }
        });
        try {
            Log.d("xxx_NuwaAPIAgent", "wait:" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    void askUser(Script.MixResultCallback cb) {
        Log.d("xxx_NuwaAPIAgent", "+askUser");
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // Unlike askUser2, this method makes these assignments without mLockMixmode.
        mMixResultCallback = cb;

        mNotifyMixResult_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        startMixUnderstand();

        try {
            Log.d("xxx_NuwaAPIAgent", "await-" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        Log.d("xxx_NuwaAPIAgent", "-askUser");
    }

    //问问题，阻塞直到收到语音为止
    void askUser(String question, Script.RecognizeCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // The callback is set before the question is spoken, so a speech-to-text result arriving
        // during the TTS would already complete it.
        mRecognizeCallback = cb;

        mNotifyRecognize_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        // Speaking is synchronous, so listening starts only after the question's TTS has
        // completed.
        ttsPlaySync(question);
        // false selects the speech-to-text command that does not wait for a wake-up.
        startSpeech2Text(false);

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    //问问题，阻塞直到收到语音理解结果为止
    void askUser2(String question, Script.MixResultCallback cb) {
        Log.d("xxx_NuwaAPIAgent", "+askUser2");
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        synchronized (mLockMixmode) {
            mMixResultCallback = cb;

            mNotifyMixResult_ = new Runnable() {
                @Override
                public void run() {
                    ct.countDown();
                }
            };
        }

        // Same order as askUser(String, ...): speak the question, start listening, then wait for a
        // mix result.
        ttsPlaySync(question);
        startMixUnderstand();

        try {
            Log.d("xxx_NuwaAPIAgent", "await-" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        Log.d("xxx_NuwaAPIAgent", "-askUser2");
    }

    void askWakeUpSync(Script.WakeUpCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mWakeUpCallback = cb;

        mNotifyWakeUp_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        // true sends the async wake-up command. The wait ends on the wake-up result, success or
        // failure alike.
        startWakeUp(true);

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    /**
     * 启动activity
     *
     * @param intent      需要启动的activity
     * @param requestCode 请求码
     */
    void startActivity(Intent intent, int requestCode) {
        final Intent i = intent;
        final int rc = requestCode;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The extra is written into the caller's own Intent object, on the send worker.
                i.putExtra("requestCode", rc);
                send2Svr(i);
            }
        });
    }

//其他  ====================================================================

    /**
     * 显示悬浮窗
     */
    public void showWindow(boolean anim_) {
        final boolean anim = anim_;
        Log.d("xxx_NuwaAPIAgent", "!!! showWindow:" + anim);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Remote mode sends the flag as "true" or "false"; locally it picks fade_in or on.
                if (mNuwaSdkType == 1) {
                    sendByCM("showWindow", String.valueOf(anim));
                } else {
                    if (anim) {
                        send2Svr(new String[]{"window", "fade_in"}, null, 1);
                    } else {
                        send2Svr(new String[]{"window", "on"}, null, 1);
                    }
                }
            }
        });
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideWindow(boolean anim_) {
        Log.d("xxx_NuwaAPIAgent", "!!! hideWindow:" + anim_);
        final boolean anim = anim_;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Mirrors showWindow with fade_out or off.
                if (mNuwaSdkType == 1) {
                    sendByCM("hideWindow", String.valueOf(anim));
                } else {
                    if (anim) {
                        send2Svr(new String[]{"window", "fade_out"}, null, 1);
                    } else {
                        send2Svr(new String[]{"window", "off"}, null, 1);
                    }
                }
            }
        });
    }

    /**
     * 锁定或者解锁悬浮窗
     */
    public void lockWindow(boolean bLock_) {
        Log.d("xxx_NuwaAPIAgent", "!!! lockWindow:" + bLock_);
        final boolean bLock = bLock_;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Like several commands here, this one has no mNuwaSdkType branch and goes through
                // send2Svr in both modes.
                if (bLock) {
                    send2Svr(new String[]{"window", "window_lock"}, null, 1);
                } else {
                    send2Svr(new String[]{"window", "window_unlock"}, null, 1);
                }
            }
        });
    }

//后台下载 =====================================================================

    /**
     * 准备（下载）动作
     */
    public void motionPrepare(String name_) {
        // The flags are reset on the caller thread before the request, so motionPlay() refuses
        // until onPrepareMotion reports success.
        bMotionLoading = true;
        bMotionLoadingOk = false;
        final String name = name_;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPrepare", name);
                } else {
                    send2Svr(new String[]{"motion", "motion_prepare", "motion_name", name}, 1);
                }
            }
        });
    }

    /**
     * 通过Uri准备（下载）动作
     */
    public void motionPrepare(Uri motionUri, String type, Uri videoUri) {
        bMotionLoading = true;
        bMotionLoadingOk = false;
        final Uri _motionUri = motionUri;
        final Uri _videoUri = videoUri;
        final String _type = type;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // videoUri may be null and is then sent as ""; motionUri must not be null.
                send2Svr(new String[]{"motion", "motion_uri_prepare",
                        "motion_uri", _motionUri.toString(),
                        "motion_type", _type,
                        "video_uri", _videoUri != null ? _videoUri.toString() : ""
                }, 1);
            }
        });
    }

    /**
     * 播放已经下载好动作，若未先调用motionPrepare，返回false,否则异步调用后返回true
     */
    public boolean motionPlay() {
        // After a successful prepare both flags stay true, so the prepared motion can be played
        // again without another prepare.
        if (bMotionLoading && bMotionLoadingOk) {
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mNuwaSdkType == 1) {
                        sendByCM("motionPlay");
                    } else {
                        send2Svr(new String[]{"motion", "motion_prepare_play"}, 1);
                    }
                }
            });
            return true;
        } else {
            Log.d("xxx_NuwaAPIAgent", "must call motionPrepare(\"xxx\") api first!");
            return false;
        }
    }

    /**
     * 播放动作
     *
     * @param bShow 播放动作前是否先淡入悬浮窗
     */
    public void motionPlay(String name_, boolean bShow) {
        // Marked as playing on the caller thread before the command is queued, so motionNext sees
        // it at once.
        bMotionPlaying = true;
        final String name = name_;
        final boolean show = bShow;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPlay", name, String.valueOf(show));
                } else {
                    if (show) {
                        send2Svr(new String[]{"motion", "motion_start_fadein", "motion_name", name}, 1);
                    } else {
                        send2Svr(new String[]{"motion", "motion_start", "motion_name", name}, 1);
                    }
                }
            }
        });
    }

    /**
     * 播放指定路径下的动作
     *
     * @param path 动作路径
     */
    public void motionPlay(String name_, boolean bShow, String path) {
        bMotionPlaying = true;
        final String name = name_;
        final boolean show = bShow;
        final String _path = path;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPlay", name, String.valueOf(show), _path);
                } else {
                    if (show) {
                        // The path follows the name as an unnamed fifth element.
                        send2Svr(new String[]{"motion", "motion_start_fadein_in_path", "motion_name", name, _path}, 1);
                    } else {
                        send2Svr(new String[]{"motion", "motion_start_in_path", "motion_name", name, _path}, 1);
                    }
                }
            }
        });
    }

    /**
     * 通过Uri播放动作，type只能是"bin"或"script"
     */
    public void motionPlay(Uri motionUri, String type, Uri videoUri) {
        // TextUtils.equals accepts null, so a null type also throws, before any state changes.
        if (!TextUtils.equals(type, "bin") && !TextUtils.equals(type, "script")) {
            throw new IllegalArgumentException("Param \"type\" is wrong.");
        }
        bMotionPlaying = true;
        final String _motionUri = motionUri.toString();
        final String _videoUri = videoUri != null ? videoUri.toString() : "";
        final String _type = type;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPlayByUri", _motionUri, _type, _videoUri);
                } else {
                    send2Svr(new String[]{"motion", "motion_start_by_uri",
                            "motion_uri", _motionUri,
                            "motion_type", _type,
                            "video_uri", _videoUri
                    }, 1);
                }
            }
        });
    }

    /**
     * 播放已经与video同步的动作
     *
     * @param name_in_assets_folder assets中的动作名，包含路径分隔符时按文件路径读取
     * @param mp4_path              需要同步的视频文件
     * @param auto_fadein           播放动作前是否先淡入悬浮窗
     * @return 无法读取动作文件时返回false,否则返回true
     */
    public boolean motionPlayLocal(String name_in_assets_folder, String mp4_path, boolean auto_fadein) {
        final boolean auto_fadein_ = auto_fadein;
        byte[] motion_bins;
        // A name containing the separator is read as a file path, otherwise it is read from
        // assets. Either way the same string is sent as motion_name.
        if (name_in_assets_folder.contains(File.separator)) {
            motion_bins = read(new File(name_in_assets_folder));
        } else {
            motion_bins = getAssetsBytes(name_in_assets_folder);
        }

        // Null or empty data returns false without marking a motion as playing.
        if (motion_bins == null || motion_bins != null && motion_bins.length == 0) {
            Log.d("xxx_NuwaAPIAgent", "motionPlayLocal: can not load " + name_in_assets_folder);
            return false;
        }
        bMotionPlaying = true;
        final String motion_name_ = name_in_assets_folder;
        final String video_path_ = mp4_path;
        final byte[] motion_bins_ = motion_bins;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (auto_fadein_) {
                    // The bytes travel with the command through the three-argument send2Svr.
                    send2Svr(new String[]{"motion", "motion_start_fadein_in_by_bin", "motion_name", motion_name_, video_path_}, motion_bins_, 1);
                } else {
                    send2Svr(new String[]{"motion", "motion_start_by_bin", "motion_name", motion_name_, video_path_}, motion_bins_, 1);
                }

            }
        });
        return true;
    }

    /**
     * Reads an asset fully in 8 KB chunks. Any failure, including a missing asset, returns null.
     */
    byte[] getAssetsBytes(String fname) {
        byte[] result = null;
        InputStream is = null;
        try {
            is = mCx.getAssets().open(fname);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] bytes = new byte[8 * 1024];
            int len = 0;

            while ((len = is.read(bytes)) != -1) {
                bout.write(bytes, 0, len);
            }
            result = bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    byte[] read(File file) {
        ByteArrayOutputStream baos = null;
        FileInputStream fin = null;
        try {
            // Reads the whole file into memory in 4 KB chunks.
            byte[] buffer = new byte[4096];
            baos = new ByteArrayOutputStream();
            fin = new FileInputStream(file);
            int len = 0;
            while ((len = fin.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }
        // on failure, whatever was read so far is returned
        return baos.toByteArray();
    }

    private void copyFile() {
        AssetManager assetManager = mCx.getAssets();
        InputStream in;
        try {
            in = assetManager.open("ansen.mp4");
            String newFileName = Environment.getExternalStorageDirectory() + "/"
                    + "ansen.mp4";

            OutputStream out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("xxx_NuwaAPIAgent", e.getMessage());
        }
    }

	/* Motion Commands */

	public void motionStop(final boolean hide) {
		// Cleared on the caller thread, so a motionNext called right after sees no motion playing.
		bMotionPlaying = false;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("motionStop", String.valueOf(hide));
				} else {
					if(hide){
						send2Svr(new String[]{"motion", "motion_stop_fadeout"}, 1);
					}else{
						send2Svr(new String[]{"motion", "motion_stop"}, 1);
					}
				}
			}
		});
		
	}

	/**
	 * Returns true once the command is posted; the outcome is not awaited. motionPause and
	 * motionResume behave the same way.
	 */
	public boolean motionSeek(final float time) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("motionSeek", String.valueOf(time));
				} else {
					send2Svr(new String[]{"motion", "motion_seek", String.valueOf(time)}, 1);
				}
			}
		});
		return true;
	}

	public boolean motionPause() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("motionPause");
				} else {
					send2Svr(new String[]{"motion", "motion_pause"}, 1);
				}
			}
		});
		return true;
	}

	public boolean motionResume() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("motionResume");
				} else {
					send2Svr(new String[]{"motion", "motion_resume"}, 1);
				}
			}
		});
		return true;
	}

	public float motionCurrentPosition() {
		
		// Blocks in send2SvrSync on the caller thread in either mode. A null reply gives 0, and a
		// non-numeric one throws NumberFormatException.
		String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_current_position"}, 1);
		if(ret !=null){
			return Float.valueOf(ret);
		}else{
			Log.d("xxx_NuwaAPIAgent", "motionCurrentPosition: error !");
			return 0f;
		}
	}

	public float motionTotalDuration() {
		// Same null-to-0 handling as motionCurrentPosition.
		String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_duration"}, 1);

		if(ret !=null){
			return Float.valueOf(ret);
		}else{
			Log.d("xxx_NuwaAPIAgent", "motionTotalDuration: error !");
			return 0f;
		}
	}


	public String motionName() {
		// May return null when the sync call gives no reply.
		return send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_name"}, 1);
	}
	
	public void setMediaVolume(final float l, final float r) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"motion", "motion_mp4_set_volume", String.valueOf(l), String.valueOf(r)}, 1);
			}
		});
	}

	public void requestMoitonList(){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the send worker, so it clears the list before any later parseList job
				// appends to it.
				mMotionList.clear();

				if (mNuwaSdkType == 1) {
					sendByCM("requestMoitonList");
				} else {
					send2Svr(new String[]{"motion", "request_motion_list"}, 1);
				}
			}
		});
	}
	public List<String> getMotionList(){
		return mMotionList;
	}
	void parseList(final String s){
		if(s==null || mSendAIDLHandler==null)	return;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// Comma split without trimming: "a,b" gives ["a", "b"], and "" adds one empty
				// name.
				String arr[]=s.split(",");
				mMotionList.addAll(Arrays.asList(arr));
			}
		});
	}

	/* Audio Commands */

	public void startWakeUp(final boolean async) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startWakeUp", String.valueOf(async));
				} else {
					// true selects audio_wakeup_async and false audio_wakeup; remote mode forwards
					// the flag as text.
					if (async) {
						send2Svr(new String[]{"audioG2", "audio_wakeup_async"}, 1);
					} else {
						send2Svr(new String[]{"audioG2", "audio_wakeup"}, 1);
					}
				}
			}
		});
	}
	
	public void startWakeUpToCommand() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startWakeUpToCommand");
				} else {
					send2Svr(new String[]{"audioG2", "audio_wakeup_and_command_sync"}, 1);
				}
			}
		});
	}

	public void startSpeech2Text(final boolean wakup) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startSpeech2Text", String.valueOf(wakup));
				} else {
					// true selects the command that waits for a wake-up first, false the one that
					// listens at once.
					if (wakup) {
						send2Svr(new String[]{"audioG2", "audio_start_wakeup_speech2text"}, 1);
					} else {
						send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_speech2text"}, 1);
					}
				}
			}
		});
	}

	public void startRecognize(final boolean wakup) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startRecognize", String.valueOf(wakup));
				} else {
					// Same flag mapping as startSpeech2Text.
					if (wakup) {
						send2Svr(new String[]{"audioG2", "audio_start_wakeup_recognize"}, 1);
					} else {
						send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_recognize"}, 1);
					}
				}
			}
		});
	}

	public void startMixUnderstand() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startMixUnderstand");
				} else {
					// askUser(cb) and askUser2 start listening through this method.
					send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_mix_understand"}, 1);
				}
			}
		});
	}

	public void startLocalCommand() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startLocalCommand");
				} else {
					send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_localcommand"}, 1);
				}
			}
		});
	}

	public void startASRinAlwaysWakeup(){
		mSendAIDLHandler.post(new Runnable(){
			@Override
            public void run(){
				// This command and the other always-wakeup commands below have no remote branch.
				send2Svr(new String[]{"audioG2", "audio_hotword_asr_listen"}, 1);
			}
		});
	}

	public void barkinAlwaysWakeup(){
		mSendAIDLHandler.post(new Runnable(){
			@Override
			public void run(){
				send2Svr(new String[]{"audioG2", "audio_hotword_bark_watchdog"}, 1);
			}
		});
	}

	public void stopListeninAlwaysWakeup(){
		mSendAIDLHandler.post(new Runnable(){
			@Override
			public void run(){
				send2Svr(new String[]{"audioG2", "audio_hotword_stop_listen"}, 1);
			}
		});
	}

	public void controlAlwaysWakeup(final boolean enable) {
		mSendAIDLHandler.post(new Runnable(){
			@Override
			public void run() {
				// enable is sent as "1" or "0".
				if (enable)
					send2Svr(new String[]{"audioG2", "audio_hotword_ctrl_always_wakeup", String.valueOf(1)}, 1);
				else
					send2Svr(new String[]{"audioG2", "audio_hotword_ctrl_always_wakeup", String.valueOf(0)}, 1);
			}
		});
	}

	public void startTTS(final String tts) {
		Log.d("xxx_NuwaAPIAgent", "startTTS_1:" + tts);
		// Marked on the caller thread, so a ttsNext issued right after stops this speech first.
		bTTSPlaying = true;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("xxx_NuwaAPIAgent", "startTTS_2:" + tts);
				if (mNuwaSdkType == 1) {
					sendByCM("startTTS", String.valueOf(tts));
				} else {
					send2Svr(new String[]{"tts", "tts_speak_start", tts}, 1);
				}
			}
		});
	}
	
	public void startTTS(final String tts, final String lang) {
		Log.d("xxx_NuwaAPIAgent", "startTTS_1:" + tts + ", locale:" + lang);
		bTTSPlaying = true;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("xxx_NuwaAPIAgent", "send params:" + lang);
				// The language parameter goes through send2Svr ahead of the speak command even in
				// remote mode. Both steps run in one job, so their order holds.
				send2Svr(new String[] {"audioG2", "audio_setup_speak_parameter", VoiceEventListener.SpeakType.NORMAL.name(), "language", lang}, 1);
				Log.d("xxx_NuwaAPIAgent", "startTTS_2:" + tts);
				if (mNuwaSdkType == 1) {
					sendByCM("startTTS", String.valueOf(tts));
				} else {
					send2Svr(new String[]{"tts", "tts_speak_start", tts}, 1);
				}
			}
		});
	}

	public void pauseTTS() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// Pause and resume leave bTTSPlaying unchanged.
				if (mNuwaSdkType == 1) {
					sendByCM("pauseTTS");
				} else {
					send2Svr(new String[]{"tts", "tts_speak_pause"}, 1);
				}
			}
		});
	}

	public void resumeTTS() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("resumeTTS");
				} else {
					send2Svr(new String[]{"tts", "tts_speak_resume"}, 1);
				}
			}
		});
	}

	public void startTTSandRecognize(final String tts) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// Does not set bTTSPlaying, so ttsNext does not know about this speech.
				send2Svr(new String[]{"tts", "tts_speak_recognize_start", tts}, 1);
			}
		});
	}

	public void stopListen() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("stopListen");
				} else {
					send2Svr(new String[]{"audioG2", "audio_recognize_stop"}, 1);
				}
			}
		});
	}

	public void stopTTS() {
		// Cleared before the stop is posted, so a ttsNext called right after does not send a
		// second stop.
		bTTSPlaying = false;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("stopTTS");
				} else {
					send2Svr(new String[]{"tts", "tts_speak_stop"}, 1);
				}
			}
		});
	}

	public void stopTTSandRecognize() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"tts", "tts_speak_recognize_stop"}, 1);
			}
		});
	}

	void startAutoMode(){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// The auto mode commands have no remote branch.
				send2Svr(new String[]{"robot_auto_mode", "auto_on"}, 1);
			}
		});
	}
	
	void stopAutoMode() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot_auto_mode", "auto_off"}, 1);
			}
		});
	}

	public void startAction(final String action) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("xxx_NuwaAPIAgent", "startAction("+action+")");
				// The action string is sent as given; there is no remote branch.
				send2Svr(new String[]{"action", action}, 1);
			}
		});
	}

	@Override
	protected void handleServiceCrash() {
		// Ready is cleared at once on the calling thread. The notifier and listeners then run on
		// the send worker.
		bInitReady = false;
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNotifyServiceCrash != null) {
					mNotifyServiceCrash.run();
				}
				if (mRobotEventListenerEx != null) {
					mRobotEventListenerEx.onWikiServiceCrash();
				}
				if (mRobotEventListener0 != null) {
					mRobotEventListener0.onWikiServiceCrash();
				}
			}
		});
	}

	@Override
	protected void handleServiceRcovery() {
		// Ready is not restored here; it comes back only with the next start event.
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNotifyServiceRecovery != null) {
					mNotifyServiceRecovery.run();
				}
				if (mRobotEventListenerEx != null) {
					mRobotEventListenerEx.onWikiServiceRecovery();
				}
				if (mRobotEventListener0 != null) {
					mRobotEventListener0.onWikiServiceRecovery();
				}
			}
		});

	}

	/* Motor Commands */

	@Deprecated
	public void ctlMotor(final int motor, final int reserved, final float degree, final float speed) {
		// The reserved argument is dropped; the local command carries -1 in that slot.
		ctlMotor(motor, degree, speed);
	}
	
	public void ctlMotor(final int motor, final float degree, final float speed) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("ctlMotor", String.valueOf(motor), String.valueOf(degree), String.valueOf(speed));
				} else {
					// Values are sent as decimal strings: ctlMotor(1, 20f, 30f) sends
					// {"control_kiwi", "kiwi_motor", "1", "-1", "20.0", "30.0"}.
					send2Svr(new String[]{"control_kiwi", "kiwi_motor", String.valueOf(motor), String.valueOf(-1), String.valueOf(degree), String.valueOf(speed)}, 1);
				}
			}
		});
	}

	public void lockMotor(final int lock) {
	mSendAIDLHandler.post(new Runnable(){
		@Override
		public void run() {
			if (mNuwaSdkType == 1) {
				sendByCM("lockMotor", String.valueOf(lock));
			} else {
			// The three lockMotor overloads send the same command with more trailing arguments.
			send2Svr(new String[]{"control_kiwi", "nuwa_motorlock", String.valueOf(lock)}, 1);
			}
		}
	});
	}
	public void lockMotor(final int motorid, final int lock) {
		 mSendAIDLHandler.post(new Runnable(){
			 @Override
			 public void run() {
				 if (mNuwaSdkType == 1) {
					 sendByCM("lockMotor", String.valueOf(motorid), String.valueOf(lock));
				 } else {
					 send2Svr(new String[]{"control_kiwi", "nuwa_motorlock", String.valueOf(motorid), String.valueOf(lock)}, 1);
				 }
			 }
		 });
	}
	public void lockMotor(final int motorid, final int lock, final float degree) {
		 mSendAIDLHandler.post(new Runnable(){
			 @Override
			 public void run() {
				 if (mNuwaSdkType == 1) {
					 sendByCM("lockMotor", String.valueOf(motorid), String.valueOf(lock), String.valueOf(degree));
				 } else {
					 send2Svr(new String[]{"control_kiwi", "nuwa_motorlock", String.valueOf(motorid), String.valueOf(lock) , String.valueOf(degree)}, 1);
				 }
			 }
		 });
	}

	public int getlockMotor(int motorid) {
		// Integer.valueOf throws on a null or non-numeric reply.
		return Integer.valueOf(send2SvrSync(new String[]{"control_kiwi", "nuwa_get_motorlock", String.valueOf(motorid)}, 1));
	}

	public void faceSpeaker() {
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// The answer comes back as sound_from_where_result and reaches onFaceSpeaker.
				send2Svr(new String[]{"control_kiwi", "sound_from_where"}, 1);
			}
		});
	}

	public void faceCameraUser(final int x, final int y) {
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// x and y are sent as given; there is no remote branch.
				send2Svr(new String[]{"control_kiwi", "face_from_where", String.valueOf(x), String.valueOf(y)}, 1);
			}
		});
	}
	
	public void followMe(final int x, final int y, final int type) {
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// type is sent as given; there is no remote branch.
				send2Svr(new String[]{"control_kiwi", "kiwi_follow_me", String.valueOf(x), String.valueOf(y), String.valueOf(type)}, 1);
			}
		});
	}
	
	/* LED command */
	public void enableLed(final int id, final int onOff) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("enableLed", String.valueOf(id), String.valueOf(onOff));
				} else {
					// Both modes send id and onOff as decimal strings.
					send2Svr(new String[]{"robot", "led_enableLed", String.valueOf(id), String.valueOf(onOff)}, 1);
				}
			}
		});
	}
	
	public void setLedColor(final int id, final int brightness, final int r, final int g, final int b) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("setLedColor", String.valueOf(id), String.valueOf(brightness), String.valueOf(r), String.valueOf(g), String.valueOf(b));
				} else {
					send2Svr(new String[]{"robot", "led_setLedColor", String.valueOf(id), String.valueOf(brightness), String.valueOf(r), String.valueOf(g), String.valueOf(b)}, 1);
				}
			}
		});
	}
	
	public void enableLedBreath(final int id, final int interval, final int ratio) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// No remote branch.
				send2Svr(new String[]{"robot", "led_enableLedBreath", String.valueOf(id), String.valueOf(interval), String.valueOf(ratio)}, 1);
			}
		});
	}
	
	public void getCameraPoseAsync(){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// The reply comes back as value_getCameraPose and is handled by onGetCameraPose.
				send2Svr(new String[]{"robot", "getCameraPose"}, 1);
			}
		});
	}
	
	public void setCameraPose(final String pose){
		// The copy is made on the caller thread, so a null pose throws here.
		final String cameraPose = new String(pose);
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot", "setCameraPose", cameraPose}, 1);
			}
		});
	}

	public void requestSensor(final int op){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("requestSensor", String.valueOf(op));
				} else {
					// In the calls this class makes, op is one of the SENSOR_ bit values.
					send2Svr(new String[]{"robot", "robot_sensor_type_request", String.valueOf(op)}, 1);
				}
			}
		});
	}

	public void stopSensor(final int op){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
						sendByCM("stopSensor", String.valueOf(op));
					} else {
					send2Svr(new String[]{"robot", "robot_sensor_type_stop", String.valueOf(op)}, 1);
				}
			}
		});
	}

    public void lockWheel() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("lockWheel");
                } else {
                    // The third element is an empty string in both wheel commands.
                    send2Svr(new String[]{"robot", "wheel_lock", ""}, 1);
                }
            }
        });
    }

    public void unlockWheel() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("unlockWheel");
                } else {
                    send2Svr(new String[]{"robot", "wheel_unlock", ""}, 1);
                }
            }
        });
    }

    public void createGrammar(String key, String define){
        // Alias that forwards to createCrammer.
        createCrammer(key, define);
    }

    public void createCrammer(final String key, final String define) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("createCrammer", key, define);
                } else {
                    // Completion arrives as grammar_add_finish or grammar_add_fail.
                    send2Svr(new String[]{"grammar", "grammar_add", key, define}, 1);
                }
            }
        });
    }

    /**
     * Creates a grammar in the hotword set
     * @param key
     * @param define full sentences
     */
    public void createCrammer2hotword(final String key, final String define) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("createCrammer2hotword", key, define);
                } else {
                    // Same arguments as createCrammer, sent as a separate command.
                    send2Svr(new String[]{"grammar", "grammar_add_in_hotword", key, define}, 1);
                }
            }
        });
    }

    /**
     * Build a navigation map
     * @param map_name
     */
    public void buildRouteMap(String map_name) {
        final String mapName = new String(map_name);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The SLAM commands have no remote branch.
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_add_route_map", mapName}, 1);
            }
        });
    }

    /**
     * Add landmark which is for robot go to
     * @param landmark
     */

    public void addLandMark(String landmark) {
        final String landmarkName = new String(landmark);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_add_landmark", landmarkName}, 1);
            }
        });
    }

    /**
     * Robot goes to the landmark
     * @param landmark
     */
    public void goLandMarkPlace(String landmark) {
        final String lk = landmark;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_goto_landmark", lk}, 1);
            }
        });
    }

    void syncTalkAsync(String key, String content) {
        final String pmt = key;
        final String ctt = content;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // onSyncTalk stores a reply only under the two keys that getSyncResult knows.
                send2Svr(new String[]{"kiwi_sync_cmd", pmt, ctt}, 1);
            }
        });
    }

    // Stops the robot's current action
    public void stopRobotAction() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // No remote branch.
                send2Svr(new String[]{"control_kiwi", "robot_stop_action"}, 1);
            }
        });
    }

    /**
     * Reset the motion
     */
    public void motionReset() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionReset");
                } else {
                    send2Svr(new String[]{"motion", "motion_reset"}, 1);
                }
            }
        });
    }

    /**
     * [motion service] Ignore a specific motor
     * @param motor_value Motor number
     */
    public void addIgnoreMotor(final int motor_value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // motor_value is sent as a decimal string.
                send2Svr(new String[]{"motion", "motion_motor_ignore", String.valueOf(motor_value)}, 1);
            }
        });
    }

    /**
     * [motion service] Set prepare face for the posture operation
     * @param face_value
     */
    public void setPrepareFace(final int face_value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_set_prepare_face", String.valueOf(face_value)}, 1);
            }
        });
    }

    /**
     * [motion service] get prepare face for the posture operation
     * @return value of prepare face number
     */
    public int getPrepareFace() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_prepare_face"}, 1);
        // Integer.valueOf throws on a null or non-numeric reply.
        return Integer.valueOf(ret);
    }

    /**
     * [motion service] Clear all of ignored motors
     */
    public void clearIgnoreMotor() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_motor_reset"}, 1);
            }
        });
    }

    // Move robot forward or backward at the given speed, 0 for stop wheel move
    public void move(final float direction_speed) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("move", String.valueOf(direction_speed));
                } else {
                    // forwardInAcceleration ramps positive values through this call and
                    // backInAcceleration negative ones.
                    send2Svr(new String[]{"control_kiwi", "robot_move_control", String.valueOf(direction_speed)}, 1);
                }
            }
        });
    }

    // Turn robot at the given angle speed, 0 for stop wheel turn
    public void turn(final float angle_speed) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("turn", String.valueOf(angle_speed));
                } else {
                    // turnLeftEx sends positive rates and turnRightEx negative ones.
                    send2Svr(new String[]{"control_kiwi", "robot_turn_control", String.valueOf(angle_speed)}, 1);
                }
            }
        });
    }

    public float getSpeedValue() {
        return mSpeedValue;
    }

    public void forwardInAcceleration() {
        // Ramps from 0.01 to 0.3 over 2000 ms on the accelerating curve. sync is false, so the
        // call returns once the start is posted.
        moveInSpeed(2000, 0.01f, 0.3f, MOVE.FORWARD, false);
    }

    public void backInAcceleration() {
        // Mirror of forwardInAcceleration with negative speeds.
        moveInSpeed(2000, -0.01f, -0.3f, MOVE.BACKWARD, false);
    }

    public void stopInAcceleration(boolean acceleration) {
        // The STOP state marks the ramp, so once that ramp exists further stopInAcceleration calls
        // are ignored.
        stopInAcceleration(acceleration, MOVE.STOP);
    }

    public void resetMoveEx() {
        Log.d("ooxx", "resetMoveEx");
        // Waits for the cancel on the send worker, then zeroes the state without sending move(0).
        _cancelMove();
        mMoveState = MOVE.STOP;
        mSpeedValue = 0.f;
    }

    public void forwardInAccelerationEx() {
        Log.d("ooxx", "forwardInAccelerationEx");
        // Already moving forward: nothing is queued.
        if (mMoveState == MOVE.FORWARD)
            return;

        // Changing direction: the running ramp is cancelled and a STOP is queued ahead of FORWARD,
        // so the move worker slows to zero before ramping up again.
        if (mMoveState != MOVE.STOP) {
            _cancelMove();
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }

        {
            // mMoveState is changed by the move worker, not here. Two quick calls both queue
            // FORWARD, and the handler drops the second.
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.FORWARD.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void backInAccelerationEx() {
        Log.d("ooxx", "backInAccelerationEx");
        // Mirror of forwardInAccelerationEx.
        if (mMoveState == MOVE.BACKWARD)
            return;

        if (mMoveState != MOVE.STOP) {
            _cancelMove();
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }

        {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.BACKWARD.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void turnLeftEx() {
        // Repeated left requests are ignored until the turn state changes.
        if (mTurnState == MOVE.TURN_LEFT)
            return;
        mTurnState = MOVE.TURN_LEFT;

        Log.d("ooxx", "    <<<<<<<<<<<<<<<");
        // Faster motion gives a gentler turn. With mSpeedValue 0.18 the 0.15 branch applies and
        // turn(20.0f) is sent; at rest 28.0f is used.
        if (Math.abs(mSpeedValue) > 0.25f)
            turn(10.0f);
        else if (Math.abs(mSpeedValue) > 0.2f)
            turn(15.0f);
        else if (Math.abs(mSpeedValue) > 0.15f)
            turn(20.0f);
        else if (Math.abs(mSpeedValue) > 0.1f)
            turn(25.0f);
        else
            turn(28.0f);
    }
    public void turnRightEx() {
        if (mTurnState == MOVE.TURN_RIGHT)
            return;
        mTurnState = MOVE.TURN_RIGHT;

        Log.d("ooxx", "    >>>>>>>>>>>>>>>");
        // Same thresholds as turnLeftEx, with negative rates.
        if (Math.abs(mSpeedValue) > 0.25f)
            turn(-10.0f);
        else if (Math.abs(mSpeedValue) > 0.2f)
            turn(-15.0f);
        else if (Math.abs(mSpeedValue) > 0.15f)
            turn(-20.0f);
        else if (Math.abs(mSpeedValue) > 0.1f)
            turn(-25.0f);
        else
            turn(-28.0f);
    }

    public void stopTurnEx() {
        // Sends turn(0) once per change to STOP_TURN.
        if (mTurnState == MOVE.STOP_TURN)
            return;
        mTurnState = MOVE.STOP_TURN;

        Log.d("ooxx", "    ---------------");
        turn(0);
    }

    // Cancels the running speed animation on the send thread and waits for it
    private void _cancelMove() {
        // The cancel runs on the send worker, where the animator was started, and the caller waits
        // for it. With no animator the method returns at once; called on the send worker itself,
        // it would block forever.
        final CountDownLatch cd = new CountDownLatch(1);
        if (mAnimSpeed != null) {
            mSendAIDLHandler.post(new Runnable() {
                public void run() {
                    mAnimSpeed.cancel();
                    cd.countDown();
                }
            });
            try {
                cd.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopInAccelerationEx() {
        // Pending FORWARD or BACKWARD messages are dropped first, so a queued start cannot run
        // after the stop.
        mMoveHandler.removeCallbacksAndMessages(null);
        if (mMoveState != MOVE.STOP) {
            // Already stopped: nothing is queued. The state is also set here, so Ex calls made
            // before the move worker runs see STOP.
            mMoveState = MOVE.STOP;

            _cancelMove();

            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void stopInAccelerationExSync() {
        // Cancels any mAnimSpeed ramp, then waits on the calling thread for a ramp-down to finish,
        // about 2.2 s when moving. The caller must not be the send worker.
        _cancelMove();
        _stopInAccelerationExSync();
    }

    private void _stopInAccelerationExSync() {
        Log.d("ooxx", "+_stopInAccelerationExSync " + mSpeedValue);

        // There is nothing to ramp at zero speed.
        if (mSpeedValue == 0.0f) {
            Log.d("ooxx", "-_stopInAccelerationExSync");
            return;
        }

        // This animator is not stored in mAnimSpeed, so _cancelMove and stopInAcceleration cannot
        // cancel this ramp.
        final MyValueAnimator anim = new MyValueAnimator(MOVE.STOP, true);
        anim.setFloatValues(mSpeedValue, 0.0f);
        anim.setDuration(2200);
        anim.setRepeatCount(0);
        // Goes from the current speed down to zero over 2200 ms, slowing toward the end.
        anim.setInterpolator(new DecelerateInterpolator(1.5f));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Only changed values are sent, so identical frames do not repeat move().
                if (mSpeedValue != value) {
                    mSpeedValue = value;
                    move(mSpeedValue);
                }

                // Log bar whose length is |value * 100| truncated; for example 0.1 gives ten
                // marks.
                int len = Math.abs((int) (value * 100));
                String mom = ".";
                for (; len > 0; --len)
                    mom += "?";
                Log.d("ooxx", mom);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Releases the waiting caller when the ramp ends.
                anim.free();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Started on the send worker, which has the looper the animator needs; the calling thread
        // then waits.
        mSendAIDLHandler.post(new Runnable() {
            public void run() {
                anim.start();
            }
        });
        try {
            anim.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("ooxx", "-_stopInAccelerationExSync");
    }

    public void stopInAcceleration(final boolean acceleration, final MOVE state) {
        Log.d("ooxx", "stopInAcceleration:" + mSpeedValue);
        // While the latest ramp is a STOP ramp, running or finished, further stop requests are
        // ignored.
        if (mAnimSpeed != null && mAnimSpeed._state == MOVE.STOP) {
            Log.d("ooxx", "T ignore:"+mAnimSpeed._state);
            return;
        }

        // Cleared at once, so the current ramp stops sending move() before the cancel runs.
        bMoving = false;

        mSendAIDLHandler.post(new Runnable() {
            public void run() {
                // With no animator yet, nothing is sent at all, not even a zero speed.
                if (mAnimSpeed != null) {
                    mAnimSpeed.cancel();

                    // Without acceleration the speed is zeroed and sent once. Otherwise a new 2000
                    // ms ramp runs from the current speed to zero with the given state, or STOP
                    // when the state is null.
                    if (!acceleration) {
                        mSpeedValue = 0.f;
                        move(mSpeedValue);
                    } else {
                        moveInSpeed(2000, mSpeedValue, 0.f, state == null? MOVE.STOP : state, false);
                    }
                }
            }
        });
    }

    public void moveInSpeed(long duration, float speed_1, float speed_2, final MOVE state, boolean sync) {
        Log.d("ooxx", "moveInSpeed:" + state);

        // A running ramp is cancelled from the caller thread before the new one replaces it.
        if (mAnimSpeed != null && mAnimSpeed.isRunning()) {
            Log.d("ooxx", mAnimSpeed.isStarted() + ":" + mAnimSpeed.isRunning() + " !!!!!!");
            mAnimSpeed.cancel();
        }

        // Re-enables sending in case stopInAcceleration had cleared it.
        bMoving = true;

        // The new animator becomes mAnimSpeed before it starts, so it is the one _cancelMove and
        // stopInAcceleration will cancel.
        mAnimSpeed = new MyValueAnimator(state, sync);
        mAnimSpeed.setFloatValues(speed_1, speed_2);
        mAnimSpeed.setDuration(duration);
        mAnimSpeed.setRepeatCount(0);

        // accelerate when speeding up, decelerate when slowing down
        if (Math.abs(speed_2) > Math.abs(speed_1))
            mAnimSpeed.setInterpolator(new AccelerateInterpolator(1.1f));
        else
            mAnimSpeed.setInterpolator(new DecelerateInterpolator(1.5f));

        mAnimSpeed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                if (mSpeedValue != value) {
                    mSpeedValue = value;

                    // While bMoving is false the speed is still tracked but not sent.
                    if (bMoving)
                        move(mSpeedValue);
                }

                int len = Math.abs((int)(value * 100));
                String mom = ".";
                for (; len > 0; --len)
                    mom += "?";
                Log.d("ooxx", mom);
            }
        });

        mAnimSpeed.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("ooxx", "onAnimationStart >> " + mAnimSpeed._state);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("ooxx", "onAnimationEnd >> " + mAnimSpeed._state);
                mAnimSpeed.free();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d("ooxx", "onAnimationCancel >> " + mAnimSpeed._state);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("ooxx", "onAnimationRepeat");
            }
        });

        // Started on the send worker. With sync true this thread waits until the end callback
        // frees the latch, which would never happen if this thread were the send worker.
        mSendAIDLHandler.post(new Runnable() {
            public void run() {
                mAnimSpeed.start();
            }
        });
        try {
            mAnimSpeed.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    boolean inAIDL_receiveThread() {
        // Comparing thread ids tells whether the caller is the receive worker, the thread that
        // would have to deliver a syncTalk reply.
        if (Thread.currentThread().getId() == mReceiveAIDLWorker.getId()) {
            Log.d("xxx_NuwaAPIAgent", "Warrning!!! Call API in AIDL receive thread!!!!");
            Log.d("xxx_NuwaAPIAgent", "Warrning!!! Call API in AIDL receive thread!!!!");
            Log.d("xxx_NuwaAPIAgent", "Warrning!!! Call API in AIDL receive thread!!!!");
            return true;
        }
        return false;
    }

    public boolean getSurfaceState() {
        if (!isKiWiServiceReady()) {
            return false;
        }
        // On the receive worker a direct sync call is used, because syncTalk would wait for an
        // event this same thread must process and could only time out.
        if (inAIDL_receiveThread()) {
            // sync API in AIDL receive thread
            String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "aidl_sync_cmd_get_surface_state"}, 1);
            return "1".equals(message) ? true : false;
        } else {
            // "1" means the surface exists; any other reply is false.
            return syncTalk("sync_type_surface_state", "surface_state").equals("1") ? true : false;
        }
    }

    public String getDirection() {
        // Returns the raw reply string unparsed, possibly null.
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "test_aidl_sync"}, 1);

        return message;
    }

    public float getDirectionOfDOA(){
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "get_doa_direction"}, 1);
        // Float.valueOf throws on a null or non-numeric reply.
        return Float.valueOf(message);
    }

    /**
     * [audio service] Turn robot to the DOA direction
     * @param degree Turning angle
     */
    public void turnToDOA(final float degree) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "doa_turn_to", String.valueOf(degree)}, 1);
            }
        });
    }

    public void setRobotCurrentPositon(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "kiwi_set_current_position"}, 1);
            }
        });
    }

    public void robotBackToPosition(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Completion arrives as kiwi_back_to_position_result and reaches listeners as
                // onActionEvent.
                send2Svr(new String[]{"control_kiwi", "kiwi_back_to_position"}, 1);
            }
        });
    }

    public void resetAudioParameter(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_reset_parameter"}, 1);
            }
        });
    }

    public void setListenParameter(final VoiceEventListener.ListenType listenType, final String key, final String value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The enum's name() is sent, so ListenType.MIX becomes "MIX".
                send2Svr(new String[]{"audioG2", "audio_setup_listen_parameter", listenType.name(), key, value}, 1);
            }
        });
    }

    public void setSpeakParameter(final VoiceEventListener.SpeakType speakType, final String key, final String value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_setup_speak_parameter", speakType.name(), key, value}, 1);
            }
        });
    }

    public void setDropSensorState(final int dropSensorState) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The value is sent as a decimal string; there is no remote branch.
                send2Svr(new String[]{"robot", "robot_set_drop_sensor_type", String.valueOf(dropSensorState)}, 1);
            }
        });
    }

    public int getDropSensorState() {
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "aidl_sync_get_drop_sensor_state"}, 1);
        // Integer.valueOf throws on a null or non-numeric reply. The same holds for
        // getDropSensorOfNumber.
        return Integer.valueOf(message);
    }

    public int getDropSensorOfNumber() {
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "sensor_drop_get_the amount"}, 1);
        return Integer.valueOf(message);
    }

    /**
     * Turn on the system led
     */
    public void enableSystemLED() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("enableSystemLED");
                } else {
                    send2Svr(new String[]{"robot", "led_enable_system_led", "1"}, 1);
                }
            }
        });
    }

    /**
     * Turn off the system led
     */
    public void disableSystemLED() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("disableSystemLED");
                } else {
                    send2Svr(new String[]{"robot", "led_disable_system_led", "1"}, 1);
                }
            }
        });
    }

    public void enableSystemAlertUI() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Remote mode returns after sendByCM. disableSystemAlertUI below has no remote
                // branch.
                if (NuwaRobotAPI.mNuwaSdkType == 1) {
                    sendByCM("enableSystemAlertUI");
                    return;
                }

                send2Svr(new String[]{"robot", "ui_enable_system_alert", "1"}, 1);
            }
        });
    }

    public void disableSystemAlertUI() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "ui_disable_system_alert", "1"}, 1);
            }
        });
    }

    public void disablePowerKey() {
        // Here the remote check and sendByCM run on the caller thread, not on the send worker.
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("disablePowerKey");
            return;
        }

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The same command disables the key with "true" and enables it with "false".
                send2Svr(new String[]{"robot", "system_setting_disable_power_key",
                        String.valueOf(true)}, 1);
            }
        });
    }

    public void motionMediaDisable(final boolean disable) {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("motionMediaDisable");
            return;
        }

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Locally the flag is sent as "true" or "false".
                send2Svr(new String[]{"motion", "motion_op_disable_media",
                        String.valueOf(disable)}, 1);
            }
        });

    }


    public void enablePowerKey() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("enablePowerKey");
            return;
        }

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "system_setting_disable_power_key",
                        String.valueOf(false)}, 1);
            }
        });
    }

    public void resetMainboard() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_reset_mainboard"}, 1);
            }
        });
    }

    public float getMotorPositionInDegree(int motorID) {
        // Float.valueOf throws on a null reply, unlike getMotorPresentSpeedInDegreePerSec, which
        // returns NaN.
        float presentPositionInDegree = Float.valueOf(send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_degree",
                String.valueOf(motorID)}, 1));
        return presentPositionInDegree;
    }
    public float getMotorPresentPositionInDegree(int motorID) {
        float presentPositionInDegree = Float.valueOf(send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_present_degree",
                String.valueOf(motorID)}, 1));
        return presentPositionInDegree;
    }

    public float getMotorPresentSpeedInDegreePerSec(int motorID) {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_present_speed",
                String.valueOf(motorID)}, 1);
        // A null reply gives NaN. The linear and angular speed queries below do the same.
        if (ret != null) {
            return Float.valueOf(ret);
        }
        return Float.NaN;
    }

    public float[] getRobotPresentLocation() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_location"}, 1);
        // toFloatArray throws on a null reply or on one with no numbers.
        float presentLocation[] = toFloatArray(ret);
        return presentLocation;
    }

    public float getRobotPresentLinearSpeed() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_linear_speed"}, 1);
        if (ret != null) {
            return Float.valueOf(ret);
        }
        return Float.NaN;
    }

    public float getRobotPresentAngularSpeed() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_angular_speed"}, 1);
        if (ret != null) {
            return Float.valueOf(ret);
        }
        return Float.NaN;
    }

    public void enableTorque(final boolean enable) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "motor_enableTorque",
                        String.valueOf(enable)}, 1);
            }
        });
    }

    public int getRobotErrorFlag() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_mainboard_get_error_flag"}, 1);
        int errorFlag = 0;
        try {
            // Any parse failure, including a null reply, gives 0, which equals ERROR_NONE.
            errorFlag = Integer.valueOf(ret);
        } catch (Exception e) {

        }
        return errorFlag;
    }

    public void updateMIOTAuth(final String xiaomiId, final String token, final String session) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The three strings are forwarded in their given order.
                send2Svr(new String[]{"audioG2", "audio_setup_miot_auth", xiaomiId, token, session}, 1);
            }
        });
    }

    static float[] toFloatArray(String arrayAsString) {
        // Brackets are removed wherever they appear, then the text is split on commas and each
        // part trimmed, so "[1.0, 2.5]" gives {1.0f, 2.5f}. "[]" leaves one empty part, which
        // Float.parseFloat rejects with NumberFormatException.
        String split[] = arrayAsString.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
        float arr[] = new float[split.length];
        for (int i = 0; i < split.length; i++) {
            arr[i] = Float.parseFloat(split[i].trim());
        }
        return arr;
    }


    /* SDK_TYPE_REMOTE only: play listen sound effect (0 = start, 1 = done, 2 = error) */
    public void playListenSoundEffectRemote(int soundEffect) {
        if (mNuwaSdkType != 1) {
            throw new RuntimeException("playSoundEffectRemote only support remote mode(SDK_TYPE_REMOTE)");
        }

        // Values other than 1 and 2 fall back to LISTEN_START.
        String api = "LISTEN_START";
        switch (soundEffect) {
            case 0:
                break;
            case 1:
                api = "LISTEN_DONE";
                break;
            case 2:
                api = "LISTEN_ERROR";
                break;
        }
        /* Remote call API using Connection Manager */
        sendByCM("playListenSoundEffectRemote", api);
    }

    /* Start remote API of onVoiceEvaluate */
    void sendVoiceCmdByCM(String api, String... params) {
        // A null varargs array sends nothing.
        if (params == null) {
            return;
        }

        String param_1 = null;
        String param_2 = null;
        String param_3 = null;
        String param_4 = null;
        String param_5 = null;
        String param_6 = null;

        // Up to six parameters are copied into fixed slots; extra ones are dropped and missing
        // ones stay null. ("startEvaluator", "hi") sends param_1 "hi" and nulls for param_2 to
        // param_6.
        final int C = params.length;
        if (C > 0) param_1 = params[0];
        if (C > 1) param_2 = params[1];
        if (C > 2) param_3 = params[2];
        if (C > 3) param_4 = params[3];
        if (C > 4) param_5 = params[4];
        if (C > 5) param_6 = params[5];

        // The action NUWA_VOICE_API separates evaluator commands from the NUWA_API commands of
        // sendByCM. Send results are only logged.
        connectionManager
                .sendOver(connection)
                .withTarget("com.braririo.service.nuwasdkcontrolagent")
                .withParam("action", "NUWA_VOICE_API")
                .withParam("api", api)
                .withParam("param_1", param_1)
                .withParam("param_2", param_2)
                .withParam("param_3", param_3)
                .withParam("param_4", param_4)
                .withParam("param_5", param_5)
                .withParam("param_6", param_6)
                .start(new ConnectionManager.SendResultCallback() {
                    @Override
                    public void onSuccess() throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onSuccess");
                    }

                    public void onProgress(double progress) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onProgress " + progress);
                    }

                    public void onFail(Throwable reason) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onFail");
                    }
                });
    }
    /* End remote API of onVoiceEvaluate */

    /* Remote call of a NUWA_API command using Connection Manager */
    void sendByCM(String api, String... params) {
        if (params == null) {
            return;
        }

        String param_1 = null;
        String param_2 = null;
        String param_3 = null;
        String param_4 = null;
        String param_5 = null;
        String param_6 = null;

        final int C = params.length;
        if (C > 0) param_1 = params[0];
        if (C > 1) param_2 = params[1];
        if (C > 2) param_3 = params[2];
        if (C > 3) param_4 = params[3];
        if (C > 4) param_5 = params[4];
        if (C > 5) param_6 = params[5];

        // Same slot filling as sendVoiceCmdByCM: sendByCM("ctlMotor", "1", "20.0", "30.0") fills
        // param_1 to param_3 and leaves the rest null. Delivery results are only logged.
        connectionManager
                .sendOver(connection)
                .withTarget("com.braririo.service.nuwasdkcontrolagent")
                .withParam("action", "NUWA_API")
                .withParam("api", api)
                .withParam("param_1", param_1)
                .withParam("param_2", param_2)
                .withParam("param_3", param_3)
                .withParam("param_4", param_4)
                .withParam("param_5", param_5)
                .withParam("param_6", param_6)
                .start(new ConnectionManager.SendResultCallback() {
                    @Override
                    public void onSuccess() throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onSuccess");
                    }

                    public void onProgress(double progress) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onProgress " + progress);
                    }

                    public void onFail(Throwable reason) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onFail");
                    }
                });
    }

    private void initFaceControl() {
        // Runs only in local mode, and is also skipped for a client whose caller id is
        // face_home_input.
        if (mNuwaSdkType != 0) {
            return;
        }

        if ("face_home_input".equals(mClientId.getCallerId())) {
            return;
        }
        // Called from init(), so face control is set up once per init().
        UnityFaceManager().init(mCx, mClientId.getCallerId(), new ServiceConnectListener() {
            @Override
            public void onConnectChanged(ComponentName componentName, boolean isConnect) {
                Log.d("xxx_NuwaAPIAgent", " ::FaceControl:: " + componentName + "onConnectChanged : " + isConnect + " process_name : " + mClientId.getCallerId());
            }
        });
    }
    private void deinitFaceControl() {
        // Same conditions as initFaceControl, so only instances that set up face control release
        // it.
        if (mNuwaSdkType != 0) {
            return;
        }
        if ("face_home_input".equals(mClientId.getCallerId())) {
            return;
        }
        UnityFaceManager().release();
    }

    public void initFaceControlRemote() {
        // Remote mode asks the peer; local mode runs the same setup that init() does.
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("initFaceControlRemote");
        } else {
            initFaceControl();
        }
    }

    public void initFaceControl(Context context, String callerId, ServiceConnectListener listener) {
        // Unlike the private variant, this runs in any mode and uses the caller's own context and
        // listener.
        UnityFaceManager();
        UnityFaceManager.getInstance().init(context, callerId, listener);
    }

    public UnityFaceManager UnityFaceManager() {
        // Every call returns the shared singleton.
        return UnityFaceManager.getInstance();
    }

    public void setVoiceListenUnityStatus(int VoiceListenStatus) {
        Log.d("xxx_NuwaAPIAgent", "setVoiceListenUnityStatus :  VoiceListenStatus:" + VoiceListenStatus);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("setVoiceListenUnityStatus", String.valueOf(VoiceListenStatus));
        } else {
            UnityFaceManager().setVoiceListenUnityStatus(VoiceListenStatus);
        }
    }

    public void playTTSmotion(String speakString, String motionName, String AssetBundleString, int emotionType, int motionMode, int delayMills, IonCompleteListener completeListener) {
        Log.d("xxx_NuwaAPIAgent", "::playTTSmotion::  speakString : " + speakString + " motionName: " + motionName + " emotionType: " + emotionType + " motionMode : " + motionMode);
        // Remote mode forwards the parameters as strings but cannot forward completeListener.
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("playTTSmotion", speakString, motionName, AssetBundleString, String.valueOf(emotionType), String.valueOf(motionMode), String.valueOf(delayMills));
        } else {
            UnityFaceManager().playTTSmotion(speakString, motionName, AssetBundleString, emotionType, motionMode, delayMills, completeListener);
        }
    }

    public void pauseTTSmotion() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("pauseTTSmotion");
        } else {
            UnityFaceManager().pauseTTSmotion();
        }
    }

    public void resumeTTSmotion() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("resumeTTSmotion");
        } else {
            UnityFaceManager().resumeTTSmotion();
        }
    }

    public void mouthEmotionOn(long mouthOnSpeed, int EmotionType) {
        Log.d("xxx_NuwaAPIAgent", "mouthEmotionOn :  EmotionType:" + EmotionType);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("mouthEmotionOn", String.valueOf(mouthOnSpeed), String.valueOf(EmotionType));
        } else {
            UnityFaceManager().mouthEmotionOn(mouthOnSpeed, EmotionType);
        }
    }

    public void mouthOn(long mouthOnSpeed) {
        Log.d("xxx_NuwaAPIAgent", "mouthOn :  mouthOnSpeed:" + mouthOnSpeed);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("mouthOn" , String.valueOf(mouthOnSpeed));
        } else {
            UnityFaceManager().mouthOn(mouthOnSpeed);
        }
    }

    public void mouthOff() {
        Log.d("xxx_NuwaAPIAgent", "mouthOff");
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("mouthOff");
        } else {
            UnityFaceManager().mouthOff();
        }
    }

    public void hideFace() {
        Log.d("xxx_NuwaAPIAgent", "::hideFace");
        // hideFace, showFace and playMotion have no remote branch.
        UnityFaceManager().hideFace();
    }

    public void showFace() {
        Log.d("xxx_NuwaAPIAgent", "::showFace");
        UnityFaceManager().showFace();
    }

    public void playMotion(String mMotionName, IonCompleteListener completeListener) {
        Log.d("xxx_NuwaAPIAgent", "::showFace");
        UnityFaceManager().playMotion(mMotionName, completeListener);
    }

    @Deprecated
    public void playUnityFace(String animation) {
        Log.d("xxx_NuwaAPIAgent", "::playUnityFace::  animation :" + animation);
        // This method and playFaceAnimation(String) send the same playUnityFace command.
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("playUnityFace", animation);
        } else {
            UnityFaceManager().playUnityFace(animation);
        }
    }

    public void playFaceAnimation(String animation) {
        Log.d("xxx_NuwaAPIAgent", "::playFaceAnimation::  animation :" + animation);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("playUnityFace", animation);
        } else {
            UnityFaceManager().playUnityFace(animation);
        }
    }

    public void playFaceAnimation(int id) {
        Log.d("xxx_NuwaAPIAgent", "::playFaceAnimation::  id :" + id);
        // No remote branch.
        UnityFaceManager().playUnityFace(id);
    }

    /* Start API for voice evaluator*/
    public void setEvaluateParam(String key, String params) {
        Log.d("xxx_NuwaAPIAgent", "::VoiceEvaluate::  setEvaluateParam :" + key + "," + params);
        // The evaluator calls work only in remote mode; locally they just log.
        if (mNuwaSdkType == 1) {
            sendVoiceCmdByCM("setEvaluateParam", key, params);
        } else {
            Log.e("xxx_NuwaAPIAgent", "NOT SUPPORT ::VoiceEvaluate::  setEvaluateParam SDK_TYPE_ROBOT");
        }
    }

    public void startEvaluator(String content, VoiceEvaluateListener evaluateListener) {
        Log.d("xxx_NuwaAPIAgent", "::VoiceEvaluate::  startEvaluator :" + content);
        if (mNuwaSdkType == 1) {
            // A non-null evaluateListener becomes mVoiceEvaluateListener before the command is
            // sent; with null, results reach whatever mVoiceEvaluateListener already holds.
            if (evaluateListener != null) {
                mVoiceEvaluateListener = evaluateListener;
            }
            sendVoiceCmdByCM("startEvaluator", content);
        } else {
            Log.e("xxx_NuwaAPIAgent", "NOT SUPPORT ::VoiceEvaluate::  startEvaluator SDK_TYPE_ROBOT");
        }
    }

    public void stopEvaluator() {
        Log.d("xxx_NuwaAPIAgent", "::VoiceEvaluate::  stopEvaluator :");
        if (mNuwaSdkType == 1) {
            sendVoiceCmdByCM("stopEvaluator");
        } else {
            Log.e("xxx_NuwaAPIAgent", "NOT SUPPORT ::VoiceEvaluate::  stopEvaluator SDK_TYPE_ROBOT");
        }
    }

    private void onRecordStart() {
        // Evaluator events are dropped while no listener is set.
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onRecordStart();
        }
    }

    private void onRecordEnd() {
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onRecordEnd();
        }
    }

    private void onResult(float resultCode) {
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onResult(resultCode);
        }
    }

    private void onError(String errorMsg) {
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onError(errorMsg);
        }
    }

    private void handleRemoteCallback(Message m) {
        // A switch on a null String throws NullPointerException, so a message without an action
        // fails here.
        String action = m.getStringParam("action");
        switch (action) {
            case "VOICE_CALLBACK":
                handleRemoteVoiceCallback(m);
                break;
            case "VOICE_EVALUATE_CALLBACK":
                handleRemoteVoiceEvaluateCallback(m);
                break;
            case "ROBOT_CALLBACK":
                handleRemoteRobotCallback(m);
                break;
            default:
                Log.e("xxx_NuwaAPIAgent", "handleRemoteCallback un-implement action : " + m.getContent());
                break;
        }
    }

    private void handleRemoteVoiceEvaluateCallback(Message m) {
        String api = m.getStringParam("api");
        // The same holds for a missing api. The result code arrives as a string and is parsed to a
        // float.
        switch (api) {
            case "onRecordStart": /* Recording started */
                onRecordStart();
                break;
            case "onRecordEnd": /* Recording ended */
                onRecordEnd();
                break;
            case "onResult": /* Evaluation result */
                String resultCode = m.getStringParam("resultCode");
                onResult(Float.valueOf(resultCode));
                break;
            case "onError": /* Evaluation error */
                String errorMsg = m.getStringParam("error");
                onError(errorMsg);
                break;
        }
    }

    private void handleRemoteRobotCallback(Message m) {
        String api = m.getStringParam("api");
        switch (api) {
            case "onWikiServiceStart":
                // Mirrors the local service-active event: the motion list request first, then the
                // start handling.
                requestMoitonList();
                onWikiServiceStart();
                break;
            case "onWikiServiceStop":
                onWikiServiceStop();
                break;
            case "onWikiServiceCrash":
                // Crash and recovery use the same handlers as the local path, so their
                // notifications run on the send worker.
                handleServiceCrash();
                break;
            case "onWikiServiceRecovery":
                handleServiceRcovery();
                break;
            // Lock notices are ignored.
            case "onWikiServiceLock":
                break;

            //****** Start Wiki Motion listener ******
            case "onStartOfMotionPlay":
                onStartOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onPauseOfMotionPlay":
                onPauseOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onStopOfMotionPlay":
                onStopOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onCompleteOfMotionPlay":
                onCompleteOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onPlayBackOfMotionPlay":
                onPlayBackOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onErrorOfMotionPlay":
                // Listener-only error path, like motion_playback_error in the local parser.
                final int errorCode = m.getIntParam("errorcode");
                onErrorOfMotionPlay(errorCode);
                break;
            case "onPrepareMotion":
                final boolean isError = m.getBooleanParam("isError");
                final String isError_motion = m.getStringParam("motion");
                String duration = m.getStringParam("duration");
                // The duration arrives as a string and is parsed to a float.
                float estimatedTime = Float.valueOf(duration);
                onPrepareMotion(isError, isError_motion, estimatedTime);
                break;
            case "onCameraOfMotionPlay":
                onCameraOfMotionPlay(m.getStringParam("motion"), m.getStringParam("value"));
                break;

            /** Touch START **/
            case "onTouchEvent":
                try {
                    // "type" is the touch area and "touch" the status, handled as in the local
                    // robot branch.
                    final int touch_part = m.getIntParam("type");
                    final int touch_status = m.getIntParam("touch");
                    onTouchEvent(touch_part, touch_status);
                    touchDetector(touch_part, touch_status);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xxx_NuwaAPIAgent", e.getMessage());
                }
                break;
            case "onPIREvent":
                final int touch_value = m.getIntParam("type");
                onPIREvent(touch_value);
                break;
            case "onTap":
                // Gestures sent by the peer go straight to the listeners, in addition to those
                // touchDetector derives from onTouchEvent.
                int onTap0 = m.getIntParam("type");
                Log.d("xxx_touch", "onTap:" + onTap0);
                if (mRobotEventListenerEx != null) {
                    mRobotEventListenerEx.onTap(onTap0);
                }
                if (mRobotEventListener0 != null) {
                    mRobotEventListener0.onTap(onTap0);
                }
                break;
            case "onLongPress":
                int onLongPress0 = m.getIntParam("type");
                Log.d("xxx_touch", "onLongPress:" + onLongPress0);
                if (mRobotEventListenerEx != null) {
                    mRobotEventListenerEx.onLongPress(onLongPress0);
                }
                if (mRobotEventListener0 != null) {
                    mRobotEventListener0.onLongPress(onLongPress0);
                }
                break;
            /** Touch END **/
            case "onWindowSurfaceReady":
                onWindowChange(true);
                break;
            case "onWindowSurfaceDestroy":
                onWindowChange(false);
                break;
            case "onTouchEyes": // Touch Eyes Ear event
                int touch_EyeEar = m.getIntParam("eyeLR") ;
                int value_Touch = m.getIntParam("type");
                onTouchEyes(touch_EyeEar, value_Touch);
                break;
            case "onRawTouch": // Raw Touch event
                int action_RawTouch = m.getIntParam("type");
                int x_RawTouch = m.getIntParam("x");
                int y_RawTouch = m.getIntParam("y");
                // The "type" parameter becomes the pressure argument.
                onRawTouch(x_RawTouch, y_RawTouch, action_RawTouch);
                break;
            case "onFaceSpeaker": // When voice comes
                String direction_String = m.getStringParam("direction");
                float direction_float = Float.valueOf(direction_String);
                onFaceSpeaker(direction_float);
                break;
            case "onActionEvent": // onActionEvent
                int action = m.getIntParam("action");
                int status = m.getIntParam("statuscode");
                onActionEvent(action, status);
                break;
            case "onDropSensorEvent":
                int status_drop = m.getIntParam("value");
                onDropSensorEvent(status_drop);
                break;
            case "onMotorErrorEvent":
                int id_MotorErrorEvent = m.getIntParam("id");
                int statuscode_MotorErrorEvent = m.getIntParam("statuscode");
                onMotorErrorEvent(id_MotorErrorEvent, statuscode_MotorErrorEvent);
                break;
            // Camera pose replies are logged as unsupported and otherwise ignored.
            case "onGetCameraPose":
            default:
                Log.e("xxx_NuwaAPIAgent", "not support API : " + api);
                return;
        }
    }

    private void handleRemoteVoiceCallback(Message message) {
        // A null api throws. Enum.valueOf throws IllegalArgumentException for an unknown name, and
        // nothing in this method catches it.
        String api = message.getStringParam("api");
        switch (api) {
            case "onWakeup":
                float direction = Float.valueOf(message.getStringParam("direction"));
                // "score" is passed as the second argument and the direction as the third.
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

    public boolean disableMotionSto(int id) {
        // The id must map to a loaded joint, so this returns false before onWikiServiceStart has
        // loaded the robot info.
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
                // true means the command was queued, not that it took effect.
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
        return enableMotionSto(id, 3);
    }

    public boolean enableMotionSto(int id, int delay) {
        if (findJointMotor(id) != null) {
            // The delay must be 1 to 255; enableMotionSto(1, 256) logs and returns false.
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

    public int getMotionStoDelay(int id) {
        int delay = -1;
        String strDelay;

        // Returns -1 when the id is unknown or the reply does not parse.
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
        // Only local mode connects; in remote mode the behaviour methods below only log.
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

    private JointMotor findJointMotor(int id) {
        // Maps the id to a name, then looks for a joint with exactly that name. Unknown ids and an
        // empty list both give null.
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
        // The service is queried outside the list lock, so the query does not hold up
        // resetRobotInfo or dumpRobotInfo.
        IRobotInfo robotInfo = getRobotInfo();

        // Created here when null, so the list object exists before it is used as a lock.
        if (mJointMotors == null) {
            mJointMotors = new ArrayList<JointMotor>();
        }

        synchronized (mJointMotors) {
            if (robotInfo != null) {
                mRobotName = robotInfo.mName;
                Log.i(TAG, "Robot Name: " + mRobotName);

                if (robotInfo.mJointMotorInfos != null && robotInfo.mJointMotorInfos.size() > 0) {
                    // The list is cleared and refilled in place, so every thread keeps locking
                    // the same object.
                    mJointMotors.clear();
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
                    // Info without joints empties the list but keeps the robot name.
                    mJointMotors.clear();
                    Log.e(TAG, "failed because of robot hardware joint motor information is null!!!");
                }
            } else {
                Log.e(TAG, "failed because of robot hardware information is null!!!");
                // With no info at all, both the name and the joints are cleared.
                mRobotName = "";
                mJointMotors.clear();
            }
        }

        dumpRobotInfo();
    }

    public void resetRobotInfo() {
        Log.i(TAG, "Reset Robot information");
        // Called from every constructor and from onWikiServiceStop. It keeps the list object and
        // only empties it.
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
        // Logging only.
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

    private String convMotorName(int id){
        // Ids 1 to 10 give joint names, such as 6 giving "right_elbow_y"; anything else gives
        // null.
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

    /**
     * Handler on the move worker. Its blocking calls hold the move looper until a ramp ends; this
     * is where the direction changes and the synchronous stop ramps run.
     */
    class MyMoveHandler extends Handler {
        public MyMoveHandler(Looper looper) {
            super(looper);
        }

        /**
         * dispatchMessage is overridden, so every message on this handler is decoded as a MOVE and
         * handleMessage is bypassed.
         */
        @Override
        public void dispatchMessage(android.os.Message msg) {
            // A Message.what outside the MOVE ordinals throws ArrayIndexOutOfBoundsException.
            MOVE move = MOVE.values()[msg.what];
            Log.d("ooxx", "msg:" + move + ", pre:" + NuwaRobotAPI.this.mMoveState);
            switch (move) {
                case FORWARD:
                    if (NuwaRobotAPI.this.mMoveState == MOVE.FORWARD) {
                        return;
                    }
                    // A change of direction first ramps the old speed to zero synchronously.
                    if (NuwaRobotAPI.this.mMoveState != MOVE.STOP) {
                        NuwaRobotAPI.this._stopInAccelerationExSync();
                    }
                    NuwaRobotAPI.this.mMoveState = MOVE.FORWARD;
                    // Then ramps from 0.01 to 0.1 over 2000 ms and waits, so the next queued
                    // message runs only after the ramp finishes or is cancelled.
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
                    NuwaRobotAPI.this.mMoveState = MOVE.STOP;
                    // Ramps down from the current speed and waits; at zero speed it returns at
                    // once.
                    NuwaRobotAPI.this._stopInAccelerationExSync();
                    break;
                default:
                    break;
            }
        }
    }

    // Message 3 reports a tap, message 4 a long press
    private class TouchHandler extends Handler {
        /**
         * mStillPressed decides which pending message produces a callback, and the timestamps
         * measure how long the press lasted.
         */
        boolean mStillPressed;
        long timeOfTouchDown;
        long timeOfTouchUp;
        /**
         * The POSITION_ value reported to the listeners.
         */
        int type;

        TouchHandler() {}

        /**
         * Runs on the given handler's looper, so delayed long-press messages are processed on the
         * move worker.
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
            // Schedules the long-press check ON_LONG_PRESS_TIMEOUT ms after the press.
            sendEmptyMessageDelayed(4, NuwaRobotAPI.ON_LONG_PRESS_TIMEOUT);
        }

        void up() {
            Log.d("xxx_touch", "up");
            mStillPressed = false;
            timeOfTouchUp = System.currentTimeMillis();
            // A press longer than the timeout gets no tap here. Any long press comes from the
            // delayed message, which reports only if it runs before the release.
            if (timeOfTouchUp - timeOfTouchDown > NuwaRobotAPI.ON_LONG_PRESS_TIMEOUT) {
                Log.d("xxx_touch", "long press event");
            } else {
                Log.d("xxx_touch", "quick tap event");
                // A short press cancels the pending long press and reports the tap at once, on the
                // calling thread rather than the move worker. A 120 ms press with the default 1000
                // ms timeout gives one onTap.
                removeMessages(3);
                removeMessages(4);
                handleMessage(obtainMessage(3));
            }
            Log.d("xxx_touch", "\n\n");
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            // Message 4 reports only while the touch is still pressed, and message 3 only after
            // release.
            if (what != 3) {
                if (what == 4 && mStillPressed) {
                    Log.d("xxx_touch", "onLongPress:" + type);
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

    /**
     * Returns a constant build string.
     */
    public static String getVersion() {
        return "2.1.0.08-4065f9a (2022-05-19)";
    }}
