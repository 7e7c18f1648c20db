/*
 * Forwards voice evaluation events from NuwaRobotAPI to any number of registered
 * VoiceEvaluateListener objects and passes evaluator commands straight through to that API.
 * Callers take the shared instance from getInstance and call init once ApiManager is initialized,
 * which registers one internal listener on the API. Each callback logs the event, snapshots the
 * listener set under its lock, and calls the same method on every listener in the snapshot.
 * release clears the set, drops the API and forgets the shared instance, so getInstance then
 * builds a new manager.
 */
package com.braririo.lib.action.manager;

import android.content.Context;

import com.braririo.lib.action.ApiManager;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.VoiceEvaluateListener;
import com.braririo.utils.Debug;

import java.util.HashSet;

public class NuwaVoiceEvaluateManager {
    private final static String TAG = "NuwaVoiceEvaluateManager";

    private static volatile NuwaVoiceEvaluateManager sInstance;

    public static NuwaVoiceEvaluateManager getInstance() {
        if (sInstance == null) {
            synchronized (NuwaVoiceEvaluateManager.class) {
                if (sInstance == null) {
                    sInstance = new NuwaVoiceEvaluateManager();
                }
            }
        }

        return sInstance;
    }

    private boolean mIsInit = false;
    private HashSet<VoiceEvaluateListener> mListenerSet = new HashSet<>();
    private NuwaRobotAPI mNuwaRobotAPI;

    /**
     * Returns null if ApiManager is not initialized; the context is not read. The mIsInit check
     * keeps repeated calls from registering the internal listener twice.
     */
    public NuwaVoiceEvaluateManager init(Context context) {
        if (ApiManager.getInstance().isInit() == false) {
            Debug.logE(TAG, "You need to init ApiManager first.", new Throwable());
            return null;
        }

        if (mIsInit == false) {
            mNuwaRobotAPI = ApiManager.getInstance().getNuwaRobotAPI();
            mNuwaRobotAPI.registerVoiceEvaluateListener(mVoiceEvaluateListener);
            mIsInit = true;
        }

        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void release() {
        // Locking on the class keeps this from interleaving with instance creation in getInstance,
        // and the inner lock matches the one used by every other access to the set.
        synchronized (NuwaVoiceEvaluateManager.class) {
            synchronized (mListenerSet) {
                mListenerSet.clear();
            }
            mIsInit = false;
            mNuwaRobotAPI = null;
            sInstance = null;
        }
    }

    /**
     * Forwards each event unchanged to every listener in the snapshot; a null snapshot means none
     * are registered and the event is dropped. Working on a copy lets a listener unregister itself
     * during the callback.
     */
    private VoiceEvaluateListener mVoiceEvaluateListener = new VoiceEvaluateListener() {
        @Override
        public void onRecordStart() {
            Debug.logD(TAG, "onRecordStart");

            Object[] listenerArray = collectListener();
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    VoiceEvaluateListener listener = (VoiceEvaluateListener) listenerArray[i];
                    listener.onRecordStart();
                }
            }
        }

        @Override
        public void onRecordEnd() {
            Debug.logD(TAG, "onRecordEnd");

            Object[] listenerArray = collectListener();
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    VoiceEvaluateListener listener = (VoiceEvaluateListener) listenerArray[i];
                    listener.onRecordEnd();
                }
            }
        }

        @Override
        public void onResult(float quality) {
            Debug.logD(TAG, "onResult");

            Object[] listenerArray = collectListener();
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    VoiceEvaluateListener listener = (VoiceEvaluateListener) listenerArray[i];
                    listener.onResult(quality);
                }
            }
        }

        @Override
        public void onError(String message) {
            Debug.logD(TAG, "onError");

            Object[] listenerArray = collectListener();
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    VoiceEvaluateListener listener = (VoiceEvaluateListener) listenerArray[i];
                    listener.onError(message);
                }
            }
        }
    };

    /**
     * Returns a fresh array copied under the set's lock, or null when the set is empty, so callers
     * loop without holding the lock.
     */
    private Object[] collectListener() {
        Object[] listenerArray = null;

        synchronized (mListenerSet) {
            if (mListenerSet.size() > 0) {
                listenerArray = mListenerSet.toArray();
            }
        }

        return listenerArray;
    }

    /**
     * Like the other evaluator methods, this needs a successful init first, because mNuwaRobotAPI
     * is null before it and after release.
     */
    public void setEvaluateParam(String key, String value) {
        mNuwaRobotAPI.setEvaluateParam(key, value);
    }

    /**
     * The callback goes directly to the API and is not added to mListenerSet; registered listeners
     * receive events only through the listener that init registered.
     */
    public void startEvaluator(String txt, VoiceEvaluateListener callback) {
        mNuwaRobotAPI.startEvaluator(txt, callback);
    }

    public void stopEvaluator() {
        mNuwaRobotAPI.stopEvaluator();
    }

    /**
     * Returns false if an equal listener is already present; unregisterListener likewise returns
     * false if it is absent.
     */
    public boolean registerListener(VoiceEvaluateListener listener) {
        synchronized (mListenerSet) {
            return mListenerSet.add(listener);
        }
    }

    public boolean unregisterListener(VoiceEvaluateListener listener) {
        synchronized (mListenerSet) {
            return mListenerSet.remove(listener);
        }
    }
}
