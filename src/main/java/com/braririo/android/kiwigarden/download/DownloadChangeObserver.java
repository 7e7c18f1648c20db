package com.braririo.android.kiwigarden.download;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadChangeObserver extends ContentObserver {

    private ScheduledExecutorService mScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor();
    private Runnable mRunnable;

    public DownloadChangeObserver(Handler handler, Runnable r) {
        super(handler);
        mRunnable = r;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Every change notice adds another 2-second repeating run of mRunnable, starting at once.
        // Runs share one thread and continue until the executor is shut down.
        mScheduledExecutorService.scheduleAtFixedRate(mRunnable, 0, 2, TimeUnit.SECONDS);
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return mScheduledExecutorService;
    }
}
