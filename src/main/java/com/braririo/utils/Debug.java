package com.braririo.utils;

import android.util.Log;

/**
 * Debug output of the action and service libraries.
 */
public class Debug {
    private static final String TAG = "Debug";
    private static final Debug sInstance = new Debug();

    public static Debug getInstance() {
        return sInstance;
    }

    /**
     * No context is handed to Debug, so the toast's text goes to the log.
     */
    public void showToast(String text) {
        Log.i(TAG, "toast: " + text);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
