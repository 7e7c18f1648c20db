package com.braririo.service.custombehavior;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the custom behaviors registered by word and the welcome sentences for the robot's system
 * behavior service; one instance per process, made by init().
 */
public class SystemBehaviorManager {
    private static final String TAG = "SystemBehaviorManager";
    private static SystemBehaviorManager sInstance;

    private final Map<String, CustomBehavior> mBehaviors = new HashMap<>();
    private String[] mWelcomeSentences;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new SystemBehaviorManager();
        }
    }

    public static SystemBehaviorManager getInstance() {
        return sInstance;
    }

    /**
     * The system behavior service runs on the robot only; this process keeps the state itself.
     */
    public void connectService(Context context) {
        Log.d(TAG, "connectService: " + context.getPackageName());
    }

    public synchronized void registerCustomBehavior(String word, CustomBehavior behavior) {
        mBehaviors.put(word, behavior);
    }

    public synchronized void unregisterCustomBehavior(String word) {
        mBehaviors.remove(word);
    }

    public synchronized void setWelcomeSentence(String[] sentences) {
        mWelcomeSentences = sentences;
    }

    public synchronized void resetWelcomeSentence() {
        mWelcomeSentences = null;
    }

    public synchronized void notifyBehaviorFinished() {
        Log.d(TAG, "notifyBehaviorFinished");
    }
}
