/*
 * Watchdog that counts seconds of silence on a peer connection. A once-per-second tick on a
 * private HandlerThread fires onUnstable and then onExpire, each once per transition.
 * rescheduleCheck resets the count and reports onStable if an unstable or expired state had been
 * reported. The handler object is the shared lock for ticks, resets and release, so a reset never
 * interleaves with a tick. Callbacks from ticks run on the monitor thread, while an onStable from
 * a reset runs on the caller's thread.
 */
package com.braririo.android.kiwigarden.videocall;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.braririo.lib.util.Logger;

public class PeerConnectionStabilityMonitor {

    private static final int MSG_DETECT = 1;

    private static final int STATE_STABLE = 0;
    private static final int STATE_UNSTABLE = 1;
    private static final int STATE_EXPIRE = 2;

    public static final int DEFAULT_EXPIRATION = 20;
    /**
     * 20 / 5, so 4 seconds of silence by default.
     */
    public static final int DEFAULT_UNSTABLE_THRESHOLD = (DEFAULT_EXPIRATION / 5);
    private InternalThread mThread;
    private InternalHandler mHandler;

    public PeerConnectionStabilityMonitor() {
        mThread = new InternalThread();
        mThread.start();

        // getLooper waits until the started thread has prepared its looper, so the thread must be
        // started first.
        mHandler = new InternalHandler(mThread.getLooper());
    }

    public interface StabilityCallback {
        void onStable();

        void onUnstable();

        void onExpire();
    }

    public void rescheduleCheck() {
        if (mHandler == null) return;
        if (mThread == null || !mThread.isAlive()) return;

        // Ticking only starts with the first rescheduleCheck, since the constructor sends no
        // message.
        synchronized (mHandler) {
            mHandler.resetState();
            mHandler.sendDetectMessageDelayed();
        }
    }

    /**
     * Thresholds are in whole seconds and must be set before release, after which mHandler is
     * null.
     */
    public void setExpirationThreshold(int seconds) {
        mHandler.setExpirationThreshold(seconds);
    }

    public void setUnstableThreshold(int seconds) {
        mHandler.setUnstableThreshold(seconds);
    }

    public void setStabilityCallback(StabilityCallback callback) {
        mHandler.setStabilityCallback(callback);
    }

    public void release() {
        mHandler.removeMessages(MSG_DETECT);
        mHandler.release();
        mHandler = null;
        // release must be called only once, since it nulls the fields it uses; quit drops any
        // messages still queued.
        mThread.quit();
        mThread = null;
    }

    private static class InternalHandler extends Handler {
        static final int INCREMENT_TIME_MILLIS = 1000;

        StabilityCallback mCallback;

        int mExpirationThreshold = DEFAULT_EXPIRATION;
        int mUnstableThreshold = DEFAULT_UNSTABLE_THRESHOLD;

        int mPreviousState = STATE_STABLE;
        int mElapsedSecs;

        InternalHandler(Looper looper) {
            super(looper);
        }

        void setStabilityCallback(StabilityCallback callback) {
            mCallback = callback;
        }

        void setExpirationThreshold(int seconds) {
            mExpirationThreshold = seconds;
        }

        void setUnstableThreshold(int seconds) {
            mUnstableThreshold = seconds;
        }

        synchronized void release() {
            mCallback = null;
        }

        void resetState() {
            // Cancels the pending tick so only one tick chain runs after the next send.
            removeMessages(MSG_DETECT);
            if (mPreviousState != STATE_STABLE) {
                if (mCallback != null) {
                    Logger.i("Connection stable now");
                    mCallback.onStable();
                }
            }
            mPreviousState = STATE_STABLE;
            mElapsedSecs = 0;
        }

        void sendDetectMessageDelayed() {
            Message msg = Message.obtain();
            msg.what = MSG_DETECT;
            sendMessageDelayed(msg, INCREMENT_TIME_MILLIS);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            if (msg.what == MSG_DETECT) {
                int state = STATE_STABLE;
                // 1000 / 1000 adds one second per tick. With defaults, tick 4 reports unstable and
                // ticks 5 to 19 stay silent. Tick 20 reports expired, and ticking then continues
                // quietly until the next reset.
                mElapsedSecs += INCREMENT_TIME_MILLIS / 1000;
                Logger.w("elapsed=" + mElapsedSecs);
                if (mElapsedSecs >= mExpirationThreshold) {
                    state = STATE_EXPIRE;
                    // Already reported as expired: keep ticking without repeating the callback.
                    if (state == mPreviousState) {
                        sendDetectMessageDelayed();
                        return;
                    }

                    mPreviousState = state;
                    if (mCallback != null) {
                        Logger.w("Connection expired");
                        mCallback.onExpire();
                    }
                } else if (mElapsedSecs >= mUnstableThreshold) {
                    state = STATE_UNSTABLE;
                    if (state == mPreviousState) {
                        sendDetectMessageDelayed();
                        return;
                    }

                    mPreviousState = state;
                    if (mCallback != null) {
                        Logger.w("Connection unstable");
                        mCallback.onUnstable();
                    }
                } else if (mPreviousState != STATE_STABLE) {
                    state = STATE_STABLE;
                    mPreviousState = state;
                    if (mCallback != null) {
                        Logger.i("Connection stable now");
                        mCallback.onStable();
                    }
                } else {
                    sendDetectMessageDelayed();
                    return;
                }

                sendDetectMessageDelayed();
            }
        }
    }

    private static class InternalThread extends HandlerThread {
        InternalThread() {
            super("PeerDisconnectHandler$InternalThread");
        }
    }
}
