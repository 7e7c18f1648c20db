/*
 * Keeps a restartable quiet window. debounce() starts or restarts a timer on the RxJava
 * computation scheduler, and isDebouncing() reports true until that timer fires or reset() cancels
 * it. Every public method and the timer body lock the instance. A generation counter lets a timer
 * that lost the race to a newer debounce() call do nothing.
 */
package com.braririo.android.kiwigarden.data.remote;

import com.braririo.lib.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class Debouncer {
    private static final long DEFAULT_DEBOUNCE_MILLIS = 100L;

    private Disposable mDisposable;

    private long mDebounceMillis = DEFAULT_DEBOUNCE_MILLIS;

    /**
     * Bumped once per scheduled timer; a timer acts only while its captured value still equals
     * this.
     */
    private long mGeneration;

    private Runnable mDebounceRunnable = new Runnable() {
        @Override
        public void run() {
            // Disposing the fired timer is what ends the window, since isDebouncing() checks
            // isDisposed().
            mDisposable.dispose();
            Logger.v("Debouncer: disposed");
        }
    };

    public synchronized void setDebounceMillis(long debounceMillis) {
        reset();
        mDebounceMillis = debounceMillis;
    }

    public synchronized boolean isDebouncing() {
        return mDisposable != null && !mDisposable.isDisposed();
    }

    public synchronized void debounce() {
        if (isDebouncing()) {
            reset();
        }
        // A delay of zero or less schedules nothing, so isDebouncing() stays false after the call.
        if (mDebounceMillis > 0L) {
            final long generation = ++mGeneration;
            mDisposable = Schedulers.computation().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    synchronized (Debouncer.this) {
                        if (generation == mGeneration && mDisposable != null) {
                            mDebounceRunnable.run();
                        }
                    }
                }
            }, mDebounceMillis, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void reset() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
