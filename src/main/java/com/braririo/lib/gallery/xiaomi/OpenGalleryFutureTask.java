package com.braririo.lib.gallery.xiaomi;

import android.util.Log;

import com.braririo.lib.gallery.xiaomi.exception.GalleryException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryResponseJsonException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryServerException;
import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a request on the shared pool and maps its failures onto the SDK's authentication, retriable
 * and unretriable exceptions.
 */
public class OpenGalleryFutureTask<T> {

    private static final String TAG = "OpenGalleryFutureTask";

    private final FutureTask<T> mFuture;

    public OpenGalleryFutureTask(Callable<T> callable) {
        mFuture = new FutureTask<T>(callable);
    }

    /**
     * Nothing touches the network until start() submits the task.
     */
    public OpenGalleryFutureTask(final OpenGalleryRequestBase<T> request) {
        this(new Callable<T>() {

            @Override
            public T call() throws Exception {
                return request.execute();
            }
        });
    }

    /**
     * The untimed get() blocks forever if start() was never called.
     */
    public OpenGalleryFutureTask<T> start() {
        OpenGalleryExecutor.execute(mFuture);
        return this;
    }

    /**
     * Waits if necessary for the computation to complete, and then retrieves its result.
     * A RuntimeException thrown by the task is rethrown directly.
     * @return the computed result
     * @throws InterruptedException
     * @throws ExecutionException
     *             wrapping an AuthenticationException, RetriableException or UnretriableException
     */
    public T get() throws InterruptedException, ExecutionException {
        if (mFuture == null) {
            return null;
        }
        try {
            return mFuture.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // RuntimeExceptions, such as a failed HostParam check, skip the mapping and reach the
            // caller unwrapped.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // Any checked cause other than GalleryException, for example an InterruptedException
            // inside the task, becomes UnretriableException.
            if (!(cause instanceof GalleryException)) {
                Log.e(TAG, "UnretiableException", e);
                throw new ExecutionException(new UnretriableException(e));
            }
            // This call always throws, so the return null below is not reached on this path.
            tranferExceptionCause(cause);
        }
        return null;
    }

    /**
     * Waits if necessary for at most the given time for the computation to complete, and then retrieves its result, if available.
     * A RuntimeException thrown by the task is rethrown directly.
     * @param time
     *            the maximum time to wait
     * @param unit
     *            the time unit of the time argument
     * @return the computed result
     * @throws InterruptedException
     * @throws TimeoutException
     * @throws ExecutionException
     *             wrapping an AuthenticationException, RetriableException or UnretriableException
     */
    public T get(long time, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        if (mFuture == null) {
            return null;
        }
        try {
            return mFuture.get(time, unit);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (!(cause instanceof GalleryException)) {
                Log.e(TAG, "unknown exception", e);
                throw new ExecutionException(new UnretriableException(e));
            }
            tranferExceptionCause(cause);
        }
        return null;
    }

    /**
     * Returns true if this task completed.
     * Completion may be due to normal termination, an exception, or cancellation -- in all of these cases, this method will return true.
     * @return true if this task completed.
     */
    public boolean isDone() {
        return mFuture.isDone();
    }

    /**
     * Returns true if this task was cancelled before it completed normally.
     * @return true if this task was cancelled before it completed normally.
     */
    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    /**
     * Attempts to cancel execution of this task. This attempt will fail if the task has already completed, has already been cancelled, or could not be cancelled for some other reason. If successful, and this task has not started when cancel is called, this task should never run. If the task has already started, then the mayInterruptIfRunning parameter determines whether the thread executing this task should be interrupted in an attempt to stop the task.
     * @param mayInterruptIfRunning
     *            is the thread executing this task should be interrupted in an attempt to stop the task.
     */
    public void cancle(boolean mayInterruptIfRunning) {
        mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * The order matters. Non-server errors and unparseable replies are unretriable. 401 and 403
     * mean authentication. 500 is retried after 5*60*1000 = 300000 ms. 503 waits for Retry-After.
     * Every other code is unretriable.
     */
    private void tranferExceptionCause(Throwable cause) throws ExecutionException {
        if (!(cause instanceof GalleryServerException)) {
            throw new ExecutionException(new UnretriableException("ErrorType:"
                    + ((GalleryException) cause).getErrorType().toString() + "  Description:"
                    + (cause).getMessage()));
        }
        GalleryServerException serverEx = (GalleryServerException) cause;
        // Checked before the HTTP code, so a malformed body on a 500 or 503 reply is never
        // retried.
        if (serverEx instanceof GalleryResponseJsonException) {
            throw new ExecutionException(new UnretriableException(
                    "GalleryResponseJsonException     ErrorType:" + serverEx.getErrorType()
                            + "    Description:" + serverEx.getMessage()));
        }

        if ((((GalleryServerException) cause).getHttpCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                || (((GalleryServerException) cause).getHttpCode() == HttpURLConnection.HTTP_FORBIDDEN)) {
            throw new ExecutionException(new AuthenticationException(serverEx.getMessage()));
        }
        if (serverEx.getHttpCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new ExecutionException(new RetriableException("Http 500", 5 * 60 * 1000L));
        }
        if (serverEx.getHttpCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
            // Retry-After is in seconds and is converted to ms, e.g. 120 becomes 120000.
            throw new ExecutionException(new RetriableException("Http 503", serverEx.getRetryAfter() * 1000));
        }
        throw new ExecutionException(new UnretriableException(serverEx.getMessage()));
    }
}
