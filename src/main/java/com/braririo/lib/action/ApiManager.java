/*
 * Gives the whole process one shared entry point that ties a NuwaRobotAPI connection to a set of
 * singleton managers and passes robot commands through to it. init builds the NuwaRobotAPI from
 * the application context, starts the managers and registers an internal robot callback. Until
 * init, and again after release, mNuwaRobotAPI is null, and the window, sensor, LED and motion
 * methods return without doing anything. When the robot callback reports that the service has
 * started or recovered, reload resets audio parameters, reloads two managers and resets
 * PackageChecker. Sensor requests are counted per SensorType under a lock, so several callers
 * share one underlying sensor request.
 */
package com.braririo.lib.action;

import android.content.Context;

import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.lib.action.manager.MusicMediaPlayerManager;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.lib.action.manager.NuwaVoiceEvaluateManager;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.lib.action.manager.SoundEffectPlayer;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.voice.mi.MiJsonParser;
import com.braririo.service.IClientId;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEvaluateCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.utils.Debug;

public class ApiManager {
    private static final String TAG = "ApiManager";

    private NuwaRobotAPI mNuwaRobotAPI;
    /**
     * volatile so that a thread reading a non-null sInstance in getInstance without the lock sees
     * a fully constructed object.
     */
    private static volatile ApiManager sInstance = null;
    private String mClientId = null;
    private boolean mIsInit = false;
    /**
     * One request counter per SensorType, indexed by ordinal; sized from the enum, so adding a
     * constant grows the array automatically.
     */
    private int[] mSensorStatus = new int[SensorType.values().length];
    private Object mSensorLock = new Object();

    /**
     * Double-checked lazy creation; because release sets sInstance to null, the next call here
     * returns a fresh instance that needs init again.
     */
    public static ApiManager getInstance() {
        if (sInstance == null) {
            synchronized (ApiManager.class) {
                if (sInstance == null) {
                    sInstance = new ApiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The order of these constants matters, because each ordinal is an index into mSensorStatus.
     */
    public enum SensorType {
        TOUCH, PIR, DROP, RAW_TOUCH,
    }

    private ApiManager() {
        // do nothing
    }

    /**
     * Only the first call on an instance has any effect; later calls return this unchanged and
     * ignore the new clientId. The application context is passed on so the managers do not keep a
     * reference to the caller's Activity.
     */
    public ApiManager init(Context context, String clientId) {
        if (!mIsInit) {
            mClientId = clientId;
            Context appContext = context.getApplicationContext();
            IClientId client = new IClientId(mClientId);
            mNuwaRobotAPI = new NuwaRobotAPI(appContext, client);
            mIsInit = true;
            ActionPlayer.getInstance().init();
            NuwaRobotManager.getInstance().init(appContext);
            NuwaVoiceManager.getInstance().init(appContext);
            MediaPlayerManager.getInstance().init(appContext);
            MusicMediaPlayerManager.getInstance().init(appContext);
            SoundEffectPlayer.getInstance().init(appContext);
            UnivCmdManager.getInstance().init(appContext);
            BtnCmdManager.getInstance();
            // Registered after NuwaRobotManager has been initialised; this callback is what
            // triggers reload on service start or recovery.
            NuwaRobotManager.getInstance().registerListener(mRobotEventCallback);
        }
        return this;
    }

    /**
     * Same sequence as the two-argument init, but builds NuwaRobotAPI over the given connection
     * and service version and also initialises NuwaVoiceEvaluateManager, which the other overload
     * does not.
     */
    public ApiManager init(Context context, String clientId, ConnectionManager connectionManager, Connection origConn, int serviceVersion) {
        if (!mIsInit) {
            mClientId = clientId;
            Context appContext = context.getApplicationContext();
            IClientId client = new IClientId(mClientId);
            mNuwaRobotAPI = new NuwaRobotAPI(appContext, client, connectionManager, origConn, serviceVersion);
            mIsInit = true;
            ActionPlayer.getInstance().init();
            NuwaRobotManager.getInstance().init(appContext);
            NuwaVoiceManager.getInstance().init(appContext);
            MediaPlayerManager.getInstance().init(appContext);
            MusicMediaPlayerManager.getInstance().init(appContext);
            SoundEffectPlayer.getInstance().init(appContext);
            UnivCmdManager.getInstance().init(appContext);
            BtnCmdManager.getInstance();
            NuwaVoiceEvaluateManager.getInstance().init(appContext);
            NuwaRobotManager.getInstance().registerListener(mRobotEventCallback);
        }
        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Clears the singleton and tears everything down under the class lock. The robot callback is
     * unregistered first, so no service event can trigger reload while the managers are being
     * released.
     */
    public void release() {
        synchronized (ApiManager.class) {
            sInstance = null;
            mIsInit = false;
            NuwaRobotManager.getInstance().unregisterListener(mRobotEventCallback);
            ActionPlayer.getInstance().release();
            SoundEffectPlayer.getInstance().release();
            NuwaVoiceManager.getInstance().release();
            NuwaRobotManager.getInstance().release();
            MediaPlayerManager.getInstance().release();
            MusicMediaPlayerManager.getInstance().release();
            BtnCmdManager.getInstance().release();
            MiJsonParser.release();
            NuwaVoiceEvaluateManager.getInstance().release();
            if (mNuwaRobotAPI != null) {
                mNuwaRobotAPI.release();
            }
            mNuwaRobotAPI = null;
        }
    }

    //  reload some managers and reset package status.
    public ApiManager reload() {
        Debug.logD(TAG, "reload");
        // Reached from the robot callback; the audio reset is skipped when init has not run or
        // release has already cleared the API.
        if (getNuwaRobotAPI() != null) {
            getNuwaRobotAPI().resetAudioParameter();
        }
        UnivCmdManager.getInstance().reload();
        NuwaVoiceManager.getInstance().reload();
        PackageChecker.reset();
        return this;
    }

    public NuwaRobotAPI getNuwaRobotAPI() {
        return mNuwaRobotAPI;
    }

    public String getClientId() {
        // Returns a copy of the id, or null before init.
        return mClientId != null ? new String(mClientId) : null;
    }

    public NuwaRobotManager getNuwaRobotManager() {
        return NuwaRobotManager.getInstance();
    }

    public NuwaVoiceManager getNuwaVoiceManager() {
        return NuwaVoiceManager.getInstance();
    }

    public NuwaVoiceEvaluateManager getNuwaVoiceEvaluateManager() {
        return NuwaVoiceEvaluateManager.getInstance();
    }

    /**
     * Registration goes straight to the manager singleton; the boolean is whatever that manager
     * reports.
     */
    public boolean registerRobotCallback(RobotEventCallback cb) {
        return NuwaRobotManager.getInstance().registerListener(cb);
    }

    public boolean unregisterRobotCallback(RobotEventCallback cb) {
        return NuwaRobotManager.getInstance().unregisterListener(cb);
    }

    public boolean registerVoiceCallback(VoiceEventCallback cb) {
        return NuwaVoiceManager.getInstance().registerListener(cb);
    }

    public boolean unregisterVoiceCallback(VoiceEventCallback cb) {
        return NuwaVoiceManager.getInstance().unregisterListener(cb);
    }

    public boolean registerVoiceEvaluateCallback(VoiceEvaluateCallback cb) {
        return NuwaVoiceEvaluateManager.getInstance().registerListener(cb);
    }

    public boolean unregisterVoiceEvaluateCallback(VoiceEvaluateCallback cb) {
        return NuwaVoiceEvaluateManager.getInstance().unregisterListener(cb);
    }

    /**
     * Reports false when no NuwaRobotAPI exists.
     */
    public boolean getSurfaceState() {
        if (mNuwaRobotAPI == null) {
            return false;
        }
        return mNuwaRobotAPI.getSurfaceState();
    }

    public void showWindow(boolean enableAnimation) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.showWindow(enableAnimation);
    }

    public void hideWindow(boolean enableAnimation) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.hideWindow(enableAnimation);
    }

    public void faceSpeaker() {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.faceSpeaker();
    }

    /**
     * Counts a request and sends it to the API only on the 0→1 transition, using a fixed code per
     * type; e.g. two callers requesting PIR leave the count at 2 with a single requestSensor(2)
     * call.
     */
    public void requestSensor(SensorType type) {
        // Returns before counting, so the counters only reflect requests that could reach the API.
        if (mNuwaRobotAPI == null)
            return;

        synchronized (mSensorLock) {
            int i = type.ordinal();
            mSensorStatus[i]++;

            if (mSensorStatus[i] == 1) {
                switch (type) {
                    case TOUCH:
                        mNuwaRobotAPI.requestSensor(1);
                        break;
                    case PIR:
                        mNuwaRobotAPI.requestSensor(2);
                        break;
                    case DROP:
                        mNuwaRobotAPI.requestSensor(4);
                        break;
                    case RAW_TOUCH:
                        mNuwaRobotAPI.requestSensor(16);
                        break;
                }
            }
            Debug.logD(TAG, "requestSensor." +
                    "type = " + type +
                    ", status = " + mSensorStatus[i]);
        }
    }

    public void stopSensor(SensorType type) {
        if (mNuwaRobotAPI == null)
            return;

        synchronized (mSensorLock) {
            int i = type.ordinal();
            // A stop with no outstanding request is logged and ignored, which keeps the counter
            // from going negative.
            if (mSensorStatus[i] == 0) {
                Debug.logD(TAG, "stopSensor." +
                        "type = " + type +
                        ", status = " + mSensorStatus[i]);
                return;
            }

            mSensorStatus[i]--;

            // Zero is reached only on the last matching stop; continuing the PIR example, the
            // first stop leaves 1 and sends nothing, and the second reaches 0 and calls
            // stopSensor(2).
            if (mSensorStatus[i] <= 0) {
                switch (type) {
                    case TOUCH:
                        mNuwaRobotAPI.stopSensor(1);
                        break;
                    case PIR:
                        mNuwaRobotAPI.stopSensor(2);
                        break;
                    case DROP:
                        mNuwaRobotAPI.stopSensor(4);
                        break;
                    case RAW_TOUCH:
                        mNuwaRobotAPI.stopSensor(16);
                        break;
                }
            }

            Debug.logD(TAG, "stopSensor." +
                    "type = " + type +
                    ", status = " + mSensorStatus[i]);
        }
    }

    public void enableLed(int part, int status) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.enableLed(part, status);
    }

    public void setLedColor(int part, int red, int green, int blue, int alpha) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.setLedColor(part, red, green, blue, alpha);
    }

    public void enableLedBreath(int part, int brightness, int period) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.enableLedBreath(part, brightness, period);
    }

    public void move(float distance) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.move(distance);
    }

    public void turn(float angle) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.turn(angle);
    }

    public void ctlMotor(int motor_type, int action, float degree, float speed) {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.ctlMotor(motor_type, action, degree, speed);
    }

    public void motionReset() {
        if (mNuwaRobotAPI == null)
            return;
        mNuwaRobotAPI.motionReset();
    }

    /**
     * Reloads on both service start and recovery; registered in init and unregistered in release.
     */
    private RobotEventCallback mRobotEventCallback = new RobotEventCallback() {
        @Override
        public void onWikiServiceStart() {
            Debug.logD(TAG, "onWikiServiceStart");
            reload();
        }

        @Override
        public void onWikiServiceRecovery() {
            Debug.logD(TAG, "onWikiServiceRecovery");
            reload();
        }
    };

}
