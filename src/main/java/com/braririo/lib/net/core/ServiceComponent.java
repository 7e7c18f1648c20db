package com.braririo.lib.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is base functionality for all types of connection.
 * This provides the mechanism to run the functions on
 * the same worker thread as well as holding the context
 * through a weak reference to prevent memory-leaking.
 */
public abstract class ServiceComponent {
    private static final String TAG = "ServiceComponent";
    protected String mName;
    protected WeakReference<Context> mWeakContext;
    protected InternalThread mWorker;

    private boolean initialized = false;

    public ServiceComponent(Context context, String name) {
        mWeakContext = new WeakReference<>(context);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Initialize the service component, including
     * starting the worker thread and initializing
     * related resources
     */
    protected void initialize() {
        Log.v(TAG, "initialize " + getClass().getSimpleName() + " [START]");
        // initialize thread
        mWorker = new InternalThread(getClass().getSimpleName() + "."
                + InternalThread.class.getSimpleName());
        // The thread is started before onInitialize, so subclasses may post work there. Tasks
        // posted before the looper is ready are queued and run later.
        mWorker.start();
        // after internal thread starts, we can run the subclass
        // initialization
        onInitialize();
        initialized = true;
        Log.v(TAG, "initialize " + getClass().getSimpleName() + " [END]");
    }

    /**
     * Release the resources locating in this class
     */
    protected void deinitialize() {
        Log.v(TAG, "deinitialize " + getClass().getSimpleName() + " [START]");
        if (mWorker != null) {
            // quitSafely still runs messages that are already due and drops the delayed ones.
            // onDeinitialize then runs on the caller's thread.
            mWorker.quitSafely();
        }
        onDeinitialize();
        initialized = false;
        Log.v(TAG, "deinitialize " + getClass().getSimpleName() + " [END]");
    }

    public boolean isInitialized() {
        return initialized;
    }

    public abstract void onInitialize();

    public abstract void onDeinitialize();

    public Context getContext() {
        // Returns null once the context has been garbage collected.
        return mWeakContext.get();
    }

    /**
     * Invoke the running the given runnable asynchronously
     *
     * @param runnable your runnable
     */
    public void invokeAsync(Runnable runnable) {
        // Requires initialize to have run. Tasks run in posting order on the worker thread.
        mWorker.invokeAsync(runnable);
    }

    /**
     * The internal worker thread implementation for all
     * kinds of communication transportation.
     * Runnables posted before the looper is prepared are kept
     * and run once it is ready.
     */
    protected static class InternalThread extends HandlerThread {
        Handler mHandler;
        final List<Runnable> mPendingTasks = new ArrayList<>();

        InternalThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // The handler is set before the queue is drained, so new calls post directly. Queued
            // tasks run here on the worker thread, in the order they were added.
            mHandler = new Handler(Looper.myLooper());
            synchronized (mPendingTasks) {
                for (Runnable task : mPendingTasks) {
                    task.run();
                }
                mPendingTasks.clear();
            }
        }

        private void invokeAsync(Runnable runnable) {
            // mHandler is read once into a local, so the null check and the post use the same
            // value.
            Handler handler;
            synchronized (mPendingTasks) {
                handler = mHandler;
                if (handler == null) {
                    mPendingTasks.add(runnable);
                    return;
                }
            }
            handler.post(runnable);
        }
    }
}
