/*
 * Retry policy for retryWhen: after each error it waits a fixed number of seconds and then
 * resubscribes, until the retries run out. The count is kept in the instance and never reset, so
 * it spans every attempt of one subscription chain.
 */
package com.braririo.lib.asset;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, Observable<?>> {
    public static final String TAG = RetryWithDelay.class.getSimpleName();
    private int mMaxRetries;
    private int mRetryDelaySec;
    private int mRetryCount = 0;

    public RetryWithDelay(int maxRetries, int retryDelaySec) {
        mMaxRetries = maxRetries;
        mRetryDelaySec = retryDelaySec;
    }

    @Override
    public Observable<?> apply(Observable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {

            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                // The || skips the increment for FileNotMatchException. With maxRetries 3, errors
                // one to three give counts 1 to 3 and are retried; the fourth gives 4 > 3 and
                // passes through.
                if (throwable instanceof FileNotMatchException || ++mRetryCount > mMaxRetries) {
                    return Observable.error(throwable);
                }
                Log.d(TAG, "Error: " + throwable.getMessage() + ", Retry count: " + mRetryCount + ", retry after " + mRetryDelaySec + " Secs");

                // The timer's single emission tells retryWhen to resubscribe.
                return Observable.timer(mRetryDelaySec, TimeUnit.SECONDS);
            }
        });
    }
}
