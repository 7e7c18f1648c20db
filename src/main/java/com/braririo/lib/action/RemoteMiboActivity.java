/*
 * Ties an activity's lifecycle to a remote robot service reached through the shared ApiManager and
 * ActionPlayer instances. Service and window events arrive on the robot callback, which tracks
 * whether the service is ready and whether a window surface must exist first. Each status change
 * goes through setApiStatus, which runs the matching subclass hook on the UI thread. The start
 * hook fires at most once per resume. Callbacks are registered in onResume and unregistered in
 * onPause, and the manager is released in onDestroy.
 */
package com.braririo.lib.action;

import android.os.Bundle;

import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public abstract class RemoteMiboActivity extends BasicMiboActivity {
    private static final String TAG = "MiboActivity";
    // Api Status
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_CRASH = 3;
    private static final int STATUS_RECOVERY = 4;

    // Mibo API
    private ApiManager mApiManager;
    private ActionPlayer mActionPlayer;
    /**
     * Cleared in every onResume so that onApiStart runs once per resume, even when start is
     * signalled both from onResume and later from onWikiServiceStart or onWindowSurfaceReady.
     */
    private boolean mIsFirstReadyDone = false;
    /**
     * Set to true by service start or recovery and to false by stop or crash; it gates every
     * status change made from onResume.
     */
    private boolean mIsServiceReady = false;
    /**
     * Set when recovery arrives before the window surface exists, so that the later
     * onWindowSurfaceReady reports recovery instead of start.
     */
    private boolean mIsRecovery = false;
    // customize
    protected boolean mWindowWithAnimation = false;

    protected ApiManager getApiManager() {
        return mApiManager;
    }

    protected ActionPlayer getActionPlayer() {
        return mActionPlayer;
    }

    /**
     * When a window is expected, the service being ready is not enough: with the service ready but
     * no surface, this returns false.
     */
    protected boolean isApiReady() {
        if (!defaultShowWindow())
            return mIsServiceReady;

        return mIsServiceReady ? mApiManager.getSurfaceState() : false;
    }

    protected abstract String clientId();

    protected abstract boolean defaultShowWindow();

    protected abstract ConnectionManager getConnectionManager();

    protected abstract Connection getConnection();

    protected abstract void onApiStart();

    protected void onApiStop() {
        mActionPlayer.stop();
    }

    protected void onApiCrash() {
        mActionPlayer.stop();
    }

    protected abstract void onApiRecovery();

    @Override
    protected void onPanelPullDown() {
        Debug.logD(TAG, "onPanelPullDown");
        mActionPlayer.pause();
    }

    @Override
    protected void onPanelPullUp() {
        Debug.logD(TAG, "onPanelPullUp");
        mActionPlayer.resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debug.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The subclass's abstract getters are called here, inside super.onCreate, so they run
        // before the rest of the subclass's own onCreate body.
        mApiManager = ApiManager.getInstance().init(this,
                clientId(),
                getConnectionManager(),
                getConnection(),
                1);
        mActionPlayer = ActionPlayer.getInstance();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        // Reset so that a start signal after this resume fires onApiStart again.
        mIsFirstReadyDone = false;

        // If the surface is missing, only the window is shown, and start is reported later by
        // onWindowSurfaceReady. If the service is not ready yet, nothing happens here and
        // onWikiServiceStart takes over.
        if (defaultShowWindow()) {
            if (mIsServiceReady) {
                if (!mApiManager.getSurfaceState())
                    mApiManager.showWindow(mWindowWithAnimation);
                else
                    setApiStatus(STATUS_START);
            }
        } else {
            if (mIsServiceReady) {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }

        // Registration here matches the unregistration in onPause, so the callbacks are attached
        // only between resume and pause.
        mApiManager.registerRobotCallback(mRobotEventCallback);
        mApiManager.registerVoiceCallback(mVoiceEventCallback);
        getApiManager().reload();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        // Actions are stopped and the window hidden before the callbacks are detached.
        mActionPlayer.stop();
        mApiManager.hideWindow(mWindowWithAnimation);
        mApiManager.unregisterRobotCallback(mRobotEventCallback);
        mApiManager.unregisterVoiceCallback(mVoiceEventCallback);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debug.logD(TAG, "onDestroy");
        mApiManager.release();
        super.onDestroy();
    }

    private void setApiStatus(int status) {
        Debug.logD(TAG, "setApiStatus: " + status);
        // Service callbacks may arrive on another thread, so the hooks are posted to the UI
        // thread. The inner class captures status, which is why status must stay effectively
        // final.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case STATUS_START:
                        // Repeated start signals after the first one in a resume are dropped.
                        // Stop, crash and recovery are never filtered.
                        if (!mIsFirstReadyDone) {
                            mIsFirstReadyDone = true;
                            onApiStart();
                        }
                        break;
                    case STATUS_STOP:
                        onApiStop();
                        break;
                    case STATUS_CRASH:
                        onApiCrash();
                        break;
                    case STATUS_RECOVERY:
                        onApiRecovery();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private RobotEventCallback mRobotEventCallback = new RobotEventCallback() {
        @Override
        public void onTouchEvent(int touchPoint, int touchEvent) {
            // Touches, eye touches and speech state changes are forwarded only as user
            // interaction; their arguments are ignored.
            onUserInteraction();
        }

        @Override
        public void onWindowSurfaceReady() {
            Debug.logD(TAG, "onWindowSurfaceReady()");
            // The surface appears after showWindow. The recovery flag is consumed here and
            // cleared, so any later surface event reports start.
            if (mIsRecovery)
                setApiStatus(STATUS_RECOVERY);
            else
                setApiStatus(STATUS_START);
            mIsRecovery = false;
        }

        @Override
        public void onWikiServiceStop() {
            Debug.logD(TAG, "onWikiServiceStop");
            mIsServiceReady = false;
            setApiStatus(STATUS_STOP);
        }

        @Override
        public void onWikiServiceStart() {
            Debug.logD(TAG, "onWikiServiceStart");
            mIsServiceReady = true;
            // Uses the same window logic as onResume. Without a window, it hides the window and
            // reports start immediately.
            if (defaultShowWindow()) {
                if (mApiManager.getSurfaceState())
                    setApiStatus(STATUS_START);
                else
                    mApiManager.showWindow(mWindowWithAnimation);
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }

        @Override
        public void onWikiServiceCrash() {
            Debug.logD(TAG, "onWikiServiceCrash");
            mIsServiceReady = false;
            setApiStatus(STATUS_CRASH);
        }

        @Override
        public void onWikiServiceRecovery() {
            Debug.logD(TAG, "onWikiServiceRecovery");
            mIsServiceReady = true;
            if (defaultShowWindow()) {
                if (mApiManager.getSurfaceState())
                    setApiStatus(STATUS_RECOVERY);
                else {
                    // Recovery is deferred until the surface is ready; the flag carries it to
                    // onWindowSurfaceReady.
                    mIsRecovery = true;
                    mApiManager.showWindow(mWindowWithAnimation);
                }
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_RECOVERY);
            }
        }

        @Override
        public void onTouchEyes(int eyeIndex, int touchEvent) {
            onUserInteraction();
        }
    };

    private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
        @Override
        public void onSpeechState(VoiceEventListener.ListenType type, VoiceEventListener.SpeechState state) {
            onUserInteraction();
        }
    };
}
