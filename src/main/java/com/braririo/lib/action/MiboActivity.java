/*
 * Connects the activity to the ApiManager and ActionPlayer instances and turns the robot service's
 * callbacks into the hooks onApiStart, onApiStop, onApiCrash and onApiRecovery, which setApiStatus
 * always runs on the UI thread. defaultShowWindow decides whether the service window is shown or
 * hidden. When it must be shown, start and recovery wait for onWindowSurfaceReady. Callbacks are
 * registered in onResume and removed in onPause, and onApiStart fires at most once per resume.
 * Robot touches, and voice events unless disabled, call onUserInteraction, which restarts the
 * inherited idle timeout.
 */
package com.braririo.lib.action;

import android.os.Bundle;

import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public abstract class MiboActivity extends BasicMiboActivity {
    private static final String TAG = "MiboActivity";

    private ApiManager mApiManager;
    private ActionPlayer mActionPlayer;
    /**
     * This is cleared on every resume and set by the first STATUS_START, so later start signals in
     * the same resume do not call onApiStart again.
     */
    private boolean mIsFirstReadyDone = false;
    /**
     * Service start or recovery sets this and stop or crash clears it; it keeps its last value
     * across pause and resume.
     */
    private boolean mIsServiceReady = false;

    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_CRASH = 3;
    private static final int STATUS_RECOVERY = 4;

    /**
     * Marks a recovery that had to show the window first, so the later surface callback reports
     * recovery instead of start.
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
     * With no window wanted, service readiness alone counts; otherwise the surface must also be
     * up, so a ready service with no surface gives false.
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

    /**
     * The default stops playback, so an override that skips super leaves the player running.
     */
    protected void onApiStop() {
        mActionPlayer.stop();
    }

    protected void onApiCrash() {
        mActionPlayer.stop();
    }

    protected abstract void onApiRecovery();

    protected abstract String clientId();

    /**
     * Pulling the panel down pauses playback and pulling it up resumes it.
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
        // clientId() is called inside onCreate, so it must not depend on state that a subclass
        // sets after calling super.onCreate.
        mApiManager = ApiManager.getInstance().init(this, clientId());

        mActionPlayer = ActionPlayer.getInstance();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        // Clearing the flag lets onApiStart run again after every resume, even if the service
        // stayed up.
        mIsFirstReadyDone = false;
        // If the service is already up, either show the window and let onWindowSurfaceReady signal
        // start, or signal start now; if it is not up, start waits for onWikiServiceStart.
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
        mApiManager.registerRobotCallback(mRobotEventCallback);
        mApiManager.registerVoiceCallback(mVoiceEventCallback);
        getApiManager().reload();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        // Playback stops and the window is hidden before the callbacks are unregistered.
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

    protected void setAllowVoiceEventAsUserInteraction(boolean enable) {
        mAllowVoiceEventAsUserInteraction = enable;
    }

    /**
     * Hops to the UI thread so that hooks run there whatever thread the event arrived on; status
     * values outside the four constants match no case and are dropped.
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
            // Picks recovery when onWikiServiceRecovery deferred it until the window was up,
            // otherwise start, and then clears the mark.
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
            // If a window is wanted but has no surface yet, only showWindow is called and start
            // comes later from onWindowSurfaceReady; without a window, start is signalled at once.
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
            // This follows the same split as start, but the deferred branch sets mIsRecovery so
            // that the surface callback reports recovery.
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
            // Eye and body touches count as interaction and so restart the idle timeout.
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
            // Voice activity restarts the timeout only until
            // setAllowVoiceEventAsUserInteraction(false) turns it off.
            if (mAllowVoiceEventAsUserInteraction) {
                onUserInteraction();
            }
        }
    };
}
