/*
 * Listens for the voice wake-up word on behalf of one activity and tells a listener when it is
 * heard. The constructor initialises ApiManager and registers for robot service events. When the
 * service reports that it has started, listening begins automatically. While listening is on,
 * activity lifecycle callbacks stop it when the activity pauses and resume it when the activity
 * resumes. A wake-up stops listening before the listener is called, so the listener must call
 * start or restart to hear the next one. release unregisters the service callback and drops all
 * references.
 */
package com.braririo.lib.action.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;

public class VoiceWakeUpDetector {
    private Activity mActivity;
    private VoiceWakeUpListener mVoiceWakeUpListener = null;
    private NuwaVoiceManager mNuwaVoiceManager;
    private NuwaRobotManager mNuwaRobotManager;
    private boolean mIsServiceReady = false;

    public interface VoiceWakeUpListener {
        void onWakeup();
    }

    /**
     * The API key is passed to ApiManager before the manager singletons are fetched and the
     * service callback is registered.
     */
    public VoiceWakeUpDetector(Activity activity, String apiKey) {
        mActivity = activity;
        ApiManager.getInstance().init(mActivity.getApplicationContext(), apiKey);
        mNuwaVoiceManager = NuwaVoiceManager.getInstance();
        mNuwaRobotManager = NuwaRobotManager.getInstance();
        mNuwaRobotManager.registerListener(mKiwiServiceCallback);
    }

    /**
     * Call stop before release: stop uses the activity and voice manager that release sets to
     * null.
     */
    public void release() {
        mNuwaRobotManager.unregisterListener(mKiwiServiceCallback);

        mActivity = null;
        mNuwaVoiceManager = null;
        mNuwaRobotManager = null;
        mIsServiceReady = false;
    }

    public void setListener(VoiceWakeUpListener listener) {
        mVoiceWakeUpListener = listener;
    }

    public boolean isServerReady() {
        return mIsServiceReady;
    }

    /**
     * Returns false, and does nothing, until the service has reported that it started. Otherwise
     * it begins wake-up listening and hooks the activity lifecycle.
     */
    public boolean start() {
        if (mIsServiceReady == false) return false;

        mNuwaVoiceManager.startWakeUp(true);
        mNuwaVoiceManager.registerListener(mVoiceEventCallback);
        mActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        return true;
    }

    public void stop() {
        mNuwaVoiceManager.stopListen();
        mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * If the service is not ready, start returns false and listening stays off after the stop.
     */
    public void restart() {
        stop();
        start();
    }

    private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
        @Override
        public void onWakeup(boolean isError, String score, float direction) {
            // Failed wake-ups and wake-ups with no listener are ignored, and in that case
            // listening continues.
            if (isError == false && mVoiceWakeUpListener != null) {
                stop();
                mVoiceWakeUpListener.onWakeup();
            }
        }
    };

    private RobotEventCallback mKiwiServiceCallback = new RobotEventCallback() {
        @Override
        public void onWikiServiceStop() {
            mIsServiceReady = false;
        }

        @Override
        public void onWikiServiceStart() {
            mIsServiceReady = true;
            // Begins listening as soon as the service comes up, so the caller does not need to
            // call start.
            start();
        }
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Other activities in the same application are ignored. Listening resumes only when
            // the service is ready.
            if (isServerReady() && activity == mActivity) {
                mNuwaVoiceManager.startWakeUp(true);
                mNuwaVoiceManager.registerListener(mVoiceEventCallback);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing stops listening but leaves the lifecycle callbacks registered, so the next
            // resume can turn listening back on.
            if (activity == mActivity) {
                mNuwaVoiceManager.stopListen();
                mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
