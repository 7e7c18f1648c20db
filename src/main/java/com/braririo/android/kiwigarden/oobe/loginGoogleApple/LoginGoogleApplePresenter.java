/*
 * Connects the app to a robot either over Wi-Fi from a robot address or over the Internet from a
 * scanned QR code, then sends the robot a GET_ROBOT_INFO request. The reply does not come back
 * through that request: it arrives later as a SearchPresenterEvent, and receiveRobotInfo stores
 * the robot, mibo id, admin and SKU in AppProperties and picks the next screen. The ALREADY_OOBE
 * flag is read once in the constructor and decides whether a Wi-Fi connection asks for robot info
 * or goes straight to the home UI. mContactTimer is shared between the two paths: connectRobot
 * starts a 20-second countdown when the connection completes, and receiveRobotInfo cancels it once
 * valid robot info arrives.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogleApple;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.settings.Setting;
import com.braririo.android.kiwigarden.errorhandle.DialogFactory;
import com.braririo.android.kiwigarden.eventbus.SearchPresenterEvent;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.search.QrCodeDataChecker;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaIdentify;
import com.braririo.lib.util.EncryptTool;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;

public class LoginGoogleApplePresenter extends LoginGoogleAppleContract.Presenter {
    /**
     * Sent as the "sender" parameter of every GET_ROBOT_INFO request built in requestRobotInfo.
     */
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.oobe.search.SearchPresenter";
    private static final String TAG = LoginGoogleApplePresenter.class.getSimpleName();
    /**
     * Parameter names written into ConnectParams; the mibo id, user, password and security token
     * names are also the keys matched in the decoded QR data.
     */
    private static final String KEY_DEVICE = "device";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_MIBO_ID = "miboId";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PORT = "port";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_SECURITY_TOKEN = "security_token";
    private static final int SCANNING_PROGRESS_UI_DURATION = 3;
    private KGApplication mAppContext;
    private ConnectionManager mConnectionManager;
    private AppProperties mAppProperties;
    private boolean mFirstScan = true;
    private boolean mIsScaning = false;
    private boolean mIsConnecting = false;
    /**
     * Fixed at construction; a later resetLoginInfo call changes the stored property but not this
     * field.
     */
    private boolean mAlreadyOobe;
    private Robot mBoundRobot;
    /**
     * Filled from the "unresolved_contacts" reply parameter and passed on to showOobeContactUi.
     */
    private String mUnresolvedContacts;
    /**
     * Started when a Wi-Fi connection completes and cancelled by a newer connection or by robot
     * info carrying a mibo id; if it expires it only hides the loading view.
     */
    private CountDownTimer mContactTimer;

    public LoginGoogleApplePresenter(KGApplication context, ConnectionManager connectionManager, AppProperties appProperties) {
        mAppContext = context;
        mConnectionManager = connectionManager;
        mAppProperties = appProperties;
        mAlreadyOobe = appProperties.getProperty(PropertyKey.ALREADY_OOBE);
        if (!mAlreadyOobe) {
            // Before OOBE any stored robot is cleared, so no robot from an earlier setup is kept.
            mAppProperties.setProperty(PropertyKey.ROBOT, null);
            mBoundRobot = null;
        } else {
            mBoundRobot = mAppProperties.getProperty(PropertyKey.ROBOT);
        }
        Logger.v("Bound robot: " + (mBoundRobot != null ? mBoundRobot.toString() : "") + "\nAlready OOBE: " + mAlreadyOobe);
    }


    @Override
    public String getUnresolvedContacts() {
        return null;
    }

    @Override
    public void connectRobot(Robot robot) {
        mIsConnecting = true;
        mView.showLoading();

        // The address may carry a port as "host:port"; getConnection splits it.
        String ipAddress = robot.getIpAddress();
        Log.d(TAG, "Already Oobe: " + mAlreadyOobe);
        Observable<Double> connection;
        // Before OOBE the connection is followed by a GET_ROBOT_INFO request, and the chain ends
        // when the peer has received it.
        if (!mAlreadyOobe) {
            connection = getConnection(ipAddress)
                    .flatMap(new Function<Connection, ObservableSource<Double>>() {
                        @Override
                        public ObservableSource<Double> apply(Connection connection) throws Exception {
                            return requestRobotInfo(connection);
                        }
                    });
        } else {
            connection = getConnection(ipAddress)
                    .flatMap(new Function<Connection, ObservableSource<Double>>() {
                        @Override
                        public ObservableSource<Double> apply(Connection connection) throws Exception {
                            // After OOBE no request is sent; a single 0 is emitted so the chain
                            // completes right after connecting.
                            return Observable.just(0d);
                        }
                    });
        }

        // Connecting runs on the io scheduler and the callbacks run on the main thread, so they
        // may touch the view.
        connection.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double aDouble) throws Exception {
                        Log.d(TAG, "accept: " + aDouble.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached on a connection error, where the message is the numeric code
                        // from getConnection, or on a failed send; either way the timeout dialog
                        // is shown.
                        Log.d(TAG, "error: " + throwable.toString());
                        if (isViewAttached()) {
                            mView.hideLoading();
                            DialogFactory.createTimeoutDialog(mAppContext).show(mView.getChildFragmentManager(), "errDlg");
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.v("Got connection");
                        // Cancelling first keeps one countdown running even when connectRobot is
                        // called again.
                        if (mContactTimer != null) {
                            mContactTimer.cancel();
                        }
                        // 20000 ms in total with a tick every 1000 ms; each tick logs the whole
                        // seconds left, e.g. 15400 ms logs "15s".
                        mContactTimer = new CountDownTimer(20000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                Logger.v("Contact Timeout: " + millisUntilFinished / 1000 + "s");
                            }

                            // Runs only if no robot info with a mibo id arrived within 20 s,
                            // because receiveRobotInfo cancels the timer.
                            public void onFinish() {
                                Log.d(TAG, "Got connection Show Error Connection");
                                if (isViewAttached()) {
                                    mView.hideLoading();
                                }
                            }
                        }.start();
                        // Only after OOBE does the connection alone lead home; before OOBE the
                        // next screen waits for the robot info event.
                        if (isViewAttached() && mAlreadyOobe) {
                            Logger.v("Got connection Show Home UI");
                            mView.showHomeUi();
                        }

                    }
                });
    }

    @Override
    public void resetLoginInfo() {
        if (mAppContext != null) {
            AppUtils.clearCookies(mAppContext);
        }
        // The third-party logout runs asynchronously and its result is ignored, with failures only
        // logged; the properties below are cleared at once without waiting for it.
        AppLogicFunction.getInstance(mAppContext)
                .logoutThirdPart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "logoutThirdPart failed", throwable);
                    }
                });


        mAppProperties.setProperty(PropertyKey.AUTHORIZATION, null);

        mAppProperties.setProperty(PropertyKey.USER, null);
        mAppProperties.setProperty(PropertyKey.USER_PROFILE, null);
        // Marks the app as not set up in storage, while this presenter's mAlreadyOobe keeps its
        // old value.
        mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, false);
    }

    @Override
    public void processQrCodeResult(String code) {
        Logger.d("code: " + code);
        // The host comes from a SKU-dependent template filled in by UrlUtils.
        String host = UrlUtils.getSkuUrl(mAppContext, "connection-service.%1$s.example");
        // The payload is everything after the first "?data="; a code without it is ignored with
        // only a warning.
        int dataIndex = code.indexOf("?data=");
        if (dataIndex < 0) {
            Logger.w("No data in scanned code");
            return;
        }
        String encodeString = code.substring(dataIndex + "?data=".length());
        ConnectParams cp;

        // A payload shorter than 10 characters is taken to mean the robot is not initialised, and
        // the user is told so.
        if (encodeString.length() < 10) {
            Logger.w("Cipher text length is too short");
            if (isViewAttached()) {
                mView.showNotifyRobotNeedInitDialog();
            }
            return;
        }

        // The first getHashKeySize() characters are the decryption key and the rest is the cipher
        // text.
        String key = encodeString.substring(0, EncryptTool.getHashKeySize());
        encodeString = encodeString.substring(EncryptTool.getHashKeySize());

        String dataString = EncryptTool.getDecodeString(encodeString, key);

        // Keeps what follows the first '?'; with no '?' indexOf gives -1, so substring(0) keeps
        // the whole decrypted string.
        String dataSource = dataString.substring(dataString.indexOf("?") + 1);
        Log.d(TAG, "dataSource: " + dataSource);
        try {
            // Malformed or rejected QR fields end here with the QR login failed dialog and no
            // connection attempt.
            cp = generateConnectParams(dataSource);
        } catch (QrDecodeException e) {
            Logger.e(e.toString());
            if (isViewAttached()) {
                DialogFactory.createQrCodeLoginFailedDialog(mAppContext).show(mView.getChildFragmentManager(), "errDlg");
            }
            return;
        }

        mConnectionManager.connect(TransportType.Internet, host, cp, false, new ConnectionManager.ConnectCallback() {
            @Override
            public void onConnected(Connection connection) throws Exception {
                Log.d(TAG, "onConnected" + connection);
                // The connection is passed to AutoConnectHelper only while the application context
                // is set.
                if (mAppContext != null)
                    AutoConnectHelper.getInstance().monitor(connection);
                // View calls are posted to the main thread because this callback comes from
                // ConnectionManager.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            mView.showLoading();
                        }
                    }
                });
                // The request runs on the calling thread and its emissions are ignored; the robot
                // data comes back through onEvent, and only a send failure hides the loading view
                // here.
                requestRobotInfo(connection).subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double aDouble) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "error: " + throwable.toString());
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    mView.hideLoading();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDisconnected(Connection connection, final String reason) throws Exception {
                Log.d(TAG, "onDisconnected: connection = " + connection + ", reason = " + reason);
                // Clears the connection held by AutoConnectHelper, as onError does.
                AutoConnectHelper.getInstance().monitor(null);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                        // Only the exact reason "Login Failed" shows the QR login failed dialog;
                        // any other reason, including null, shows the timeout dialog.
                        GardenDialogEx loginFailedDialog = "Login Failed".equals(reason) ?
                                DialogFactory.createQrCodeLoginFailedDialog(mAppContext) :
                                DialogFactory.createTimeoutDialog(mAppContext);
                        if (isViewAttached()) {
                            loginFailedDialog.show(mView.getChildFragmentManager(), "errDlg");
                        }
                    }
                });
            }

            @Override
            public void onError(Connection connection, final int code) throws Exception {
                Log.e(TAG, "onError:" + code);
                AutoConnectHelper.getInstance().monitor(null);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                        // After a connection error, pressing OK on the timeout dialog clears the
                        // login and restarts setup from IntroActivity.
                        final GardenDialogEx gardenDialog = DialogFactory.createTimeoutDialog(mAppContext);
                        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                            @Override
                            public void onOk(GardenDialog dialog) {
                                AppLogicFunction.getInstance(mAppContext).loginClear(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        Log.d(TAG, "oobeClear: ");

                                        Intent intent = new Intent();
                                        intent.setClass(mAppContext, IntroActivity.class);
                                        // NEW_TASK is required because the activity is started
                                        // from the application context rather than from an
                                        // activity; CLEAR_TOP removes screens above it if it is
                                        // already in the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("direct_login", false);
                                        mAppContext.startActivity(intent);

                                        // The dialog is dismissed only after loginClear succeeds;
                                        // on failure it stays open and the error is only logged.
                                        gardenDialog.dismiss();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.d(TAG, "accept: ");
                                    }
                                });
                            }
                        });
                        if (isViewAttached()) {
                            gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                        }
                    }
                });
            }
        });


    }

    /**
     * Builds the Internet connection parameters from the decrypted "key=value?key=value" text.
     * Example: miboId=M?user=a-b-c#d?password=p?security_token=t gives user parts a, b and c#d,
     * the id c, and the clientId "1-M-c-" followed by the Android id. This holds provided the mibo
     * id and token pass QrCodeDataChecker. Any failure throws QrDecodeException.
     */
    private ConnectParams generateConnectParams(String dataParams) throws QrDecodeException {
        // The stored AUTHORIZATION must be present before a QR code is processed, since its access
        // token is read first.
        String accessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        String[] datas = dataParams.split("\\?");
        ConnectParams cp = new ConnectParams();
        String miboId = null;
        String user = null;
        String pass = null;
        String security_token = null;

        // Every '?'-separated piece must be "key=value". A piece with no '=' is rejected.
        // Every pair, known key or not, is added to cp in the order it appears, before the fixed
        // parameters below.
        for (String data : datas) {
            // The limit of 2 keeps any further '=' in the value, so "password=a=b" yields key
            // "password" and value "a=b".
            String[] kv = data.split("=", 2);
            if (kv.length < 2) {
                throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
            }
            cp.addParam(kv[0], kv[1]);
            // If a key repeats, the last value seen is the one checked and used below.
            switch (kv[0]) {
                case KEY_MIBO_ID:
                    miboId = kv[1];
                    break;
                case KEY_USER:
                    user = kv[1];
                    break;
                case KEY_PASSWORD:
                    pass = kv[1];
                    break;
                case KEY_SECURITY_TOKEN:
                    security_token = kv[1];
                    break;
                default:
                    Log.d(TAG, "can't find mapping data:" + kv[0] + "[" + kv[1] + "]");
            }
        }

        // The QR data is rejected unless the mibo id and security token pass QrCodeDataChecker and
        // both user and password were present. The caller shows the QR login failed dialog.
        if (!QrCodeDataChecker.checkMiboID(miboId) || !QrCodeDataChecker.checkSecurityToken(security_token) || user == null || pass == null) {
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }
        // The third dash-separated part of the user field holds the id, terminated by '#'
        String[] userParts = user.split("-");
        if (userParts.length < 3 || userParts[2].indexOf("#") < 0) {
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }
        String ds = userParts[2];

        // Only the text before the first '#' in the third user part goes into the clientId, and
        // the device's Android id is appended.
        String clientId = String.format("1-%s-%s-%s", miboId, ds.substring(0, ds.indexOf("#")), AppUtils.getAndroidId(mAppContext));

        cp.addParam(KEY_ACCESS_TOKEN, accessToken);
        cp.addParam(KEY_CLIENT_ID, clientId);
        cp.addParam(KEY_DEVICE, AppUtils.getAndroidId(mAppContext));
        cp.addParam(KEY_SECURITY_TOKEN, security_token);
        cp.addParam(KEY_USER, user);
        cp.addParam(KEY_PASSWORD, pass);
        cp.addParam(KEY_SCHEME, "wss://");
        cp.addParam(KEY_PORT, Integer.toString(9900));

        return cp;
    }

    /**
     * Wraps the callback-based Wi-Fi connect in an Observable that emits the connection once and
     * then completes, or fails with the error code as its message. onDisconnected only logs and
     * clears the monitor; it does not end the stream. Nothing is connected until someone
     * subscribes.
     */
    private Observable<Connection> getConnection(final String ip) {
        return Observable.create(new ObservableOnSubscribe<Connection>() {
            @Override
            public void subscribe(final ObservableEmitter<Connection> e) throws Exception {
                ConnectionManager.ConnectCallback callback = new ConnectionManager.ConnectCallback() {
                    @Override
                    public void onConnected(Connection connection) throws Exception {
                        // After the subscriber has disposed, a late connection is neither
                        // monitored nor emitted.
                        if (!e.isDisposed()) {
                            Logger.d("remote name = " + connection.getPeerName() + ", wifiAddress = " + connection.getPeerAddress());
                            AutoConnectHelper.getInstance().monitor(connection);
                            e.onNext(connection);
                            e.onComplete();

                        }
                    }


                    @Override
                    public void onDisconnected(Connection connection, String reason)
                            throws Exception {
                        Log.d(TAG, "onDisconnected: reason = " + reason);
                        AutoConnectHelper.getInstance().monitor(null);
                    }

                    @Override
                    public void onError(Connection connection, final int code) throws
                            Exception {
                        Log.d(TAG, "onError: error code = " + code);
                        e.onError(new Throwable(String.valueOf(code)));
                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "run: " + code);
                            }
                        });
                    }
                };

                String[] data = ip.split(":");
                if (data.length == 2) {
                    ConnectParams cp = new ConnectParams();
                    cp.addParam(KEY_PORT, data[1]);
                    mConnectionManager.connect(TransportType.Wifi, data[0], cp, callback);
                } else {
                    mConnectionManager.connect(TransportType.Wifi, ip, callback);
                }
            }
        });
    }

    /**
     * Requires a stored USER contact, whose id is sent as requestUser. The returned Observable
     * completes once the peer has received the command; the robot's answer is delivered separately
     * as a SearchPresenterEvent.
     */
    private Observable<Double> requestRobotInfo(Connection connection) {
        Logger.v("Request robot info");
        Contact c = mAppProperties.getProperty(PropertyKey.USER);
        return mConnectionManager.sendOver(connection)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "GET_ROBOT_INFO")
                .withParam("sender", CLASS_NAME)
                .withParam("requestUser", c.getId())
                .startRx()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.v("syncRobotInfo: Peer received request command");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("syncRobotInfo: Failed to send sync robot info command");
                    }
                });

    }

    /**
     * Robot info replies reach the presenter here through EventBus, which needs the presenter to
     * be registered.
     */
    @Subscribe
    public void onEvent(SearchPresenterEvent event) {
        Log.d(TAG, "SearchPresenterEvent: ");
        receiveRobotInfo(event.getMessage());
    }

    private void receiveRobotInfo(Message message) {
        Log.d(TAG, "Receive robot info: " + message.getContent());
        // A reply with no mibo id stores nothing and leaves the contact timer running, so it can
        // still expire.
        String robotId = parseMiboId(message);
        if (TextUtils.isEmpty(robotId)) {
            Logger.w("Robot has to be initialized first");
            if (isViewAttached()) {
                mView.showNotifyRobotNeedInitDialog();
            }
            return;
        }

        if (mContactTimer != null) {
            mContactTimer.cancel();
        }
        // The mibo id, parsed robot and admin id are written to AppProperties before any screen
        // changes.
        mAppProperties.setProperty(PropertyKey.MIBO_ID, robotId);
        Robot robot = parseRobot(message);
        mAppProperties.setProperty(PropertyKey.ROBOT, robot);
        String admin = parseAdmin(message);
        mAppProperties.setProperty(PropertyKey.ADMIN_ID, admin);

        mUnresolvedContacts = message.getStringParam("unresolved_contacts");

        // Check if the logged in user is an admin
        Contact c = mAppProperties.getProperty(PropertyKey.USER);
        // The reply must carry an admin id and a USER contact must be stored; when they match, the
        // contact is marked admin and saved again.
        if (admin.equals(c.getId())) {
            c.setAdmin(true);
            mAppProperties.setProperty(PropertyKey.USER, c);
        }

        // An empty or missing sku_id leaves any SKU already stored unchanged.
        String skuId = message.getStringParam("sku_id");
        if (!TextUtils.isEmpty(skuId))
            mAppProperties.setProperty(PropertyKey.SKU_ID, skuId);


        // Only the provider of the first identity in the stored user profile is used, so the
        // profile must have at least one identity.
        NuwaIdentify identify = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData().getIdentities().get(0);
        String provider = identify.getProvider();

        if (isViewAttached()) {
            // Hiding the loading view is posted to the main thread, while the navigation below
            // runs on the thread that delivered the event.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    if (mView != null)
                        mView.hideLoading();
                }
            });
            // Navigation is skipped only when the user is admin, Setting.ENABLE_MIJIA_IOT_AUTH is
            // on and the provider equals the string tested here; in every other case a contact
            // screen is shown.
            if (!c.isAdmin() || !Setting.ENABLE_MIJIA_IOT_AUTH || !provider.equals("xiaomi")) {
                String scanQrResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);

                if (scanQrResult != null && scanQrResult.contains("faceId")) {
                    // Takes the text after the first "info{" up to the next ';', e.g.
                    // "...info{abc;def}" gives "abc", and opens the add-contact screen with it.
                    String[] data = scanQrResult.split("info\\{")[1].split(";");
                    mView.showAddContactUi(data[0], true);
                } else {
                    mView.showOobeContactUi(mUnresolvedContacts);
                }
            }
        }
    }

    private static Robot parseRobot(Message message) {
        String json = message.getStringParam("robot");
        // Gson maps the "robot" JSON parameter onto Robot; the log shows "null" when the parse
        // yields no object.
        Robot robot = new Gson().fromJson(json, Robot.class);
        Logger.v("Parse robot: " + (robot != null ? robot.toString() : null));
        return robot;
    }

    private static String parseAdmin(Message message) {
        String admin = message.getStringParam("admin");
        Logger.v("Parse admin: id=" + admin);
        return admin;
    }


    private static String parseMiboId(Message message) {
        String miboId = message.getStringParam("mibo_id");
        Logger.v("Parse mibo id: " + miboId);
        return miboId;
    }

    /**
     * Only WRONG_DATA_DEFAULT is thrown in this class.
     */
    enum QrDecodeError {WRONG_MIBO_ID, WRONG_DATA_DEFAULT}

    /**
     * Non-static inner class whose message is the enum constant's name, for example
     * "WRONG_DATA_DEFAULT".
     */
    class QrDecodeException extends Exception {
        public QrDecodeException(QrDecodeError error) {
            super(error.toString());
        }
    }
}
