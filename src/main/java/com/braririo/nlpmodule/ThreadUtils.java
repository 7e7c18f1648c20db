package com.braririo.nlpmodule;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static final long DEFAULT_TIME_INTERVAL = 1000;

    public static ExecutorService fixedThreadsExecutor(final int numberOfThreads) {
        return Executors.newFixedThreadPool(numberOfThreads);
    }

    public static ExecutorService singleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * The number of waiting tasks is capped at the same value as the thread count.
     */
    public static ExecutorService fixedRunnablesExecutor(final int fixedSize) {
        return fixedRunnablesExecutor(fixedSize, fixedSize);

    }

    /**
     * Threads never exceed corePoolSize. Once queueCapacity tasks are waiting, each further submit
     * runs on the submitting thread. For example, with (4, 4), four tasks run, four wait, and the
     * ninth runs on the caller.
     */
    public static ExecutorService fixedRunnablesExecutor(final int corePoolSize, final int queueCapacity) {

        // Fair bounded queue holding the pending tasks
        BlockingQueue<Runnable> sharedBuffer = new ArrayBlockingQueue<Runnable>(queueCapacity, true);
        RejectedExecutionHandler rejectionHandler;
        /* The caller runs simply runs the Runnable/task on the calling Thread itself. Since the caller is likely the Producer,
         this will slowdown the process of adding new tasks to the queue since it is busy running a task.  */
        rejectionHandler = new ThreadPoolExecutor.CallerRunsPolicy();

        // arguments mean
        // corePoolSize – the number of threads to keep in the pool; also used as the maximum pool size
        // keepAliveTime – when the number of threads is greater than the core, this is the maximum time that excess idle threads will wait for new tasks before terminating.
        // Note keepAliveTime is 0, which means the threads are suppose to live ever
        ExecutorService executor =
                new ThreadPoolExecutor(corePoolSize, corePoolSize,
                        0, TimeUnit.MILLISECONDS,
                        sharedBuffer, rejectionHandler);
        return executor;

    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public static void shutdownExecutor(ExecutorService executor) {
        shutdownExecutor(executor, DEFAULT_TIME_INTERVAL);
    }

    /**
     * Blocks with no timeout until every queued and running task has finished, or until the calling
     * thread is interrupted. It may return up to
     * one checkStatusInterval after termination.
     */
    public static void shutdownExecutor(ExecutorService executor, long checkStatusInterval) {
        executor.shutdown();
        // An interrupt ends this loop; sleep() keeps the thread's interrupt status set.
        while (!executor.isTerminated() && !Thread.currentThread().isInterrupted()) {
            sleep(checkStatusInterval);
        }
    }
}
