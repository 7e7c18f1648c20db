/*
 * Connects the app to a robot and moves onboarding forward once the robot describes itself. A
 * robot is reached either over Wi‑Fi by address (connectRobot) or over the internet with
 * parameters decrypted from a scanned QR code (processQrCodeResult). The robot's home service is
 * then asked for robot info, and the reply comes back through the event bus into onEvent and
 * receiveRobotInfo. receiveRobotInfo stores the mibo id, robot, admin id, SKU and admin flag in
 * AppProperties and picks the next screen. The presenter's fields tie these steps together:
 * mContactTimer is started when connectRobot completes and cancelled once robot info arrives,
 * mUnresolvedContacts is filled from the reply for getUnresolvedContacts, and mAlreadyOobe decides
 * whether connectRobot skips the info request.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogle;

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

public class LoginGooglePresenter extends LoginGoogleContract.Presenter
{
    /**
     * Sent as the "sender" param of every robot info request.
     */
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.oobe.search.SearchPresenter";
    private static final String TAG = LoginGooglePresenter.class.getSimpleName();
    /**
     * Collaborators injected through the constructor and used for the whole life of the presenter.
     */
    private AppProperties mAppProperties;
    private KGApplication mAppContext;
    private ConnectionManager mConnectionManager;
    /**
     * Countdown started each time connectRobot completes; receiveRobotInfo cancels it, so it only
     * hides loading if no robot info arrives within 20 s.
     */
    private CountDownTimer mContactTimer;
    private static final int RANDOM_STRING_LENGTH = 20;
    private static final String TOKEN = "token";
    /**
     * Keys of the name=value pairs inside the decrypted QR data, also used as param names on the
     * internet connection.
     */
    private static final String KEY_MIBO_ID = "miboId";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER = "user";
    private static final String KEY_SECURITY_TOKEN = "security_token";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_PORT = "port";
    private static final String JSON_RESPONSE_FORMAT = "json_query";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    // Unresolved contacts reported by the robot
    private String mUnresolvedContacts;

    /**
     * Carries a QrDecodeError as its message text; generateConnectParams throws it so that
     * processQrCodeResult can show the QR error dialog.
     */
    class QrDecodeException extends Exception {
        public QrDecodeException(QrDecodeError e ) {
            super(e.toString());
        }
    }

    enum QrDecodeError {
        WRONG_MIBO_ID,
        WRONG_DATA_DEFAULT
    }

    /**
     * Read once in the constructor, so a later change to ALREADY_OOBE is not seen by this
     * presenter instance.
     */
    private boolean mAlreadyOobe;

    public LoginGooglePresenter(AppProperties appProperties,
                                 KGApplication context,
                                 ConnectionManager connectionManager) {
        mAppProperties = appProperties;
        mAppContext = context;
        mConnectionManager = connectionManager;
        mAlreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
    }

    private boolean mIsConnecting = false;

    @Override
    public void connectRobot(Robot robot) {
        mIsConnecting = true;
        mView.showLoading();
        String address = robot.getIpAddress();
        Log.d(TAG, "Already Oobe: "+ mAlreadyOobe);
        // Both branches start from the same Wi‑Fi connection; an already onboarded app emits 0.0
        // without contacting the home service, otherwise the robot info request is sent over the
        // new connection.
        Observable<Double> observable = mAlreadyOobe ? getConnection(address).flatMap(new Function<Connection, ObservableSource<Double>>() {
            @Override
            public ObservableSource<Double> apply(Connection connection) throws Exception {
                return Observable.just(0.0);
            }
        }) : getConnection(address).flatMap(new Function<Connection, ObservableSource<Double>>() {
            @Override
            public ObservableSource<Double> apply(Connection connection) throws Exception {
                // request robot info from the home service
                return requestRobotInfo(connection);
            }
        });
        // The connect work runs on the io scheduler while all three handlers below run on the main
        // thread, where the view may be touched.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double aDouble) throws Exception {
                        Log.d(TAG, "accept: " + aDouble.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including the connect error code wrapped by getConnection,
                        // hides loading and shows the timeout dialog.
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
                        // Cancelling an earlier countdown keeps two timers from both hiding
                        // loading after a second connect.
                        if (mContactTimer != null)
                            mContactTimer.cancel();
                        // The 20 s timer ticks every second and only hides loading when it ends.
                        // It starts only on completion; errors hide loading in the error handler.
                        mContactTimer = new CountDownTimer(20 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division turns millisUntilFinished into whole seconds,
                                // for example 15400 ms logs as 15s.
                                Logger.v("Contact Timeout: " + (millisUntilFinished / 1000) + "s");
                            }

                            @Override
                            public void onFinish() {
                                Logger.v("Got connection Show Error Connection");
                                if (isViewAttached())
                                    mView.hideLoading();
                            }
                        }.start();

                        // An app that has not finished onboarding stays on loading here;
                        // receiveRobotInfo or the timer ends it.
                        if (isViewAttached()) {
                            if (mAlreadyOobe) {
                                Logger.v("Got connection Show Home UI");
                                mView.showHomeUi();
                            }
                        }
                    }
                });
    }


    @Override
    public void processQrCodeResult(String content) {
        Log.d(TAG, "code: " + content);

        // Internet target address built by UrlUtils from this template; it is passed to the
        // connect call below.
        String url = UrlUtils.getSkuUrl(mAppContext.getApplicationContext(), "mibo-connection.braririo.%1$s");

        String qrKeyWord = "?data=";
        // The payload is everything after the "?data=" marker; if the marker sits at index 20, the
        // cipher text starts at index 26 because the marker is 6 characters long.
        int keyWordIndex = content.indexOf(qrKeyWord);
        if (keyWordIndex < 0) {
            Logger.w("QR code has no data marker");
            if (isViewAttached()) {
                mView.showLinkQrCodeErrorDialog();
            }
            return;
        }
        String cipherText = content.substring(keyWordIndex + qrKeyWord.length());

        // A payload of fewer than 10 characters is taken to mean the robot has not been
        // initialised yet.
        if (cipherText.length() < 10) {
            Logger.w("Cipher text length is too short");
            if (isViewAttached()) {
                mView.showNotifyRobotNeedInitDialog();
            }
            return;
        }

        // The first getHashKeySize characters are the key, and the rest is decrypted with it.
        String hashKey = cipherText.substring(0, EncryptTool.getHashKeySize());
        String encryptString = cipherText.substring(EncryptTool.getHashKeySize());
        String decryptString = EncryptTool.getDecodeString(encryptString, hashKey);
        // Keeps the text after the first '?'; when there is none, indexOf returns -1 and the whole
        // decrypted string is kept.
        String dataSource = decryptString.substring(decryptString.indexOf("?") + 1);
        Log.d(TAG, "dataSource length: " + dataSource.length());

        ConnectParams connectParams;
        try {
            connectParams = generateConnectParams(dataSource);
        } catch (QrDecodeException e) {
            Logger.e(e.toString());
            mView.showLinkQrCodeErrorDialog();
            return;
        }

        // Each view call in this callback is posted to the main thread, because the callback
        // itself is not run through a main-thread scheduler here.
        mConnectionManager.connect(TransportType.Internet, url, connectParams, false ,new ConnectionManager.ConnectCallback() {
            @Override
            public void onConnected(Connection connection) throws Exception {
                Log.d(TAG, "onConnected" + connection);
                // The live connection is handed to AutoConnectHelper here, and onDisconnected and
                // onError hand it null.
                if (mAppContext != null) {
                    AutoConnectHelper.getInstance().monitor(connection);
                }
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            mView.showLoading();
                        }
                    }
                });
                // The emitted value is ignored; the robot's answer arrives later through onEvent.
                requestRobotInfo(connection).subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double aDouble) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "requestRobotInfo error: " + throwable.toString());
                    }
                });
            }

            @Override
            public void onDisconnected(Connection connection, final String reason) throws Exception {
                Log.d(TAG, "onDisconnected: connection = " + connection + ", reason = " + reason);
                AutoConnectHelper.getInstance().monitor(null);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            mView.hideLoading();
                            mView.showNoSearchResultUi();
                        }
                        // The reason text "Login Failed" selects the QR login failed dialog, and
                        // any other reason selects the timeout dialog.
                        if (isViewAttached())
                            ("Login Failed".equals(reason)
                                    ? DialogFactory.createQrCodeLoginFailedDialog(mAppContext)
                                    : DialogFactory.createTimeoutDialog(mAppContext))
                                    .show(mView.getChildFragmentManager(), "errDlg");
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
                        // On OK the login state is cleared through loginClear, and only on success
                        // is IntroActivity started in a new, cleared task with direct_login false
                        // and the dialog dismissed.
                        final GardenDialogEx gardenDialog = DialogFactory.createTimeoutDialog(mAppContext);
                        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                            @Override
                            public void onOk(GardenDialog dialog) {
                                AppLogicFunction.getInstance(mAppContext).loginClear(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                Log.d(TAG, "oobeClear: ");

                                                Intent it = new Intent();
                                                it.setClass(mAppContext, IntroActivity.class);
                                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                it.putExtra("direct_login", false);
                                                mAppContext.startActivity(it);
                                                gardenDialog.dismiss();
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                Log.d(TAG, "accept: ");
                                            }
                                        });
                            }
                        });
                        // The dialog is built whether or not a view is attached, but shown only
                        // when one is.
                        if (isViewAttached())
                            gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                    }
                });
            }
        });
    }

    @Override
    public String getUnresolvedContacts() {
        return mUnresolvedContacts;
    }

    private boolean isNetworkConnected() {
        return NetworkUtils.isConnected(mAppContext);
    }

    /**
     * Builds internet connection params from '?'-separated name=value pairs. For example,
     * "miboId=M?user=a-b-c#d?password=p?security_token=t" yields userId "c" and clientId "1-M-c-"
     * followed by the Android id.
     */
    private ConnectParams generateConnectParams(String data) throws QrDecodeException {
        // The access token comes from the stored AUTHORIZATION property, not from the QR data.
        String accessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        String[] dataSplit = data.split("\\?");
        ConnectParams connectParams = new ConnectParams();
        String qMiboId = null, qUser = null, qPassword = null, qSecurityToken = null;
        for (String param: dataSplit) {
            // A limit of 2 keeps any '=' inside a value, so "password=a=b" gives the value "a=b";
            // a pair without '=' fails the whole decode.
            String[] subParams = param.split("=", 2);
            if (subParams.length < 2) {
                throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
            }
            // Every pair, including unrecognised keys, is added to the params as it stands before
            // the known fields are picked out.
            connectParams.addParam(subParams[0], subParams[1]);
            switch (subParams[0]) {
                case KEY_MIBO_ID:
                    qMiboId = subParams[1];
                    break;
                case KEY_USER:
                    qUser = subParams[1];
                    break;
                case KEY_PASSWORD:
                    qPassword = subParams[1];
                    break;
                case KEY_SECURITY_TOKEN:
                    qSecurityToken = subParams[1];
                    break;
                default:
                    Log.d(TAG, "can't find mapping data:" + subParams[0] + "[" + subParams[1] + "]");
                    break;
            }
        }
        // miboId and security_token must pass QrCodeDataChecker, and user and password must be
        // present.
        if (!QrCodeDataChecker.checkMiboID(qMiboId) || !QrCodeDataChecker.checkSecurityToken(qSecurityToken)
                || qUser == null || qPassword == null) {
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }
        String[] userParts = qUser.split("-");
        // The user value needs at least three '-' separated parts, with a '#' in the third; the
        // user id is the text before that '#'.
        if (userParts.length < 3 || userParts[2].indexOf("#") < 0) {
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }
        String userId = userParts[2];
        userId = userId.substring(0, userId.indexOf("#"));
        String clientId = String.format("1-%s-%s-%s", qMiboId, userId, AppUtils.getAndroidId(mAppContext));
        // Derived and fixed values are added after the raw pairs, including user, password and
        // security token again.
        connectParams.addParam(KEY_ACCESS_TOKEN, accessToken);
        connectParams.addParam(KEY_CLIENT_ID, clientId);
        connectParams.addParam(KEY_DEVICE, AppUtils.getAndroidId(mAppContext));
        connectParams.addParam(KEY_SECURITY_TOKEN, qSecurityToken);
        connectParams.addParam(KEY_USER, qUser);
        connectParams.addParam(KEY_PASSWORD, qPassword);
        // The internet connection always uses the wss scheme on port 9900.
        connectParams.addParam(KEY_SCHEME, "wss://");
        connectParams.addParam(KEY_PORT, Integer.toString(9900));
        return connectParams;
    }

    /**
     * Asks the robot's home service for robot info; the answer arrives as a SearchPresenterEvent.
     */
   private Observable<Double> requestRobotInfo(Connection connection) {
        Logger.v("Request robot info");
        Contact contact = mAppProperties.getProperty(PropertyKey.USER);
        // The current user's contact id is sent as requestUser; the stream completes once the peer
        // has received the command, which shows loading until the reply is handled.
        return mConnectionManager.sendOver(connection)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "GET_ROBOT_INFO")
                .withParam("sender", CLASS_NAME)
                .withParam("requestUser", contact.getId())
                .startRx()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.v("syncRobotInfo: Peer received request command");
                        if (isViewAttached()){
                            mView.showLoading();
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("syncRobotInfo: Failed to send sync robot info command");
                    }
                });
    }

    @Subscribe
    public void onEvent(SearchPresenterEvent ev){
        Log.d(TAG, "SearchPresenterEvent: ");
        receiveRobotInfo(ev.getMessage());
    }

    /**
     * A cold Observable: each subscription starts a new Wi‑Fi connect, emits that one connection
     * and completes. A connect error becomes a Throwable whose message is the numeric code.
     */
    private Observable<Connection> getConnection(final String address) {
        return Observable.create(new ObservableOnSubscribe<Connection>() {
            @Override
            public void subscribe(final ObservableEmitter<Connection> e) throws Exception {
                ConnectionManager.ConnectCallback callback = new ConnectionManager.ConnectCallback() {
                    @Override
                    public void onConnected(Connection connection) throws Exception {
                        // A subscriber that has already been disposed gets no emission, and the
                        // connection is then not handed to AutoConnectHelper.
                        if (!e.isDisposed()) {
                            Logger.d("remote name = " + connection.getPeerName() + ", wifiAddress = " + connection.getPeerAddress());
                            AutoConnectHelper.getInstance().monitor(connection);
                            e.onNext(connection);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void onDisconnected(Connection connection, String reason) throws Exception {
                        Log.d(TAG, "onDisconnected: connection = " + connection + ", reason = " + reason);
                        AutoConnectHelper.getInstance().monitor(null);
                    }

                    @Override
                    public void onError(Connection connection, final int code) throws Exception {
                        Log.d(TAG, "onError: ");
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

                String[] addressPorts = address.split(":");
                if (addressPorts.length == 2) {
                    ConnectParams connectParams = new ConnectParams();
                    connectParams.addParam(KEY_PORT, addressPorts[1]);
                    mConnectionManager.connect(TransportType.Wifi, addressPorts[0], connectParams, callback);
                } else {
                    mConnectionManager.connect(TransportType.Wifi, address, callback);
                }
            }
        });
    }

    /**
     * Handles the robot info reply: it checks for a mibo id, saves robot and admin data, marks the
     * current user as admin when the ids match, and then chooses the next onboarding screen.
     */
    private void receiveRobotInfo(Message message) {
        Log.d(TAG, "Receive robot info: " + message.getContent());
        String miboId = parseMiboId(message);
        // A null or empty mibo id means the robot is not initialised; the method returns before
        // cancelling the contact timer, so loading is still hidden when the timer ends.
        if (TextUtils.isEmpty(miboId)) {
            Logger.w("Robot has to be initialized first");
            if (isViewAttached()) {
                mView.showNotifyRobotNeedInitDialog();
            }
            return;
        }

        if (mContactTimer != null) {
            mContactTimer.cancel();
        }
        // Writes happen in this order, mibo id, robot and admin id, before the current user is
        // compared with the admin id.
        mAppProperties.setProperty(PropertyKey.MIBO_ID, miboId);

        // Store robot and admin's info
        mAppProperties.setProperty(PropertyKey.ROBOT, parseRobot(message));
        String adminId = parseAdmin(message);
        mAppProperties.setProperty(PropertyKey.ADMIN_ID, adminId);

        // Kept for getUnresolvedContacts and also passed to the contact screen below; it is null
        // when the reply lacks the param.
        mUnresolvedContacts = message.getStringParam("unresolved_contacts");

        Contact currentContact = mAppProperties.getProperty(PropertyKey.USER);
        // When the ids match, the admin flag is set and the updated contact is saved back to USER.
        if (adminId.equals(currentContact.getId())) {
            currentContact.setAdmin(true);
            mAppProperties.setProperty(PropertyKey.USER, currentContact);
        }

        // Read SKU ID
        String skuId = message.getStringParam("sku_id");
        // The stored SKU id is only overwritten by a non-empty value from the reply.
        if (!TextUtils.isEmpty(skuId)) {
            mAppProperties.setProperty(PropertyKey.SKU_ID, skuId);
        }

        // Login provider of the current user
        NuwaIdentify identify = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData()
                .getIdentities().get(0);
        String provider = identify.getProvider();

        if (isViewAttached()) {
            // Hiding loading is posted to the main thread, while the screen calls below run on the
            // calling thread.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            });

            // The next screen is chosen unless the user is admin, ENABLE_MIJIA_IOT_AUTH is on and
            // the provider equals the one string tested here; in that case no screen is opened
            // here.
            if (!currentContact.isAdmin() || !Setting.ENABLE_MIJIA_IOT_AUTH || !provider.equals("xiaomi")) {
                String strScanResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                // A stored scan result containing "faceId" opens the add-contact screen with the
                // text between "info{" and the next ';', so "x info{abc;y" passes "abc".
                if(strScanResult != null && strScanResult.contains("faceId")){
                    String[] strSplit = strScanResult.split("info\\{")[1].split(";");
                    mView.showAddContactUi(strSplit[0], true);
                }
                else{
                    mView.showOobeContactUi(mUnresolvedContacts);
                }
            }
        }
    }

    /**
     * Deserialises the JSON "robot" param with Gson; a missing param gives a null robot, which is
     * stored as it is.
     */
    private static Robot parseRobot(Message message) {
        String strRobot = message.getStringParam("robot");
        Robot robot = new Gson().fromJson(strRobot, Robot.class);
        Logger.v("Parse robot: " + (robot != null ? robot.toString() : null));
        return robot;
    }

    private static String parseAdmin(Message message) {
        String adminId = message.getStringParam("admin");
        Logger.v("Parse admin: id=" + adminId);
        return adminId;
    }

    /**
     * Returns the raw "mibo_id" param; receiveRobotInfo decides what an empty value means.
     */
    private static String parseMiboId(Message message) {
        String miboID = message.getStringParam("mibo_id");
        Logger.v("Parse mibo id: " + miboID);
        return miboID;
    }
}
