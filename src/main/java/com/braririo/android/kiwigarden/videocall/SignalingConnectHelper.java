/*
 * Keeps one process-wide instance that holds the application context and a single
 * signaling-connection listener. Callers get the instance through getInstance, may call init to
 * store the context, and set or read the listener. Whoever owns the connection can then report
 * connecting, connected and disconnected to whichever listener is current.
 */
package com.braririo.android.kiwigarden.videocall;

import android.content.Context;

public class SignalingConnectHelper {
    private static final String TAG = SignalingConnectHelper.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance lets other threads see a fully
     * built instance.
     */
    private volatile static SignalingConnectHelper sInstance = null;
    private Context mAppContext;
    /**
     * Only one listener is held: setting a new one replaces the previous one, and setting null
     * clears it.
     */
    private OnSignalingConnectListener mOnSignalingConnectListener;


    public interface OnSignalingConnectListener {
        void onConnecting();

        void onConnected();

        void onDisconnected();
    }

    public static SignalingConnectHelper getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (SignalingConnectHelper.class) {
                if (sInstance == null) {
                    sInstance = new SignalingConnectHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps only the application context; a listener already set, such as the home screen's,
     * stays.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public void setSignalingConnectListener(OnSignalingConnectListener listener) {
        mOnSignalingConnectListener = listener;
    }

    public OnSignalingConnectListener getOnSignalingConnectListener() {
        return mOnSignalingConnectListener;
    }
}
