/*
 * Picks the screen that follows the splash. When ALREADY_OOBE is true it starts auto-connect and
 * sets a 3000 ms timer. Whichever comes first, the listener's onConnected or the timer, opens
 * home. Otherwise the introduction opens after 2000 ms. One Disposable holds the pending
 * main-thread task, so a new request or a connection can cancel it. The listener is registered in
 * the constructor and removed in onDetachView.
 */
package com.braririo.android.kiwigarden.splash;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends SplashContract.Presenter {
    private static final String TAG = SplashPresenter.class.getSimpleName();
    private static final int DELAY_UI_DURATION = 2000;
    private static final int CONNECT_ROBOT_TIMEOUT = 3000;
    private ConnectionManager mConnectionManager;
    private AppProperties mAppProperties;
    /**
     * Holds the single pending main-thread task, the introduction delay or the connection timeout,
     * so it can be cancelled.
     */
    private Disposable mMainThreadDisposable;
    /**
     * Written by the listener and read when the timer runs; it only decides whether a log line is
     * written.
     */
    private volatile boolean mFound;
    private AutoConnectHelper.OnConnectivityChangeListener mOnConnectivityChangeListener = new AutoConnectHelper.OnConnectivityChangeListener() {
        @Override
        public void onConnected() {
            if (!isViewAttached()) {
                Logger.w("mOnConnectivityChangeListener: View not attached");
                return;
            }
            // Cancelling here stops the timeout from calling showHomeUi a second time. It also
            // cancels a pending introduction timer, so a connection reported during that delay
            // leads to home.
            if (mMainThreadDisposable != null && !mMainThreadDisposable.isDisposed())
                mMainThreadDisposable.dispose();

            mFound = true;
            mView.showHomeUi();
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnecting() {

        }
    };

    public SplashPresenter(AppProperties appProperties, ConnectionManager connectionManager) {
        this.mAppProperties = appProperties;
        this.mConnectionManager = connectionManager;
        // The listener is keyed by the class's simple name, and onDetachView removes it with the
        // same key.
        AutoConnectHelper.getInstance().addConnectivityChangeListener(SplashPresenter.class.getSimpleName(), mOnConnectivityChangeListener);
    }

    @Override
    public void showNextUi() {
        // A resume schedules again, so the earlier timer is cancelled first.
        if (mMainThreadDisposable != null && !mMainThreadDisposable.isDisposed())
            mMainThreadDisposable.dispose();
        if (mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {
            AutoConnectHelper.getInstance().connect();
            checkFindingProgressDelayed();
        } else {
            // With or without a USER property, the same 2000 ms introduction timer is scheduled.
            if (mAppProperties.getProperty(PropertyKey.USER) != null) {
                mMainThreadDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.showIntroductionUi();
                        }
                    }
                }, DELAY_UI_DURATION, TimeUnit.MILLISECONDS);
            } else {
                mMainThreadDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.showIntroductionUi();
                        }
                    }
                }, DELAY_UI_DURATION, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Example: connect starts at 0 ms. If onConnected arrives at 1200 ms, this task is cancelled
     * and home opens. If nothing arrives, checkFindingProgress runs at 3000 ms.
     */
    private void checkFindingProgressDelayed() {
        mMainThreadDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                checkFindingProgress();
            }
        }, CONNECT_ROBOT_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    private void checkFindingProgress() {
        if (!isViewAttached()) {
            Logger.w("checkFindingProgress: View not attached");
            return;
        }

        // A missing connection is only logged, and home is shown either way.
        if (!mFound) {
            Logger.v("checkFindingProgress: no robot found");
        }
        mView.showHomeUi();
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        AutoConnectHelper.getInstance().removeConnectivityChangeListener(SplashPresenter.class.getSimpleName());
    }
}
