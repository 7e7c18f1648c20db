package com.braririo.android.kiwigarden.download;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DownloadChangeObserver extends ContentObserver {

    private ScheduledExecutorService mScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor();
    private Runnable mRunnable;
    private ScheduledFuture<?> mFuture;

    public DownloadChangeObserver(Handler handler, Runnable r) {
        super(handler);
        mRunnable = r;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A change notice starts a 2-second repeating run of mRunnable at once, unless one is already active.
        // Runs share one thread and continue until the executor is shut down.
        if (mFuture == null || mFuture.isDone()) {
            mFuture = mScheduledExecutorService.scheduleAtFixedRate(mRunnable, 0, 2, TimeUnit.SECONDS);
        }
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return mScheduledExecutorService;
    }
}
