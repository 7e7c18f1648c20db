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
 */
@SuppressWarnings("WeakerAccess")
public final class NuwaRobotAPI extends BaseAgent {

    public static final String TARGET_KIWISDK_CONTROL_AGENT = "com.braririo.service.nuwasdkcontrolagent";
    public static final String SPANISH 				= "es_ES";
    public static final String ENGLISH 				= "en";
    public static final String JAPAN 				= "ja_JP";
    public static final String CHINESE_TAIWAN		= "zh_TW";
    public static final String CHINESE_HONGKONG		= "zh_HK";
    public static final String CHINESE_CHINA		= "zh_CN";
    public static final String KOREN				= "ko_KR";
    /**
     * Bit flags; several can be set at once, for example ERROR_FW_WHEEL |
     * ERROR_MAINBOARD_COMM_FAIL = 0x0060.
     */
    public static final int ERROR_NONE 				= 0x0000;
    public static final int ERROR_FW_AIMOTOR 		= 0x0010;
    public static final int ERROR_FW_WHEEL 			= 0x0020;
    public static final int ERROR_MAINBOARD_COMM_FAIL 	= 0x0040;
    public static final int ERROR_MOTOR_VERSION 	= 0x0400;
    /**
     * Bit flags; SENSOR_TOUCH | SENSOR_DROP = 0x0005 selects both.
     */
    public static final int SENSOR_NONE 			= 0x0000;
    public static final int SENSOR_TOUCH 			= 0x0001;
    public static final int SENSOR_PIR 				= 0x0002;
    public static final int SENSOR_DROP 			= 0x0004;
    public static final int SENSOR_SYSTEM_ERROR 	= 0x0008;
    public static final int SENSOR_RAW_TOUCH 		= 0x0010;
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
    public static final int SDK_TYPE_ROBOT = 0;
    public static final int SDK_TYPE_REMOTE = 1;
    public static final int SLAM_ROUTE_MAP = 8;
    public static final int SLAM_GOTO_GO = 9;
    public static final int SLAM_GOTO_STOP = 10 ;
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
     * Static and not final, so changing these affects every instance in the process.
     */
    public static int ON_LONG_PRESS_TIMEOUT = 1000;
    public static int ON_TAP_TIMEOUT = 150;
    // Touch event kinds
    private static final int DOWN = 1;
    private static final int UP = 2;
    private static final int TAP = 3;
    private static final int LONG_PRESS = 4;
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
         */
        final CountDownLatch cd = new CountDownLatch(1);
        public boolean _sync;
        public MOVE _state;

        public MyValueAnimator(MOVE state, boolean sync) {
            _sync = sync;
            _state = state;
        }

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

    enum MOVE {
        STOP,
        FORWARD,
        BACKWARD,
        STOP_TURN,
        TURN_RIGHT,
        TURN_LEFT
    }

    List<JointMotor> mJointMotors;
    private ConnectionManager connectionManager;
    private Connection connection;
    private static int mNuwaSdkType;
    public static int getSdkType() { return mNuwaSdkType; }

    static final String TAG = "xxx_NuwaAPIAgent";
    static NuwaRobotAPI gRobot;
    static int mRef;

    /**
     * This function get current NuwaRobotAPI instance
     *
     * @return NuwaRobotAPI object
     */
    public static NuwaRobotAPI getInst() {
        return gRobot;
    }


    String mRobotName;
    boolean bInitReady;
    boolean bMoving;
    MyValueAnimator mAnimSpeed;
    long mPlayTime;
    String mPose;
    String mSync_SLAM;
    TouchHandler mTouchHandler1;
    TouchHandler mTouchHandler2;
    TouchHandler mTouchHandler3;
    TouchHandler mTouchHandler4;
    TouchHandler mTouchHandler5;
    TouchHandler mTouchHandler6;
    Object mLockNotifyMotion = new Object();
    boolean bMotionPlaying = false;
    boolean bMotionLoading = false;
    boolean bMotionLoadingOk = false;
    Object mLockTTS = new Object();
    boolean bTTSPlaying = false;
    Object mLockCameraPose = new Object();
    Object mLockTalk = new Object();
    String mSync_SURFACE_STATE = "0";
    Object _lock = new Object();
    Object mLockMixmode = new Object();
    float mSpeedValue = 0.0F;
    MOVE mMoveState = MOVE.STOP;
    MOVE mTurnState = MOVE.STOP_TURN;

    public NuwaRobotAPI(Context context, IClientId id) {
        super(context, id);
        setCallback(mUserCallback = new Callback() {
            @Override
            public void handleEvent(String[] tv, byte[] data) {
                internalHandleEvent(tv, data);
            }
        });
        init();
        // The newest instance always replaces gRobot, so getInst() returns the most recently
        // constructed one, not the first.
        gRobot = this;
        mRef++;
        // mNuwaSdkType is static, so the type of the last constructed instance applies to all
        // instances.
        mNuwaSdkType = SDK_TYPE_ROBOT;
        resetRobotInfo();
    }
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
    Callback mUserCallback;
    public NuwaRobotAPI(Context context, IClientId id, ConnectionManager connectionManager, Connection connection, int sdkType) {
        // Chains to the sdkType constructor so the workers and handlers already exist before the
        // remote callback below can deliver messages.
        this(context, id, sdkType);
        this.connectionManager = connectionManager;
        this.connection = connection;
        connectionManager.addReceiveDataCallback(connection, new ConnectionManager.ReceiveDataCallback() {
            @Override
            public void onReceiveMessage(Connection connection, Message message) throws Exception {
                handleRemoteCallback(message);
            }

            @Override
            public void onReceiveFile(Connection connection, String filePath, Message object) throws Exception {

            }
        });
    }


    public void monitorActivityLifecycle() {
        // Registers only when the application context is an Application; the callbacks only write
        // to the log.
        Context context = mCx.getApplicationContext();
        if(context != null && context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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

    @Override
    public void release() {
        Log.d(TAG, "+release");
        super.release();
        deinitFaceControl();
        releaseHandler();
        deinit();
        Log.d(TAG, "-release");
    }

    /**
     * Synchronized so that concurrent init() calls cannot start duplicate worker threads.
     */
    synchronized void init() {
        // Worker threads for sending and receiving IPC jobs and for movement
        if(mSendAIDLWorker == null) {
            mSendAIDLWorker = new BkWorker("xxx_KiwiAgent_send_worker");
            mSendAIDLWorker.start();
            // Spins until the worker thread has built its handler, checking every 100 ms. init()
            // blocks its caller for that time, and posting to mSendAIDLHandler only works once
            // this loop exits.
            while((mSendAIDLHandler = mSendAIDLWorker.getHandler()) == null) {
                Log.d(TAG, "xxx_KiwiAgent_worker wait sleep(100)");
                SystemClock.sleep(100);
            }
        }
        if(mReceiveAIDLWorker == null) {
            mReceiveAIDLWorker = new HandlerThread("xxx_KiwiAgent_receive_worker");
            mReceiveAIDLWorker.start();
            // HandlerThread.getLooper() blocks until the thread has prepared its looper, so unlike
            // the send worker no polling is needed here.
            mReceiveAIDLHandler = new Handler(mReceiveAIDLWorker.getLooper());
        }
        if(mMoveWorker == null) {
            mMoveWorker = new HandlerThread("xxx_KiwiAgent_move_worker");
            mMoveWorker.start();
            mMoveHandler = new MyMoveHandler(mMoveWorker.getLooper());
        }
        // Recreated on every init() call; all six share the move handler, so touch jobs run on the
        // move worker thread.
        mTouchHandler1 = new TouchHandler(POSITION_HEAD, mMoveHandler);
        mTouchHandler2 = new TouchHandler(POSITION_CHEST, mMoveHandler);
        mTouchHandler3 = new TouchHandler(POSITION_RIGHT_HAND, mMoveHandler);
        mTouchHandler4 = new TouchHandler(POSITION_LEFT_HAND, mMoveHandler);
        mTouchHandler5 = new TouchHandler(POSITION_LEFT_FACE, mMoveHandler);
        mTouchHandler6 = new TouchHandler(POSITION_RIGHT_FACE, mMoveHandler);
        initFaceControl();
    }

    synchronized void deinit() {
        // mRef is static and shared by every instance; each constructor adds one. Script teardown
        // and clearing gRobot happen only when the last live instance is released, so every
        // constructed instance must reach release() exactly once.
        if(--mRef == 0) {
            Script.deinit();
            gRobot = null;
        }
    }

    void releaseHandler() {
        if(mSendAIDLWorker != null) {
            mSendAIDLWorker.exit();
            mSendAIDLWorker = null;
            mSendAIDLHandler = null;
        }
        if(mReceiveAIDLWorker != null) {
            mReceiveAIDLWorker.quit();
            mReceiveAIDLWorker.interrupt();
            // quit() stops the looper; pending callbacks are also removed so queued jobs are
            // discarded rather than run after release.
            mReceiveAIDLHandler.removeCallbacksAndMessages(null);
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

    List<String> mMotionList = new ArrayList<>();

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
            switch(msg.what) {
                default:
                    break;
            }
        }
    }
    HandlerThread mReceiveAIDLWorker;
    Handler mReceiveAIDLHandler;
    BkWorker mSendAIDLWorker;
    Handler mSendAIDLHandler;
    MyMoveHandler mMoveHandler;
    HandlerThread mMoveWorker;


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

    Runnable mNotifyServiceCrash;
    Runnable mNotifyServiceRecovery;
    Runnable mNotifyTts_;

    Script.RecognizeCallback mRecognizeCallback;
    Script.PIRCallback mPIRCallback;
    Script.WakeUpCallback mWakeUpCallback;
    Script.TouchCallback mTouchCallback;
    Script.TtsCallback mTtsCallback;
    Script.MotionCallback mMotionCallback;
    Script.CameraPoseCallback mCameraPoseCallback;
    Script.MixResultCallback mMixResultCallback;
    Script.GrammarBuildCallback mGrammarBuildCallback;

    int mNumOfCallback;
    Runnable mNotifyServiceReady;

    Map<String, ArrayList<CountDownLatch>> mWaitPools = new HashMap<>();
    /**
     * Every latch registered under this name is counted down once and removed, so a waiter is
     * released at most once per registration. Names are built by addCDL() from the waiting thread.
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
     * Removes only latches that have already reached zero; latches still waiting stay in the pool.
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
        // The key is the thread name plus its id, for example "main:1", so a latch belongs to the
        // thread that registered it. notifyWaitPools() must be passed this same string.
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
    public boolean inUIthread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread thread = mainLooper.getThread();
        return Thread.currentThread() == thread;
    }

    public boolean isKiWiServiceReady() {
        return bInitReady;
    }
    /**
     * A null runnable is ignored. When the service is already ready, the runnable is posted to the
     * send worker at once; otherwise only one runnable is kept, and a later call replaces an
     * earlier one.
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
     * Null is ignored, so passing null cannot clear a runnable that was already set; a new
     * runnable replaces the previous one.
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

    RobotEventListener mRobotEventListener0;
    VoiceEventListener mVoiceEventListener0;
    VoiceEvaluateListener mVoiceEvaluateListener;

    /**
     * One slot only; the previous listener is returned so the caller can restore it.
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

    RobotEventListener mRobotEventListenerEx;
    VoiceEventListener mVoiceEventListenerEx;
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
    void registerActivityResultListener(ActivityResultListener listener) {
        mActivityResultListener = listener;
    }
    /**
     * Activity results are dropped when no listener is registered.
     */
    @Override
    protected void send2User(int requestCode, int resultCode, Intent data) {
        if(mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Events are handed to the receive worker so the callback's thread is not held up. Throwable
     * is caught inside the job so one failing event cannot end the worker thread. A null handler
     * means release() has already run, and the event is dropped.
     */
    private void internalHandleEvent(final String args[], final byte[] data) {
        if(mReceiveAIDLHandler == null) {
            Log.d(TAG, "App had call release()!!!");
            return;
        }
        mReceiveAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    _internalHandleEvent(args, data);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.d(TAG, t.getMessage());
                }
            }
        });
    }
}
