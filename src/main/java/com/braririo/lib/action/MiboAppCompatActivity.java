/*
 * Links this activity to the ApiManager and ActionPlayer instances and maps robot-service
 * lifecycle callbacks onto the hooks onApiStart, onApiStop, onApiCrash and onApiRecovery. All four
 * hooks are run on the UI thread through setApiStatus. defaultShowWindow selects whether the
 * service window is shown. A shown window delays start or recovery until its surface is ready. The
 * robot and voice callbacks are active only between onResume and onPause, and onApiStart runs no
 * more than once per resume. Touch events and, optionally, speech events are reported through
 * onUserInteraction.
 */
package com.braririo.lib.action;

import android.os.Bundle;

import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public abstract class MiboAppCompatActivity extends BasicAppCompatActivity {
    private static final String TAG = MiboAppCompatActivity.class.getSimpleName();

    private ApiManager mApiManager;
    private ActionPlayer mActionPlayer;
    /**
     * This gates onApiStart: onResume sets it back to false and the first start status sets it to
     * true.
     */
    private boolean mIsFirstReadyDone = false;
    /**
     * This is true after service start or recovery and false after stop or crash; it is not
     * refreshed while the callbacks are unregistered.
     */
    private boolean mIsServiceReady = false;

    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_CRASH = 3;
    private static final int STATUS_RECOVERY = 4;

    /**
     * This is set only when a recovery has to wait for showWindow, and it is consumed by
     * onWindowSurfaceReady.
     */
    private boolean mIsRecovery = false;

    private boolean mAllowVoiceEventAsUserInteraction = true;
    protected boolean mWindowWithAnimation = false;

    protected ApiManager getApiManager() {
        return mApiManager;
    }

    protected ActionPlayer getActionPlayer() {
        return mActionPlayer;
    }

    protected abstract boolean defaultShowWindow();

    protected abstract void onApiStart();

    /**
     * For example, a ready service returns true when no window is wanted, but returns false when a
     * window is wanted and its surface is not up.
     */
    protected boolean isApiReady() {
        if (!defaultShowWindow()) {
            return mIsServiceReady;
        }
        if (mIsServiceReady) {
            return mApiManager.getSurfaceState();
        }
        return false;
    }

    protected void onApiStop() {
        mActionPlayer.stop();
    }

    /**
     * A crash stops the player by default, in the same way as a stop.
     */
    protected void onApiCrash() {
        mActionPlayer.stop();
    }

    protected abstract void onApiRecovery();

    protected abstract String clientId();

    /**
     * Panel pull-down pauses the action player and pull-up resumes it.
     */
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
        // The manager is initialised with clientId() during onCreate, so that method must already
        // return its value at this point.
        mApiManager = ApiManager.getInstance().init(this, clientId());

        mActionPlayer = ActionPlayer.getInstance();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        // Allowing onApiStart again here means each return to the foreground gets a fresh start
        // callback.
        mIsFirstReadyDone = false;
        // Acts only when the service is already up: when a window is wanted without a surface it
        // calls showWindow and leaves start to the surface callback, and otherwise it signals
        // start directly.
        if (defaultShowWindow()) {
            if (mIsServiceReady) {
                if (!mApiManager.getSurfaceState()) {
                    mApiManager.showWindow(mWindowWithAnimation);
                } else {
                    setApiStatus(STATUS_START);
                }
            }
        } else {
            if (mIsServiceReady) {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }
        // Events are received only from here on, and reload() runs after the callbacks are in
        // place.
        mApiManager.registerRobotCallback(mRobotEventCallback);
        mApiManager.registerVoiceCallback(mVoiceEventCallback);
        getApiManager().reload();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        mActionPlayer.stop();
        // The window is hidden on every pause whatever defaultShowWindow returns, and onResume
        // decides again whether to show it.
        mApiManager.hideWindow(mWindowWithAnimation);
        mApiManager.unregisterRobotCallback(mRobotEventCallback);
        mApiManager.unregisterVoiceCallback(mVoiceEventCallback);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debug.logD(TAG, "onDestroy");
        // This releases the manager that onCreate initialised.
        mApiManager.release();
        super.onDestroy();
    }

    protected void setAllowVoiceEventAsUserInteraction(boolean enable) {
        mAllowVoiceEventAsUserInteraction = enable;
    }

    /**
     * Each status is posted to the UI thread; start is filtered by mIsFirstReadyDone, while stop,
     * crash and recovery always reach their hooks and unknown values do nothing.
     */
    private void setApiStatus(int status) {
        Debug.logD(TAG, "setApiStatus: " + status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case STATUS_START:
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
                }
            }
        });
    }

    private RobotEventCallback mRobotEventCallback = new RobotEventCallback() {

        @Override
        public void onWindowSurfaceReady() {
            Debug.logD(TAG, "onWindowSurfaceReady()");
            // A deferred recovery is reported as recovery and anything else as start, and the flag
            // is then cleared so that the next surface callback starts normally.
            if (mIsRecovery) {
                setApiStatus(STATUS_RECOVERY);
            } else {
                setApiStatus(STATUS_START);
            }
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
            // When the surface is already up, start is signalled now; when it is not, the window
            // is shown and start waits for onWindowSurfaceReady. Without a window wanted, the
            // window is hidden and start is signalled immediately.
            if (defaultShowWindow()) {
                if (mApiManager.getSurfaceState()) {
                    setApiStatus(STATUS_START);
                } else {
                    mApiManager.showWindow(mWindowWithAnimation);
                }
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
            // The recovery branches mirror start, except that waiting for the surface sets
            // mIsRecovery so the surface callback reports recovery.
            if (defaultShowWindow()) {
                if (mApiManager.getSurfaceState()) {
                    setApiStatus(STATUS_RECOVERY);
                } else {
                    mIsRecovery = true;
                    mApiManager.showWindow(mWindowWithAnimation);
                }
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_RECOVERY);
            }
        }

        @Override
        public void onTouchEyes(int value, int duration) {
            // Robot touch input is passed on as a user interaction.
            onUserInteraction();
        }

        @Override
        public void onTouchEvent(int source, int action) {
            onUserInteraction();
        }
    };

    private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
        @Override
        public void onSpeechState(VoiceEventListener.ListenType type, VoiceEventListener.SpeechState state) {
            // Speech events count as interaction only while the flag set through
            // setAllowVoiceEventAsUserInteraction is true.
            if (mAllowVoiceEventAsUserInteraction) {
                onUserInteraction();
            }
        }
    };
}
