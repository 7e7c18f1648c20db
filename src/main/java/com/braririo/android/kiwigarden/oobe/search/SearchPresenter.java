/*
 * Runs device discovery for the robot search screen and the steps after it. startScan wraps a Wifi
 * scan from ConnectionManager in an Observable that emits on an io thread. It drops duplicates
 * and, once onboarding is done, any device other than the bound robot. Accepted devices are
 * recorded in a shared list and robots are shown on the main thread. A main-thread timer started
 * with each scan stops it after a fixed delay and shows either the finished or the not-found UI
 * based on that list. The presenter also starts or skips Mijia authorization and can wipe the
 * stored login state.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.iot.MijiaAuthManager;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchPresenter extends SearchContract.Presenter {
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.oobe.search.SearchPresenter";
    /**
     * Seconds between the start of a scan and the timer that stops it and judges the result.
     */
    private static final int SCANNING_PROGRESS_UI_DURATION = 3;
    private static final String TAG = SearchPresenter.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep a destroyed Context alive; resetLoginInfo skips
     * its Context work when it is gone.
     */
    private WeakReference<Context> mWeakContext;
    private ConnectionManager mConnectionManager;
    private Disposable mDiscoveryDisposable;
    private Disposable mCheckFoundDisposable;
    private AppProperties mAppProperties;
    private MijiaAuthManager mMijiaAuthManager;
    /**
     * Written from the io thread in the map step and read on the main thread by the timer, hence
     * the synchronized wrapper.
     */
    private List<ConnectableDevice> mConnectableDeviceList = Collections.synchronizedList(new ArrayList<ConnectableDevice>());
    private Robot mBoundRobot;
    /**
     * Lets the first startScan run unforced; after that only force=true starts a new scan.
     */
    private boolean mFirstScan = true;

    private CountDownTimer mContactTimer;
    private boolean mIsScaning = false;
    private boolean mIsConnecting = false;
    private boolean mAlreadyOobe;
    private String mUnresolvedContacts;

    public SearchPresenter(Context context, ConnectionManager connectionManager, AppProperties appProperties, MijiaAuthManager mijiaAuthManager) {
        mWeakContext = new WeakReference<>(context);
        mConnectionManager = connectionManager;
        mAppProperties = appProperties;
        mMijiaAuthManager = mijiaAuthManager;
        // Before onboarding any stored robot is discarded, which leaves mBoundRobot null and lets
        // the scan filter accept every device; afterwards the filter only lets the stored robot's
        // id through.
        mAlreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
        if (!mAlreadyOobe) {
            mAppProperties.setProperty(PropertyKey.ROBOT, null);
            mBoundRobot = null;
        } else {
            mBoundRobot = mAppProperties.getProperty(PropertyKey.ROBOT);
        }
        Logger.v("Bound robot: " + (mBoundRobot != null ? mBoundRobot.toString() : "") + "\nAlready OOBE: " + mAlreadyOobe);
    }

    @Override
    public void startScan(boolean force) {
        if (!mFirstScan && !force) {
            Logger.w("Not first or force scan");
            return;
        }
        // Clearing the list lets devices found in an earlier scan be reported again.
        mFirstScan = false;
        mIsScaning = true;
        mConnectableDeviceList.clear();
        mDiscoveryDisposable = scan()
                .filter(new Predicate<ConnectableDevice>() {
                    @Override
                    public boolean test(ConnectableDevice connectableDevice) throws Exception {
                        // Duplicates are judged by ConnectableDevice.equals; with a bound robot
                        // only a device whose id equals the robot's id passes.
                        return !mConnectableDeviceList.contains(connectableDevice)
                                && (mBoundRobot == null || mBoundRobot.getId().equals(connectableDevice.getId()));
                    }
                })
                .map(new Function<ConnectableDevice, ConnectableDevice>() {
                    @Override
                    public ConnectableDevice apply(ConnectableDevice connectableDevice) throws Exception {
                        // Recording happens before the main-thread hop, so the timer counts the
                        // device even if the view is detached when it arrives.
                        mConnectableDeviceList.add(connectableDevice);
                        return connectableDevice;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConnectableDevice>() {
                    @Override
                    public void accept(ConnectableDevice connectableDevice) throws Exception {
                        Logger.v(TAG, "Found: Name = " + connectableDevice.getName() + ", DeviceType = " + connectableDevice.getDeviceType());
                        if (!isViewAttached()) {
                            Logger.w("No view attached");
                            return;
                        }
                        // Only "robot" devices are shown, yet every device that passed the filter
                        // is already in the list the timer checks.
                        if (connectableDevice.getDeviceType().equals("robot")) {
                            Robot robot = connectableDeviceToRobot(connectableDevice);
                            mView.showRobot(robot);
                        }

                    }
                });
        // Each scan restarts the delayed check, so the result is judged a fixed time after the
        // latest start.
        checkFoundRobotsDelayed();
    }

    private Robot connectableDeviceToRobot(ConnectableDevice connectableDevice) {
        return new Robot(
                connectableDevice.getName(),
                connectableDevice.getDeviceModel(),
                connectableDevice.getName(),
                connectableDevice.getId(),
                connectableDevice.getSku(),
                "",
                "",
                connectableDevice.getAddress() + (TextUtils.isEmpty(connectableDevice.getConnectorPort()) ? "" : ":" + connectableDevice.getConnectorPort()),
                "",
                ""
        );
    }

    // Ends the scan after a fixed delay and shows either the result or the "not found" UI
    private void checkFoundRobotsDelayed() {
        // Disposing the pending check means only the most recent scan's timer fires.
        if (mCheckFoundDisposable != null) {
            mCheckFoundDisposable.dispose();
        }
        mCheckFoundDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The scan is stopped before the view check, so it ends on time even when no view
                // is attached.
                stopScan();
                if (!isViewAttached()) {
                    Logger.w(TAG, "checkFoundRobotsDelayed: View not attached");
                    return;
                }
                if (mConnectableDeviceList.isEmpty()) {
                    Logger.v(TAG, "checkFoundRobotsDelayed: no robot found");
                    if (getView() != null) {
                        Log.d(TAG, "run: ");
                        getView().showNoSearchResultUi();
                    }
                } else {
                    Logger.v(TAG, "checkFoundRobotsDelayed: show finish UI");
                    // While mIsConnecting is set, the finish UI is not shown, so a connection
                    // already in progress keeps its screen.
                    if (!mIsConnecting) {
                        getView().showSearchFinishUi();
                    }
                }
            }
        }, SCANNING_PROGRESS_UI_DURATION, TimeUnit.SECONDS);
    }

    private Observable<ConnectableDevice> scan() {
        return Observable.create(new ObservableOnSubscribe<ConnectableDevice>() {
            @Override
            public void subscribe(final ObservableEmitter<ConnectableDevice> e) throws Exception {
                ConnectionManager.ScanCallback scanCallback = new ConnectionManager.ScanCallback() {
                    @Override
                    public void onScanned(ConnectableDevice device) throws Exception {
                        Log.d(TAG, "onScanned: " + device);
                        // The flag comes from the disposable set below, so results reported after
                        // disposal are dropped instead of emitted.
                        if (!e.isDisposed()) {
                            Map<String, String> extra = device.getExtra();
                            // Builds a log suffix from the connector port plus each extra entry,
                            // e.g. ",ConnectorPort=80,k = v".
                            String info = ",ConnectorPort=" + device.getConnectorPort();
                            if (extra != null) {
                                for (Map.Entry<String, String> entry : extra.entrySet()) {
                                    info += ("," + entry.getKey() + " = " + entry.getValue());
                                }
                            }
                            Logger.d(TAG, "Found device: " + device.toString() + info);
                            e.onNext(device);
                        }
                    }
                };
                // Registered before the scan starts, so disposing the subscription, as stopScan
                // does, stops the Wifi scan through the manager.
                e.setDisposable(new Disposable() {
                    boolean isDisposed = false;

                    @Override
                    public void dispose() {
                        Logger.d(TAG, "Stop scanning-------");
                        mConnectionManager.stopScan(TransportType.Wifi);
                        isDisposed = true;
                    }

                    @Override
                    public boolean isDisposed() {
                        return isDisposed;
                    }
                });
                // The manager reports devices through scanCallback, which pushes them into the
                // emitter above.
                mConnectionManager.startScan(TransportType.Wifi, scanCallback, null);
            }
        });
    }

    @Override
    public void stopScan() {
        // The manager is stopped directly as well as through disposal, and mIsScaning is reset,
        // before the subscription ends.
        mConnectionManager.stopScan(TransportType.Wifi);
        mIsScaning = false;
        if (mDiscoveryDisposable != null) {
            mDiscoveryDisposable.dispose();
        }
    }

    @Override
    public void startMijiaAuthorization() {
        // Authorizes the robot stored in properties, not mBoundRobot; the loading UI stays until a
        // callback changes the view.
        Robot robot = mAppProperties.getProperty(PropertyKey.ROBOT);
        mView.showLoading();
        mMijiaAuthManager.startAuthorization(robot, new MijiaAuthManager.MijiaAuthCallback() {
            @Override
            public void onSuccess() {
                if (!isViewAttached()) {
                    return;
                }
                Logger.v("Mijia auth success");
                mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, true);
                String scanQrResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                // A QR result holding both "faceId" and "info{" supplies an alias: the text after
                // the first "info{" up to the next ";", e.g. "faceId…info{Kiwi;x" gives "Kiwi",
                // which opens the add-contact UI; any other result goes to the onboarding contact
                // UI.
                if (scanQrResult != null && scanQrResult.contains("faceId") && scanQrResult.contains("info{")) {
                    String[] split = scanQrResult.split("info\\{");
                    String alias = split[1].split(";")[0];
                    mView.showAddContactUi(alias, true);
                } else {
                    mView.showOobeContactUi(mUnresolvedContacts);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!isViewAttached()) {
                    return;
                }
                Logger.e("Mijia auth failed");
                // A failed attempt is stored as false so later screens see that authorization is
                // absent.
                mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, false);
                mView.showMijiaAuthFailDialog(msg);
            }
        });
    }

    @Override
    public void cancelMijiaAuthorization() {
        // Skipping authorization leads to the same contact screen as a successful run without a
        // face QR code.
        mView.showOobeContactUi(mUnresolvedContacts);
    }

    @Override
    public void resetLoginInfo() {
        // Cookie clearing and the third-party logout need a live Context and are skipped when it
        // has been collected.
        Context context = mWeakContext.get();
        if (context != null) {
            AppUtils.clearCookies(context);
            // The logout runs in the background and its errors are only logged; the stored
            // properties below are cleared at once without waiting for it.
            AppLogicFunction.getInstance(context.getApplicationContext()).logoutThirdPart()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.w(TAG, "logoutThirdPart failed: " + throwable);
                        }
                    });
        }
        mAppProperties.setProperty(PropertyKey.AUTHORIZATION, null);
        mAppProperties.setProperty(PropertyKey.USER, null);
        mAppProperties.setProperty(PropertyKey.USER_PROFILE, null);
        // Resetting ALREADY_OOBE means the next presenter built will discard the stored robot and
        // scan for any device.
        mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, false);
    }

    @Override
    public String getUnresolvedContacts() {
        return mUnresolvedContacts;
    }

    /**
     * True from startScan until stopScan, including the stop made by the delayed check.
     */
    public boolean getScanStatus() {
        return mIsScaning;
    }
}
