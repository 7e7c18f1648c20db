/*
 * Runs tasks on one shared cached thread pool, which creates threads as needed and reuses idle
 * ones; null tasks are ignored.
 */
package com.braririo.lib.gallery.xiaomi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpenGalleryExecutor {

    private static final ExecutorService REMOTE_THREAD_POOL_EXECUTOR = Executors
            .newCachedThreadPool();

    public static void execute(Runnable task) {
        if (task != null) {
            REMOTE_THREAD_POOL_EXECUTOR.execute(task);
        }
    }
}
