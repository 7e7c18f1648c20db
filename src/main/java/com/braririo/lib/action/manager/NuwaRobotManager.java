/*
 * Fans robot events from one NuwaRobotAPI out to any number of RobotEventListener objects, and
 * passes motion playback commands straight through to that API. Callers get the shared instance
 * from getInstance and must then call init, which only succeeds after ApiManager is initialized;
 * init fetches the API from ApiManager and registers one internal listener on it. Each internal
 * callback copies the current listener set under its lock, then calls the same method with the
 * same arguments on every listener in the copy. release clears the set, drops the API and forgets
 * the shared instance, so the next getInstance builds a fresh manager that needs init again.
 */
package com.braririo.lib.action.manager;

import android.content.Context;
import android.net.Uri;

import com.braririo.lib.action.ApiManager;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.RobotEventListener;
import com.braririo.utils.Debug;

import java.util.HashSet;
import java.util.List;

public class NuwaRobotManager {
    private final static String TAG = "NuwaRobotManager";

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance
     * published by another thread; release also writes it back to null.
     */
    private static volatile NuwaRobotManager sInstance;

    public static NuwaRobotManager getInstance() {
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (NuwaRobotManager.class) {
                if (sInstance == null) {
                    sInstance = new NuwaRobotManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Guards init so the internal listener is registered on the API once per manager object;
     * release resets it to false.
     */
    private boolean mIsInit = false;
    /**
     * Listeners that events are forwarded to. Being a set, adding the same listener twice keeps
     * one entry (judged by its equals and hashCode), and dispatch follows the set's iteration
     * order, not registration order. Every access is synchronized on the set itself.
     */
    private HashSet<RobotEventListener> mListenerSet = new HashSet<>();
    /**
     * Null until init succeeds and null again after release; the motion methods below call it
     * without a check, so they are only usable between those two calls.
     */
    private NuwaRobotAPI mNuwaRobotAPI;

    /**
     * Returns null instead of this when ApiManager is not yet initialized, so a chained call such
     * as init(ctx).motionPlay(...) only works once ApiManager is ready. The context argument is
     * not read here.
     */
    public NuwaRobotManager init(Context context) {
        if (ApiManager.getInstance().isInit() == false) {
            // The Throwable is passed just to put the current stack trace in the log; nothing is
            // thrown.
            Debug.logE(TAG, "You need to init ApiManager first.", new Throwable());
            return null;
        }

        // A second successful init returns this without registering another internal listener, so
        // each event is still forwarded once.
        if (mIsInit == false) {
            mNuwaRobotAPI = ApiManager.getInstance().getNuwaRobotAPI();
            mNuwaRobotAPI.registerRobotEventListener(mRobotEventListener);
            mIsInit = true;
        }

        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void release() {
        // Locking the class object makes this exclusive with the creation block in getInstance, so
        // a new instance cannot be published while the old one is being torn down.
        synchronized (NuwaRobotManager.class) {
            // The set needs its own monitor as well, because registerListener, unregisterListener
            // and collectListener lock on the set, not on the class.
            synchronized (mListenerSet) {
                mListenerSet.clear();
            }
            mIsInit = false;
            mNuwaRobotAPI = null;
            sInstance = null;
        }
    }

    /**
     * Returns false when an equal listener is already registered, leaving the set unchanged.
     */
    public boolean registerListener(RobotEventListener listener) {
        synchronized (mListenerSet) {
            return mListenerSet.add(listener);
        }
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean unregisterListener(RobotEventListener listener) {
        synchronized (mListenerSet) {
            return mListenerSet.remove(listener);
        }
    }

    /**
     * The one listener handed to NuwaRobotAPI in init. Every override follows the same pattern:
     * take a snapshot with collectListener, then call the same method with the unchanged arguments
     * on each listener in it. Nothing is filtered or transformed; only the wiki service callbacks
     * also write a debug log.
     */
    private RobotEventListener mRobotEventListener = new RobotEventListener() {
        @Override
        public void onWikiServiceStop() {
            Debug.logD(TAG, "onWikiServiceStop");

            // Iterating a snapshot rather than the live set lets a listener register or unregister
            // during its own callback without a ConcurrentModificationException, and keeps the
            // set's lock released while listener code runs. A listener removed after the snapshot
            // is taken still gets this event.
            Object[] listenerArray = collectListener();

            // Null means no listeners were registered, so the event is simply dropped.
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    // The cast is needed because HashSet.toArray with no argument returns
                    // Object[].
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWikiServiceStop();
                }
            }
        }

        @Override
        public void onWikiServiceStart() {
            Debug.logD(TAG, "onWikiServiceStart");

            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWikiServiceStart();
                }
            }
        }

        @Override
        public void onWikiServiceRecovery() {
            Debug.logD(TAG, "onWikiServiceRecovery");

            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWikiServiceRecovery();
                }
            }
        }

        @Override
        public void onWikiServiceCrash() {
            Debug.logD(TAG, "onWikiServiceCrash");

            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWikiServiceCrash();
                }
            }
        }

        @Override
        public void onWikiServiceError(final int errorCode) {
            Debug.logD(TAG, "onWikiServiceError");

            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWikiServiceError(errorCode);
                }
            }
        }

        @Override
        public void onTouchEvent(int part, int event) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onTouchEvent(part, event);
                }
            }
        }

        @Override
        public void onStopOfMotionPlay(String name) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onStopOfMotionPlay(name);
                }
            }
        }

        @Override
        public void onStartOfMotionPlay(String name) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onStartOfMotionPlay(name);
                }
            }
        }

        @Override
        public void onPlayBackOfMotionPlay(String name) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onPlayBackOfMotionPlay(name);
                }
            }
        }

        @Override
        public void onPauseOfMotionPlay(String name) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onPauseOfMotionPlay(name);
                }
            }
        }

        // The twelve floats are forwarded in the same order; this class does not interpret them.
        @Override
        public void onGetCameraPose(float param0, float param1, float param2, float param3, float param4, float param5, float param6, float param7, float param8, float param9, float param10, float param11) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onGetCameraPose(param0, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11);
                }
            }
        }

        @Override
        public void onErrorOfMotionPlay(int error) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onErrorOfMotionPlay(error);
                }
            }
        }

        @Override
        public void onCompleteOfMotionPlay(String name) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onCompleteOfMotionPlay(name);
                }
            }
        }

        @Override
        public void onCameraOfMotionPlay(String path) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onCameraOfMotionPlay(path);
                }
            }
        }

        @Override
        public void onPIREvent(int distance) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onPIREvent(distance);
                }
            }
        }

        @Override
        public void onWindowSurfaceReady() {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWindowSurfaceReady();
                }
            }
        }

        @Override
        public void onWindowSurfaceDestroy() {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onWindowSurfaceDestroy();
                }
            }
        }

        @Override
        public void onFaceSpeaker(float angle) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onFaceSpeaker(angle);
                }
            }
        }

        @Override
        public void onTouchEyes(int part, int event) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onTouchEyes(part, event);
                }
            }
        }

        @Override
        public void onPrepareMotion(boolean isError, String name, float duration) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onPrepareMotion(isError, name, duration);
                }
            }
        }

        @Override
        public void onActionEvent(int state, int code) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onActionEvent(state, code);
                }
            }
        }

        @Override
        public void onDropSensorEvent(int side) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onDropSensorEvent(side);
                }
            }
        }

        @Override
        public void onMotorErrorEvent(int motor, int error) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onMotorErrorEvent(motor, error);
                }
            }
        }

        @Override
        public void onTap(int part) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onTap(part);
                }
            }
        }

        @Override
        public void onLongPress(int part) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onLongPress(part);
                }
            }
        }

        @Override
        public void onRawTouch(int touchWhichSensor, int epCount, int value) {
            Object[] listenerArray = collectListener();

            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    RobotEventListener listener = (RobotEventListener) listenerArray[i];
                    listener.onRawTouch(touchWhichSensor, epCount, value);
                }
            }
        }
    };

    /**
     * Each motion method below forwards its arguments to NuwaRobotAPI unchanged and returns its
     * result. None check mIsInit, so calling one before init or after release dereferences a null
     * mNuwaRobotAPI and throws NullPointerException.
     */
    public void motionPlay(String name, boolean isUrl) {
        mNuwaRobotAPI.motionPlay(name, isUrl);
    }

    public void motionPlay(String name, boolean isUrl, String audioPath) {
        mNuwaRobotAPI.motionPlay(name, isUrl, audioPath);
    }

    public void motionPlay(Uri fileUri, String name, Uri audioUri) {
        mNuwaRobotAPI.motionPlay(fileUri, name, audioUri);
    }

    public void motionStop(boolean isNow) {
        mNuwaRobotAPI.motionStop(isNow);
    }

    public void motionSeek(float begin) {
        mNuwaRobotAPI.motionSeek(begin);
    }

    public void motionPause() {
        mNuwaRobotAPI.motionPause();
    }

    public void motionResume() {
        mNuwaRobotAPI.motionResume();
    }

    public float motionCurrentPosition() {
        return mNuwaRobotAPI.motionCurrentPosition();
    }

    public float motionTotalDuration() {
        return mNuwaRobotAPI.motionTotalDuration();
    }

    public String motionName() {
        return mNuwaRobotAPI.motionName();
    }

    public List<String> getMotionList() {
        return mNuwaRobotAPI.getMotionList();
    }

    /**
     * Copies the listeners into a new array while holding the set's lock, so callers can iterate
     * without the lock. Example: with two registered listeners it returns a length-2 array; after
     * both unregister it returns null.
     */
    private Object[] collectListener() {
        Object[] listenerArray = null;

        synchronized (mListenerSet) {
            // Returns null rather than an empty array when the set is empty, which is why every
            // caller checks for null before looping.
            if (mListenerSet.size() > 0) {
                listenerArray = mListenerSet.toArray();
            }
        }

        return listenerArray;
    }
}
