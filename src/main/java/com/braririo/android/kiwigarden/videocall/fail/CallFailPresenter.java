/*
 * Closes the failure screen one second after the countdown is requested, by posting a delayed task
 * on the Android main thread.
 */
package com.braririo.android.kiwigarden.videocall.fail;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CallFailPresenter extends CallFailContract.Presenter {
    @Override
    public void countDownToDisappear() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the delay ends, so finish runs only while mView
                // is still set.
                if (mView != null) {
                    mView.finish();
                }
            }
        }, 1, TimeUnit.SECONDS);
    }
}
