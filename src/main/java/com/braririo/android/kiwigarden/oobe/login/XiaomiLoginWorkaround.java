package com.braririo.android.kiwigarden.oobe.login;

import com.braririo.lib.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Workaround: fires the error action after a timeout unless it is cleared first.
 */
class XiaomiLoginWorkaround {

    /**
     * Seconds until the stored action fires, unless clearOnErrorAction runs first.
     */
    private static final int EXPIRE_TIME_SECONDS = 2;

    private static volatile Disposable sDisposable;
    private static volatile OnErrorAction sAction;

    static void setOnErrorAction(OnErrorAction action) {
        Logger.v("start to handle the error event");
        Disposable previous = sDisposable;
        if (previous != null) {
            previous.dispose();
        }
        sAction = action;
        // The action runs on RxJava's single shared scheduler thread, not the main thread. An
        // earlier pending task is disposed above.
        sDisposable = Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // sAction is read when the task fires, so clearing it first suppresses the
                // callback even if disposal comes too late.
                OnErrorAction action = sAction;
                if (action != null) {
                    action.onError();
                }
            }
        }, EXPIRE_TIME_SECONDS, TimeUnit.SECONDS);
    }

    static void clearOnErrorAction() {
        Logger.v("clear the error event");
        sAction = null;
        if (sDisposable != null) {
            if (!sDisposable.isDisposed()) {
                sDisposable.dispose();
            }
        }
        sDisposable = null;
    }


    public interface OnErrorAction {
        void onError();
    }
}
