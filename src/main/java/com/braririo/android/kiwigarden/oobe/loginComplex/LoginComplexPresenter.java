/*
 * Logs the user in to a robot during setup, either over Wi-Fi at a known address (connectRobot) or
 * over the Internet with parameters decoded from a scanned QR code (processQrCodeResult), then
 * asks the robot's home service for its info. The request and its answer are separate:
 * requestRobotInfo only sends, and the reply comes back as a SearchPresenterEvent on the EventBus.
 * The base class registers this presenter while the view is started because it has an @Subscribe
 * method, and onEvent hands the reply to receiveRobotInfo. receiveRobotInfo stores the ids, robot
 * and admin in AppProperties and picks the next screen. mContactTimer and mUnresolvedContacts are
 * shared between the connect path and the reply path.
 */
package com.braririo.android.kiwigarden.oobe.loginComplex;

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
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.net.TransportType;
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

public class LoginComplexPresenter extends LoginComplexContract.Presenter {
    /**
     * Sent as the "sender" parameter of the robot-info request; the reply is delivered here as a
     * SearchPresenterEvent.
     */
    public final static String CLASS_NAME = "com.braririo.android.kiwigarden.oobe.search.SearchPresenter";
    private static final String TAG = LoginComplexPresenter.class.getSimpleName();
    /**
     * The KEY_ constants are parameter names for ConnectParams; the user, password, security token
     * and mibo id keys are also the keys matched in the decoded QR segments.
     */
    private static final String KEY_DEVICE = "device";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String JSON_RESPONSE_FORMAT = "json_query";
    private static final String KEY_PORT = "port";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_SECURITY_TOKEN = "security_token";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MIBO_ID = "miboId";
    private static final String TOKEN = "token";
    private static final int RANDOM_STRING_LENGTH = 20;

    private KGApplication mAppContext;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;

    /**
     * Set at the start of connectRobot and cleared in its error handler.
     */
    private boolean mIsConnecting = false;
    /**
     * Started once a Wi-Fi connection completes and cancelled when a reply carrying a mibo id
     * arrives; if it runs out, it only hides the loading view.
     */
    private CountDownTimer mContactTimer;
    /**
     * Raw text of the reply's "unresolved_contacts" parameter. It stays null until a reply arrives
     * and is handed back to the contact screen.
     */
    private String mUnresolvedContacts;
    /**
     * Read once here; it decides whether connectRobot requests robot info or goes straight to the
     * home screen.
     */
    private boolean mAlreadyOobe;

    /**
     * Its message is the enum constant's name, so the log shows which decode check failed.
     */
    class QrDecodeException extends Exception {
        public QrDecodeException(QrDecodeError error) {
            super(error.toString());
        }
    }

    enum QrDecodeError {
        WRONG_MIBO_ID,
        WRONG_DATA_DEFAULT,
    }

    public LoginComplexPresenter(AppProperties appProperties, KGApplication app, ConnectionManager connectionManager) {
        mAppProperties = appProperties;
        mAppContext = app;
        mConnectionManager = connectionManager;
        mAlreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
    }

    /**
     * Gson turns the "robot" parameter's JSON into a Robot. The log line copes with a null result,
     * which Gson returns for a null string.
     */
    private static Robot parseRobot(Message msg) {
        String objectString = msg.getStringParam("robot");
        Robot robot = new Gson().fromJson(objectString, Robot.class);
        Logger.v("Parse robot: " + (robot != null ? robot.toString() : null));
        return robot;
    }

    private static String parseAdmin(Message msg) {
        String admin = msg.getStringParam("admin");
        Logger.v("Parse admin: id=" + admin);
        return admin;
    }

    private static String parseMiboId(Message msg) {
        String miboId = msg.getStringParam("mibo_id");
        Logger.v("Parse mibo id: " + miboId);
        return miboId;
    }


    @Override
    public void startMijiaAuthorization() {
        Robot bot = mAppProperties.getProperty(PropertyKey.ROBOT);
        mView.showLoading();
        // show loading window
    }

    /**
     * Goes back to the contact screen with the contacts from the last reply, or null if none has
     * arrived.
     */
    @Override
    public void cancelMijiaAuthorization() {
        mView.showOobeContactUi(mUnresolvedContacts);
    }

    @Override
    public void connectRobot(Robot robot) {
        mIsConnecting = true;
        mView.showLoading();
        String wifiIp = robot.getIpAddress();
        Log.d(TAG, "Already Oobe: " + mAlreadyOobe);
        Observable<Double> connectObbservable;
        // On first setup, the connection is followed by a GET_ROBOT_INFO request, and the stream
        // completes with that send. Otherwise a single 0 is emitted so the stream completes at
        // once and the completion action below shows home.
        if (!mAlreadyOobe)
            connectObbservable = getConnection(wifiIp).flatMap(new Function<Connection, ObservableSource<Double>>() {
                @Override
                public ObservableSource<Double> apply(Connection connection) throws Exception {
                    return requestRobotInfo(connection);
                }
            });
        else
            connectObbservable = getConnection(wifiIp).flatMap(new Function<Connection, ObservableSource<Double>>() {
                @Override
                public ObservableSource<Double> apply(Connection connection) throws Exception {
                    return Observable.just(0d);

                }
            });


        // Connecting and sending run on the io scheduler and the results on the main thread. Any
        // failure in either step hides the loading view and shows the timeout dialog.
        connectObbservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Double>() {
                               @Override
                               public void accept(Double aDouble) throws Exception {
                                   Log.d(TAG, "accept: " + aDouble.toString());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Log.d(TAG, "error: " + throwable.toString());
                                   mIsConnecting = false;
                                   if (isViewAttached()) {
                                       mView.hideLoading();
                                       DialogFactory.createTimeoutDialog(mAppContext).show(mView.getChildFragmentManager(), "errDlg");
                                   }
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   // Runs after the stream completes. From here the screen keeps
                                   // loading until onEvent delivers the reply or the timer runs
                                   // out.
                                   Logger.v("Got connection");
                                   // A timer left by an earlier attempt is cancelled so only one
                                   // countdown runs.
                                   if (mContactTimer != null)
                                       mContactTimer.cancel();
                                   // 20000 ms with a 1000 ms interval gives about twenty
                                   // one-second log ticks before onFinish.
                                   mContactTimer = new CountDownTimer(20000, 1000) {
                                       @Override
                                       public void onTick(long millisUntilFinished) {
                                           Logger.v("Contact Timeout: " + millisUntilFinished / 1000 + "s");
                                       }

                                       @Override
                                       public void onFinish() {
                                           Logger.v("Got connection Show Error Connection");
                                           if (isViewAttached())
                                               mView.hideLoading();
                                       }
                                   }.start();
                                   // Only an already set-up app moves on here; on first setup the
                                   // next screen is chosen by receiveRobotInfo.
                                   if (isViewAttached())
                                       if (mAlreadyOobe) {
                                           Logger.v("Got connection Show Home UI");
                                           mView.showHomeUi();
                                       }
                               }
                           }
                );
    }

    @Override
    public void processQrCodeResult(String code) {
        Log.d(TAG, "code received");
        // Internet endpoint for the QR login, built from the SKU-dependent format string.
        String url = UrlUtils.getSkuUrl(mAppContext.getApplicationContext(), "mibo-connection.vendor.%1$s.example");

        // Everything after the six-character marker "?data=" is the payload. For example,
        // "x?data=ABCDEF..." gives rawData "ABCDEF...".
        int startIndex = code.indexOf("?data=");
        if (startIndex < 0) {
            Logger.w("QR code has no data marker");
            if (isViewAttached())
                mView.showLinkQrCodeErrorDialog();
            return;
        }
        String rawData = code.substring(startIndex + 6);

        // A payload under 10 characters is reported as a robot that needs setting up, not as an
        // unreadable code.
        if (rawData.length() < 10) {
            Logger.w("Cipher text length is too short");
            if (isViewAttached())
                mView.showNotifyRobotNeedInitDialog();
            return;
        }

        // The first getHashKeySize() characters are the key and the rest is the cipher text. Only
        // the decoded text after its first '?' is kept. If there is no '?', indexOf gives -1 and
        // substring(0) keeps the whole string.
        String hashKey = rawData.substring(0, EncryptTool.getHashKeySize());
        String decode = rawData.substring(EncryptTool.getHashKeySize());
        String dataSource = EncryptTool.getDecodeString(decode, hashKey);
        dataSource = dataSource.substring(dataSource.indexOf("?") + 1);
        Log.d(TAG, "dataSource decoded");

        // Any missing or malformed field stops here with the link error dialog, before a
        // connection is tried.
        ConnectParams params = null;
        try {
            params = generateConnectParams(dataSource);
        } catch (QrDecodeException e) {
            Logger.e(e.toString());
            mView.showLinkQrCodeErrorDialog();
            return;
        }

        mConnectionManager.connect(TransportType.Internet, url, params, false,
                new ConnectionManager.ConnectCallback() {
                    @Override
                    public void onConnected(Connection conn) throws Exception {
                        // On connect, the helper monitors the connection, the loading view is
                        // shown on the main thread, and the robot-info request is sent. The values
                        // of that send are ignored and its errors only logged, because the answer
                        // arrives through onEvent.
                        Log.d(TAG, "onConnected" + conn);
                        if (mAppContext != null) {
                            AutoConnectHelper.getInstance().monitor(conn);
                        }
                        AndroidSchedulers.mainThread().scheduleDirect(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            mView.showLoading();
                                        }
                                    }
                                });

                        requestRobotInfo(conn).subscribe(new Consumer<Double>() {
                            @Override
                            public void accept(Double aDouble) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d(TAG, "error: " + throwable.toString());
                            }
                        });
                    }

                    @Override
                    public void onDisconnected(Connection conn, String reason) throws Exception {
                        // The monitored connection is cleared. On the main thread the search
                        // screen shows no results, and then a dialog is chosen: a reason of
                        // exactly "Login Failed" gives the login-failed dialog, and any other
                        // reason gives the timeout dialog.
                        Log.d(TAG, "onDisconnected: connection = " + conn + ", reason = " + reason);
                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            mView.hideLoading();
                                            mView.showNoSearchResultUi();
                                        }
                                        GardenDialogEx gardenDialog;
                                        if ("Login Failed".equals(reason)) {
                                            gardenDialog = DialogFactory.createQrCodeLoginFailedDialog(mAppContext);
                                        } else {
                                            gardenDialog = DialogFactory.createTimeoutDialog(mAppContext);
                                        }
                                        // The dialog is built even without a view but shown only
                                        // while one is attached.
                                        if (isViewAttached())
                                            gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                                    }
                                });
                    }

                    @Override
                    public void onError(Connection connection, int errorCode) throws Exception {
                        Log.e(TAG, "onError:" + errorCode);
                        // An error clears the monitored connection and offers a timeout dialog
                        // whose OK wipes the login state and restarts at the intro screen.
                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            mView.hideLoading();
                                        }
                                        final GardenDialogEx gardenDialog = DialogFactory.createTimeoutDialog(mAppContext);
                                        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                                            @Override
                                            public void onOk(GardenDialog dialog) {
                                                AppLogicFunction.getInstance(mAppContext)
                                                        .loginClear(new Action() {
                                                                        @Override
                                                                        public void run() throws Exception {
                                                                            Log.d(TAG, "oobeClear: ");
                                                                            Intent intent = new Intent();
                                                                            intent.setClass(mAppContext, IntroActivity.class);
                                                                            // NEW_TASK is needed because the activity is started
                                                                            // from the application context; CLEAR_TASK drops the
                                                                            // screens of the failed setup.
                                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                            intent.putExtra("direct_login", false);
                                                                            mAppContext.startActivity(intent);
                                                                            // The dialog is dismissed only after loginClear
                                                                            // succeeds; on failure it is only logged and the
                                                                            // dialog stays.
                                                                            gardenDialog.dismiss();
                                                                        }
                                                                    }
                                                                , new Consumer<Throwable>() {
                                                                    @Override
                                                                    public void accept(Throwable throwable) throws Exception {
                                                                        Log.d(TAG, "accept: ");
                                                                    }
                                                                });
                                            }
                                        });
                                        if (isViewAttached())
                                            gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                                    }
                                });
                    }
                }
        );
    }

    @Override
    public String getUnresolvedContacts() {
        return mUnresolvedContacts;
    }

    private boolean isNetworkConnected() {
        return NetworkUtils.isConnected(mAppContext);
    }

    /**
     * Generate ConnectParams from QR code info.
     */
    private ConnectParams generateConnectParams(String dataSrc) throws QrDecodeException {

        // NUWA OAUTH access token
        String access_token = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();

        // QR code data.
        String[] parameters = dataSrc.split("\\?");
        // Example: "miboId=M?user=a-b-K9#x?password=p?security_token=t" splits on '?' into four
        // key=value segments.
        ConnectParams params = new ConnectParams();

        String miboId = null;
        String securityToken = null;
        String user = null;
        String password = null;

        // Segments are separated by '?', not '&'. Each one must read key=value, and all the text
        // after the first '=' becomes the value.
        for (String pair : parameters) {
            // The limit of 2 keeps later '=' in the value, so "password=a=b" gives "a=b". A
            // segment with no '=' throws, including an empty one from "??" or a trailing '?'.
            String[] keyVal = pair.split("=", 2);
            if (keyVal.length < 2)
                throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
            // Every pair is copied into the parameters as read, and the recognised ones are added
            // again after the checks.
            params.addParam(keyVal[0], keyVal[1]);

            // Parsing QR code info
            switch (keyVal[0]) {
                case KEY_MIBO_ID:
                    miboId = keyVal[1];
                    break;
                case KEY_USER:
                    user = keyVal[1];
                    break;
                case KEY_PASSWORD:
                    password = keyVal[1];
                    break;
                case KEY_SECURITY_TOKEN:
                    securityToken = keyVal[1];
                    break;
                default:
                    Log.d(TAG, "can't find mapping data:" + keyVal[0] + "[" + keyVal[1] + "]");
            }
        }

        // Error handle
        if (!QrCodeDataChecker.checkMiboID(miboId)
                || !QrCodeDataChecker.checkSecurityToken(securityToken)
                || user == null
                || password == null) {
            // The mibo id and security token must pass QrCodeDataChecker, while user and password
            // only need to be present.
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }

        // Generate ClientID
        String[] userParts = user.split("-");
        // The user needs at least three '-' parts, and the third must contain '#'. For "a-b-K9#x",
        // the third part is "K9#x", and cutting at '#' gives "K9". Further dashes fall into later
        // parts, so "a-b-K9#x-y" also gives "K9".
        if (userParts.length < 3)
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        String kinfo = userParts[2];
        int end = kinfo.indexOf("#");
        if (end < 0)
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        kinfo = kinfo.substring(0, end);

        // Format 1-<mibo id>-<part before '#'>-<Android id>, for example "1-M-K9-" followed by the
        // device's id.
        String clientId = String.format("1-%s-%s-%s", miboId, kinfo, AppUtils.getAndroidId(mAppContext));

        // append params
        params.addParam(KEY_ACCESS_TOKEN, access_token);
        params.addParam(KEY_CLIENT_ID, clientId);
        params.addParam(KEY_DEVICE, AppUtils.getAndroidId(mAppContext));
        params.addParam(KEY_SECURITY_TOKEN, securityToken);
        params.addParam(KEY_USER, user);
        params.addParam(KEY_PASSWORD, password);
        params.addParam(KEY_SCHEME, "wss://");
        params.addParam(KEY_PORT, Integer.toString(9900));

        return params;
    }

    /**
     * Builds a GET_ROBOT_INFO message for the robot's HomeService, with the stored user's id as
     * requestUser. The returned stream reports only the send; the robot's info is not in it.
     */
    private Observable<Double> requestRobotInfo(Connection conn) {
        Logger.v("Request robot info");
        Contact contact = mAppProperties.getProperty(PropertyKey.USER);
        return mConnectionManager.sendOver(conn)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "GET_ROBOT_INFO")
                .withParam("sender", CLASS_NAME)
                .withParam("requestUser", contact.getId())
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
     * EventBus calls this on the posting thread by default, so receiveRobotInfo may run off the
     * main thread. This is why it posts hideLoading to the main thread.
     */
    @Subscribe
    public void onEvent(SearchPresenterEvent event) {
        Log.d(TAG, "SearchPresenterEvent: ");
        receiveRobotInfo(event.getMessage());

    }

    /**
     * Emits the connection once and then completes, or fails with the error code as the
     * Throwable's message. A disconnect only clears the monitor and does not end the stream. The
     * isDisposed checks keep events from going to a subscriber that has left.
     */
    private Observable<Connection> getConnection(String wifiAddress) {
        return Observable.create(new ObservableOnSubscribe<Connection>() {
            @Override
            public void subscribe(final ObservableEmitter<Connection> emitter) throws Exception {
                ConnectionManager.ConnectCallback data = new ConnectionManager.ConnectCallback() {
                    @Override
                    public void onConnected(Connection conn) throws Exception {
                        if (!emitter.isDisposed()) {
                            Logger.d("remote name = " + conn.getPeerName() + ", wifiAddress = " + conn.getPeerAddress());
                            AutoConnectHelper.getInstance().monitor(conn);
                            emitter.onNext(conn);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onDisconnected(Connection connection, String reason) throws Exception {
                        Log.d(TAG, "onDisconnected: connection = " + connection + ", reason = " + reason);
                        AutoConnectHelper.getInstance().monitor(null);
                    }

                    @Override
                    public void onError(Connection connection, int code) throws Exception {
                        Log.d(TAG, "onError: ");
                        if (!emitter.isDisposed())
                            emitter.onError(new Throwable(String.valueOf(code)));
                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "run: " + code);
                                    }
                                });
                    }
                };

                // address may carry a port as "host:port"
                String[] wifiInfo = wifiAddress.split(":");
                if (wifiInfo.length == 2) {
                    ConnectParams connectParams = new ConnectParams();
                    connectParams.addParam(KEY_PORT, wifiInfo[1]);
                    mConnectionManager.connect(TransportType.Wifi, wifiInfo[0], connectParams, data);
                } else {
                    mConnectionManager.connect(TransportType.Wifi, wifiAddress, data);
                }
            }
        });
    }

    /**
     * The reply must carry a mibo id. Without one, the robot-needs-setup dialog is shown, nothing
     * is stored, and the contact timer keeps running.
     */
    private void receiveRobotInfo(Message msg) {
        Log.d(TAG, "Receive robot info: " + msg.getContent());
        String miboId = parseMiboId(msg);
        if (TextUtils.isEmpty(miboId)) {
            Logger.w("Robot has to be initialized first");
            if (isViewAttached())
                mView.showNotifyRobotNeedInitDialog();
            return;
        } else {
            // robot has been initialized
            if (mContactTimer != null)
                mContactTimer.cancel();
            // From here on, the mibo id, robot, admin id and unresolved contacts are all taken
            // from this reply and overwrite any earlier values.
            mAppProperties.setProperty(PropertyKey.MIBO_ID, miboId);
        }

        Robot robot = parseRobot(msg);
        mAppProperties.setProperty(PropertyKey.ROBOT, robot);

        // Set robot admin id
        String admin = parseAdmin(msg);
        mAppProperties.setProperty(PropertyKey.ADMIN_ID, admin);

        // for unresolvedContacts
        mUnresolvedContacts = msg.getStringParam("unresolved_contacts");

        // Set robot admin property if current user is robot admin
        Contact user = mAppProperties.getProperty(PropertyKey.USER);
        // The admin is matched by exact string against the stored user's id. The user is stored
        // again so that the admin flag is saved with the property.
        if (admin.equals(user.getId())) {
            user.setAdmin(true);
            // Re-set user property after updating is_admin field
            mAppProperties.setProperty(PropertyKey.USER, user);
        }

        // check robot sku id
        String skuId = msg.getStringParam("sku_id");
        // The SKU id is stored only when present, so a missing one leaves the earlier value.
        if (!TextUtils.isEmpty(skuId))
            mAppProperties.setProperty(PropertyKey.SKU_ID, skuId);

        // The provider of the first identity in the stored user profile decides, together with
        // admin status and the setting, whether the authorization dialog is offered.
        String platform = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData().getIdentities().get(0).getProvider();
        if (isViewAttached()) {
            AndroidSchedulers.mainThread().scheduleDirect(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null)
                                mView.hideLoading();
                        }
                    });
            if (user.isAdmin()
                    && Setting.ENABLE_MIJIA_IOT_AUTH
                    && platform.equals("xiaomi")) {
                mView.showMijiaAuthDialog();
            } else {
                // Otherwise a stored QR scan result containing "faceId" leads to adding a contact.
                // For "...info{abc;..." the text after "info{" and before the next ';' gives the
                // name "abc". Any other result opens the contact screen with the unresolved
                // contacts.
                String faceid = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                if (faceid != null && faceid.contains("faceId")) {
                    String faceSplite = faceid.split("info\\{")[1];
                    String name = faceSplite.split(";")[0];
                    mView.showAddContactUi(name, true);
                } else {
                    mView.showOobeContactUi(mUnresolvedContacts);
                }
            }

        }
    }

}
