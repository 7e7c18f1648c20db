/*
 * Runs the sign-in and first robot hookup for the login screen: it shows an OAuth or account web
 * page chosen by a numeric login mode, keeps the tokens parsed from the redirect URL, and then
 * loads the user profile with the access token. The robot is reached in one of two ways:
 * connectRobot connects to a robot address over Wi-Fi, and processQrCodeResult decrypts a scanned
 * code and connects over the Internet. Either path can send a GET_ROBOT_INFO request, and the
 * reply is applied in receiveRobotInfo when onEvent receives a SearchPresenterEvent. Tokens,
 * profile, user contact, robot and admin data are passed between these steps through
 * AppProperties. The order is login page, a token save, loadUserProfile, and then connecting,
 * because later steps read AUTHORIZATION, USER and USER_PROFILE.
 */
package com.braririo.android.kiwigarden.oobe.login;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.settings.Setting;
import com.braririo.android.kiwigarden.errorhandle.DialogFactory;
import com.braririo.android.kiwigarden.eventbus.SearchPresenterEvent;
import com.braririo.android.kiwigarden.iot.MijiaAuthManager;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.search.QrCodeDataChecker;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.nuwaoauthjavaclient.NuwaAccountUriBuilder;
import com.braririo.lib.nuwaoauthjavaclient.NuwaOAuthClient;
import com.braririo.lib.nuwaoauthjavaclient.NuwaOAuthUriBuilder;
import com.braririo.lib.nuwaoauthjavaclient.NuwaWebViewClient;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaData;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaIdentify;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthHeader;
import com.braririo.lib.nuwaoauthjavaclient.jwtparser.NuwaJWT;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaAccountService;
import com.braririo.lib.nuwaoauthjavaclient.view.NuwaOAuthWebView;
import com.braririo.lib.util.EncryptTool;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends LoginContract.Presenter {
    private static final String TAG = LoginPresenter.class.getSimpleName();
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.oobe.search.SearchPresenter";

    /**
     * Response format value passed as the last argument when building the provider OAuth URIs.
     */
    private static final String JSON_RESPONSE_FORMAT = "json_query";
    private static final String TOKEN = "token";
    /**
     * Length of the random string generated for each OAuth URI; a fresh value is made on every
     * call to CommonUtils.randomString.
     */
    private static final int RANDOM_STRING_LENGTH = 20;

    /**
     * Token set from the last redirect parsed by saveNuwaOAuthorizeFromUrl or
     * saveXiaomiOAuthorizeFromUrl; loadUserProfile reads it, so one of those must run first or it
     * is still null.
     */
    private NuwaOAuthAuthorize mAuthorize;

    private KGApplication mAppContext;
    private MijiaAuthManager mMijiaAuthManager;
    private AppProperties mAppProperties;
    private NuwaAccountService mAccountService;
    private ConnectionManager mConnectionManager;
    /**
     * Set to true when connectRobot starts.
     */
    private boolean mIsConnecting = false;
    /**
     * Read once in the constructor, so a later change to ALREADY_OOBE is not seen by this
     * presenter; it decides whether connectRobot requests robot info or goes straight to the home
     * UI.
     */
    private boolean mAlreadyOobe;
    /**
     * Twenty-second wait started after a Wi-Fi connection completes; receiveRobotInfo cancels it
     * when a valid robot reply arrives, otherwise onFinish hides the loading UI.
     */
    private CountDownTimer mContactTimer;
    /**
     * Raw "unresolved_contacts" string from the last robot reply; it stays null until
     * receiveRobotInfo has run.
     */
    private String mUnresolvedContacts;
    /**
     * Selects the page in loadAuthPage and retryLogin: 20, 17 and 21 each map to one loader, and
     * any other value loads nothing.
     */
    private int mLoginMode;
    /**
     * Kept so onDetachView can dispose a profile request that is still pending.
     */
    private Disposable mProfileDisposable;

    /**
     * Error kinds carried by QrDecodeException; generateConnectParams throws only
     * WRONG_DATA_DEFAULT.
     */
    enum QrDecodeError {
        WRONG_MIBO_ID,
        WRONG_DATA_DEFAULT
    }

    /**
     * Thrown by generateConnectParams when decoded QR data is malformed; the message is the enum
     * constant's name, e.g. "WRONG_DATA_DEFAULT".
     */
    class QrDecodeException extends Exception {

        public QrDecodeException(QrDecodeError error) {
            super(error.toString());
        }
    }

    /**
     * Dependencies are injected rather than looked up, and the ALREADY_OOBE flag is captured here
     * once.
     */
    public LoginPresenter(AppProperties appProperties,
                          MijiaAuthManager mijiaAuthManager,
                          int loginMode,
                          NuwaAccountService accountService,
                          KGApplication application,
                          ConnectionManager connectionManager) {
        mAppProperties = appProperties;
        mMijiaAuthManager = mijiaAuthManager;
        mAccountService = accountService;
        mLoginMode = loginMode;
        mAppContext = application;
        mConnectionManager = connectionManager;
        mAlreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
    }

    @Override
    public void loadXiaoMiLoginPage(NuwaWebViewClient nuwaWebViewClient,
                                    NuwaOAuthWebView nuwaOAuthWebView) {
        // The format string has a %1$s slot that UrlUtils.getSkuUrl fills from the app's SKU, so
        // each region gets its own API host.
        String apiUrlFormat = UrlUtils.getSkuUrl(mAppContext, "api.%1$s.robot-maker.example");
        Uri tempUri = NuwaOAuthUriBuilder.NuwaOAuthUri(
                apiUrlFormat,
                NuwaOAuthUriBuilder.EndPoint.V1.toString(),
                "YOUR_CLIENT_ID",
                CommonUtils.randomString(RANDOM_STRING_LENGTH),
                "xiaomi",
                "kiwigarden://com.braririo.android.kiwigarden/login_completed",
                TOKEN,
                NetworkUtils.getWifiMacAddress(mAppContext),
                JSON_RESPONSE_FORMAT);
        Log.d(TAG, "loadXiaoMiLoginPage: uri = " + tempUri.toString());
        NuwaOAuthClient.Builder builder = new NuwaOAuthClient.Builder();
        // The URI passed to the builder is built again with a new random string, so it differs
        // from the logged tempUri in that one value.
        builder
                .setUri(NuwaOAuthUriBuilder.NuwaOAuthUri(
                        apiUrlFormat,
                        NuwaOAuthUriBuilder.EndPoint.V1.toString(),
                        "YOUR_CLIENT_ID",
                        CommonUtils.randomString(RANDOM_STRING_LENGTH),
                        "xiaomi",
                        "kiwigarden://com.braririo.android.kiwigarden/login_completed",
                        TOKEN,
                        NetworkUtils.getWifiMacAddress(mAppContext),
                        JSON_RESPONSE_FORMAT))
                .setWebViewClient(nuwaWebViewClient)
                .setWebView(nuwaOAuthWebView)
                .show();
    }

    @Override
    void loadAppleLoginPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView nuwaOAuthWebView) {
        // Same flow as the mode 17 page, but with the "apple" provider value in the OAuth URI.
        String apiUrlFormat = UrlUtils.getSkuUrl(mAppContext, "api.%1$s.robot-maker.example");
        Uri tempUri = NuwaOAuthUriBuilder.NuwaOAuthUri(
                apiUrlFormat,
                NuwaOAuthUriBuilder.EndPoint.V1.toString(),
                "YOUR_CLIENT_ID",
                CommonUtils.randomString(RANDOM_STRING_LENGTH),
                "apple",
                "kiwigarden://com.braririo.android.kiwigarden/login_completed",
                TOKEN,
                NetworkUtils.getWifiMacAddress(mAppContext),
                JSON_RESPONSE_FORMAT);
        Log.d(TAG, "loadAppleLoginPage: uri = " + tempUri.toString());
        NuwaOAuthClient.Builder builder = new NuwaOAuthClient.Builder();
        builder
                .setUri(NuwaOAuthUriBuilder.NuwaOAuthUri(
                        apiUrlFormat,
                        NuwaOAuthUriBuilder.EndPoint.V1.toString(),
                        "YOUR_CLIENT_ID",
                        CommonUtils.randomString(RANDOM_STRING_LENGTH),
                        "apple",
                        "kiwigarden://com.braririo.android.kiwigarden/login_completed",
                        TOKEN,
                        NetworkUtils.getWifiMacAddress(mAppContext),
                        JSON_RESPONSE_FORMAT))
                .setWebViewClient(nuwaWebViewClient)
                .setWebView(nuwaOAuthWebView)
                .show();
    }

    @Override
    void loadNuwaLoginPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView nuwaOAuthWebView) {
        // Uses the account host rather than the API host, and builds an account URI with the UI
        // language code and SKU location instead of a provider name.
        String apiUrlFormat = UrlUtils.getSkuUrl(mAppContext, "account.%1$s.robot-maker.example");
        String sku_location = UrlUtils.getSkuLocation(mAppContext);
        Uri loginUri = NuwaAccountUriBuilder.NuwaAccountUri(
                apiUrlFormat,
                "robot",
                "YOUR_CLIENT_ID",
                "kiwigarden://com.braririo.android.kiwigarden/login_completed",
                mAppContext.getResources().getString(R.string.settings_news_langcode),
                sku_location);
        String loginUrl = loginUri.toString();

        NuwaOAuthClient.Builder builder = new NuwaOAuthClient.Builder();
        // Builds the URI again with the same arguments; show() loads it into the given web view,
        // and the web view client handles the redirect.
        builder
                .setUri(NuwaAccountUriBuilder.NuwaAccountUri(
                        apiUrlFormat,
                        "robot",
                        "YOUR_CLIENT_ID",
                        "kiwigarden://com.braririo.android.kiwigarden/login_completed",
                        mAppContext.getResources().getString(R.string.settings_news_langcode),
                        sku_location))
                .setWebViewClient(nuwaWebViewClient)
                .setWebView(nuwaOAuthWebView)
                .show();
    }

    @Override
    void loadAuthPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView nuwaOAuthWebView) {
        // Modes are compared as literal numbers, so a mode outside 20, 17 and 21 leaves the web
        // view empty with no error shown.
        if (20 == mLoginMode) {
            loadNuwaLoginPage(nuwaWebViewClient, nuwaOAuthWebView);
        } else if (17 == mLoginMode) {
            loadXiaoMiLoginPage(nuwaWebViewClient, nuwaOAuthWebView);
        } else if (21 == mLoginMode) {
            loadAppleLoginPage(nuwaWebViewClient, nuwaOAuthWebView);
        }

    }

    /**
     * Expects the redirect's query as '&'-separated key=value pairs and uses the values by
     * position, not by key: for "x?a=1&access_token=AAA&refresh_token=RRR&expires_in=3600" the
     * values are [1, AAA, RRR, 3600], and indexes 1 to 3 become the three token fields.
     */
    @Override
    public void saveNuwaOAuthorizeFromUrl(String url) {
        Log.d(TAG, "save Nuwa url");

        String[] urlList = url.split("&");
        List<String> tokenList = new ArrayList<>();
        for (int i = 0; i < urlList.length; i++) {
            // A segment with no '=' makes token[1] throw ArrayIndexOutOfBoundsException, which the
            // JSONException catch below does not handle; a value that contains '=' keeps only the
            // text before its second '='.
            String[] token = urlList[i].split("=");
            tokenList.add(token[1]);
        }

        // The positional values are wrapped in JSON so Gson can fill NuwaOAuthAuthorize with the
        // same field names as a JSON token response.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", tokenList.get(1));    // access token
            jsonObject.put("refresh_token", tokenList.get(2));   // refresh token
            jsonObject.put("expires_in", tokenList.get(3));      // expires in
            mAuthorize = new Gson().fromJson(jsonObject.toString(), NuwaOAuthAuthorize.class);

            Log.d(TAG, "access token received");
            Log.d(TAG, "refresh token received");

            // Saves both the whole token object and the refresh token on its own; later steps such
            // as generateConnectParams read AUTHORIZATION.
            mAppProperties.setProperty(PropertyKey.AUTHORIZATION, mAuthorize);
            mAppProperties.setProperty(PropertyKey.REFRESH_TOKEN, mAuthorize.getRefresh_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void saveXiaomiOAuthorizeFromUrl(String url) {
        Log.d(TAG, "save Xiaomi url");

        try {
            // The redirect carries the token object as URL-encoded JSON, so it is decoded first;
            // "r=%7B%22a%22%3A1%7D" becomes "r={"a":1}".
            String urlDecode = URLDecoder.decode(url, "UTF-8");
            Log.d(TAG, "save Xiaomi url decoded");
            // Takes the text between the first and second '=' as the JSON, so this only works when
            // the URL has exactly one '=' before the JSON and the JSON itself contains none.
            String[] tokenList = urlDecode.split("=");
            // Gson sets mAuthorize to null when tokenList[1] is empty, and that makes the
            // getRefresh_token call below throw.
            mAuthorize = new Gson().fromJson(tokenList[1], NuwaOAuthAuthorize.class);
            Log.d(TAG, "access token received");
            Log.d(TAG, "refresh token received");
            mAppProperties.setProperty(PropertyKey.AUTHORIZATION, mAuthorize);
            mAppProperties.setProperty(PropertyKey.REFRESH_TOKEN, mAuthorize.getRefresh_token());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectRobot(Robot robot) {
        mIsConnecting = true;
        mView.showLoading();

        String address = robot.getIpAddress();
        Log.d(TAG, "Already Oobe: " + mAlreadyOobe);
        // When OOBE is already done, the connection is mapped to a single 0.0 so the stream
        // completes without asking the robot for info; otherwise requestRobotInfo's result stands
        // in for the connection.
        Observable<Double> connection = (mAlreadyOobe ?
                getConnection(address).flatMap(new Function<Connection, ObservableSource<Double>>() {
                    @Override
                    public ObservableSource<Double> apply(Connection connection) throws Exception {
                        return Observable.just(0.0);
                    }
                }) : getConnection(address).flatMap(new Function<Connection, ObservableSource<Double>>() {
                    @Override
                    public ObservableSource<Double> apply(Connection connection) throws Exception {
                        return requestRobotInfo(connection);
                    }
                }));

        // The connect work runs on the io scheduler and the callbacks run on the main thread,
        // because they touch mView and start a CountDownTimer, which needs a Looper thread.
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
                        // Any failure, whether a connect error from getConnection or a send
                        // failure from requestRobotInfo, ends up in the same timeout dialog.
                        Log.d(TAG, "error: " + throwable.toString());
                        if (isViewAttached()) {
                            mView.hideLoading();
                            DialogFactory.createTimeoutDialog(mAppContext).show(mView.getChildFragmentManager(), "errDlg");
                        }
                    }
                }, new Action() {
                    // Runs only after the stream completes; getConnection completes only after
                    // onConnected, and a disconnect without an error leaves the stream open with
                    // the loading UI still showing.
                    @Override
                    public void run() throws Exception {
                        Logger.v("Got connection");
                        // A timer left over from an earlier connect attempt is cancelled so two
                        // countdowns cannot hide the loading UI at different times.
                        if (mContactTimer != null)
                            mContactTimer.cancel();
                        // 20000 ms total with 1000 ms ticks, so the log counts from about 19s
                        // down; onFinish only hides loading and does not show an error dialog.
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
                        // For a first-time setup the UI stays on loading until receiveRobotInfo
                        // acts on the reply or this timer runs out.
                        if (isViewAttached() && mAlreadyOobe) {
                            Logger.v("Got connection Show Home UI");
                            mView.showHomeUi();
                        }
                    }
                });
    }

    @Override
    public void loadUserProfile(final OnLoadProfileListener listener) {
        // The user id is read from the access token's subject, which is expected as "prefix|id":
        // "abc|12345" gives "12345".
        NuwaJWT nuwaJWT = new NuwaJWT(mAuthorize.getAccess_token());
        String subject = nuwaJWT.getSubject();
        String[] userId = new String[0];
        if (subject != null) {
            userId = subject.split("\\|");
        }

        // A null subject or one without '|' leaves fewer than two parts, and the failure dialog is
        // shown without making a network call.
        if (userId.length < 2) {
            Log.e(TAG, "user id not found in token subject");
            mView.showNuwaLoginFailDialog();
            return;
        }
        Log.d(TAG, "user id:" + userId[1]);
        // The Disposable is stored so onDetachView can cancel the call; a response that arrives
        // after dispose is never delivered to mView.
        mProfileDisposable = mAccountService.getUserProfileApi(NuwaOAuthHeader.genHeader(mAuthorize.getAccess_token()), userId[1])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NuwaUserProfile>() {
                    @Override
                    public void accept(NuwaUserProfile nuwaUserProfile) throws Exception {
                        Log.d(TAG, "nuwaUserProfileApi response = " + nuwaUserProfile.getData().getUserId());
                        mAppProperties.setProperty(PropertyKey.USER_PROFILE, nuwaUserProfile);
                        // The Contact saved under USER is what requestRobotInfo and
                        // receiveRobotInfo later read, so connecting depends on this success path.
                        mAppProperties.setProperty(PropertyKey.USER, createUser(nuwaUserProfile));

                        listener.onLoad(nuwaUserProfile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "nuwaUserProfileApi throwable = " + throwable.toString());
                        mView.showNuwaLoginFailDialog();
                    }
                });
    }

    @Override
    public void onDetachView() {
        // Cancels only the profile request; connection streams and the contact timer are not
        // disposed here.
        if (mProfileDisposable != null) {
            mProfileDisposable.dispose();
        }
    }

    /**
     * Builds the local user from the profile's user id and only its first identity; an empty
     * identities list makes get(0) throw inside the success consumer.
     */
    private Contact createUser(NuwaUserProfile nuwaUserProfile) {
        NuwaData data = nuwaUserProfile.getData();
        Contact contact = new Contact();
        contact.setId(data.getUserId());
        NuwaIdentify identify = data.getIdentities().get(0);
        List<Contact.ProviderInfo> providerInfo = new ArrayList<>();
        providerInfo.add(new Contact.ProviderInfo(identify.getProvider(), identify.getUserId()));
        contact.setProviderInfoList(providerInfo);
        Logger.d("Check created contact: " + contact.toString());
        return contact;
    }

    @Override
    public void onStartLoadingPage(){
        // Loading stays visible until onFinishLoadingPage or an error action from
        // XiaomiLoginWorkaround hides it.
        mView.showLoading();
    }

    @Override
    public void onFinishLoadingPage() {
        // Without a network the page is hidden even though it finished loading, because the web
        // view may be showing an offline error page.
        if (isNetworkConnected()) {
            mView.showWebPage();
        } else {
            mView.hideWebPage();
        }
        mView.hideLoading();
        mView.hideRetryUi();

        // workaround for xiaomi web service
        XiaomiLoginWorkaround.clearOnErrorAction();
    }

    /**
     * Only registers what to do; the action runs when XiaomiLoginWorkaround calls it, and a later
     * onFinishLoadingPage clears it before that.
     */
    @Override
    public void onLoadPageError() {
        XiaomiLoginWorkaround.setOnErrorAction(new XiaomiLoginWorkaround.OnErrorAction() {
            @Override
            public void onError() {
                // The action may run after the view is gone, so the view is checked when it runs
                // rather than when it is registered.
                if (isViewAttached()) {
                    mView.hideLoading();
                    mView.showRetryUi();
                }

            }
        });
    }

    @Override
    public void processQrCodeResult(String code) {
        Log.d(TAG, "code: " + code);
        String apiUrlFormat = UrlUtils.getSkuUrl(mAppContext.getApplicationContext(), "mibo-connection.%1$s.robot-maker.example");

        // The scanned text must contain "?data="; the encrypted payload starts right after those
        // six characters.
        if (code.indexOf("?data=") < 0) {
            Log.d(TAG, "Data marker not found");
            return;
        }
        String cipherText = code.substring(code.indexOf("?data=") + 6);
        // Payloads shorter than 10 characters are dropped without a dialog.
        if (cipherText.length() < 10) {
            Log.d(TAG, "Cipher text length is too short");
            isViewAttached();
            return;
        }
        // the leading hash-key-sized part is the key for the rest
        String key = cipherText.substring(0, EncryptTool.getHashKeySize());
        // Splits at EncryptTool.getHashKeySize(): with a size of 8, "KKKKKKKKpayload" gives the
        // key "KKKKKKKK" and the ciphertext "payload".
        String decrypt = EncryptTool.getDecodeString(cipherText.substring(EncryptTool.getHashKeySize()), key);

        // Keeps the part after the first '?' of the plaintext; with no '?', indexOf returns -1 and
        // the whole string is used.
        String dataSource = decrypt.substring(decrypt.indexOf("?") + 1);

        Log.d(TAG, "dataSource decoded");
        ConnectParams params = null;
        try {
            // A malformed payload shows the QR login failed dialog and no connection is attempted.
            params = generateConnectParams(dataSource);
        } catch (QrDecodeException e) {
            Logger.e(e.toString());
            if (isViewAttached()) {
                DialogFactory.createQrCodeLoginFailedDialog(mAppContext).show(mView.getChildFragmentManager(), "errDlg");
            }
            return;
        }

        // Connects over the Internet to the SKU-specific connection host, using the parameters
        // taken from the QR code plus the stored access token.
        mConnectionManager.connect(
                TransportType.Internet,
                apiUrlFormat,
                params,
                false,
                new ConnectionManager.ConnectCallback() {
                    @Override
                    public void onConnected(Connection connection) throws Exception {
                        Log.d(TAG, "onConnected" + connection);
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
                        // The reply is handled in receiveRobotInfo; here only a failed send
                        // matters, and it only hides loading with no dialog.
                        requestRobotInfo(connection).subscribe(new Consumer<Double>() {
                            @Override
                            public void accept(Double aDouble) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "requestRobotInfo error: " + throwable.toString());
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
                    public void onDisconnected(Connection connection, String reason) throws Exception {
                        Log.d(TAG, "onDisconnected: connection = " + connection + ", reason = " + reason);
                        // Clears the monitored connection so AutoConnectHelper no longer tracks
                        // one that has dropped.
                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    mView.hideLoading();
                                }
                                GardenDialogEx errDlg;
                                // The reason string "Login Failed" gets the QR login failed
                                // dialog; any other reason, including null, gets the timeout
                                // dialog.
                                if ("Login Failed".equals(reason)) {
                                    errDlg = DialogFactory.createQrCodeLoginFailedDialog(mAppContext);
                                } else {
                                    errDlg = DialogFactory.createTimeoutDialog(mAppContext);
                                }
                                // The view is checked a second time because the dialog needs the
                                // fragment manager of a view that is still attached.
                                if (isViewAttached()) {
                                    errDlg.show(mView.getChildFragmentManager(), "errDlg");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Connection connection, final int errCode) throws Exception {
                        Log.e(TAG, "onError:" + errCode);
                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    mView.hideLoading();
                                }
                                // Unlike the disconnect case, confirming this dialog clears the
                                // login and restarts the intro flow.
                                GardenDialogEx errDlg = DialogFactory.createTimeoutDialog(mAppContext);
                                errDlg.setOnActionListener(new GardenDialog.OnActionListener1() {
                                    @Override
                                    public void onOk(GardenDialog dialog) {
                                        // loginClear runs its Action only after clearing succeeds;
                                        // on failure the throwable is only logged and the dialog
                                        // stays open.
                                        AppLogicFunction.getInstance(mAppContext)
                                                .loginClear(new Action() {
                                                    @Override
                                                    public void run() throws Exception {
                                                        Log.d(TAG, "oobeClear: ");
                                                        Intent intent = new Intent();
                                                        intent.setClass(mAppContext, IntroActivity.class);
                                                        // NEW_TASK is needed to start an activity from the
                                                        // application context, and CLEAR_TASK removes the
                                                        // current activities so back does not return to
                                                        // them.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        intent.putExtra("direct_login", false);
                                                        mAppContext.startActivity(intent);
                                                        errDlg.dismiss();
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        Log.d(TAG, "accept: ");
                                                    }
                                                });
                                    }
                                });
                                if (isViewAttached())
                                    errDlg.show(mView.getChildFragmentManager(), "errDlg");
                            }
                        });
                    }
                });
    }

    @Override
    public void retryLogin(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView nuwaOAuthWebView) {
        // With no network nothing happens and the retry UI stays visible; the mode dispatch is the
        // same as in loadAuthPage.
        if (isNetworkConnected()) {
            if (20 == mLoginMode) {
                loadNuwaLoginPage(nuwaWebViewClient, nuwaOAuthWebView);
            } else if (17 == mLoginMode) {
                loadXiaoMiLoginPage(nuwaWebViewClient, nuwaOAuthWebView);
            } else if (21 == mLoginMode) {
                loadAppleLoginPage(nuwaWebViewClient, nuwaOAuthWebView);
            }
            mView.hideRetryUi();
        }
    }

    @Override
    public void startMijiaAuthorization() {
        // The robot saved by receiveRobotInfo is the one authorized, so this must run after a
        // robot reply has been received.
        Robot currentRobot = mAppProperties.getProperty(PropertyKey.ROBOT);
        mView.showLoading();
        mMijiaAuthManager.startAuthorization(currentRobot, new MijiaAuthManager.MijiaAuthCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    Logger.v("Mijia auth success");
                    mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, true);
                    String qrResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                    // For a scan result like "x;info{abc;def}" containing "faceId",
                    // split("info\\{")[1] gives "abc;def}" and the part before ';' gives "abc"; a
                    // "faceId" result without "info{" makes [1] throw.
                    if (qrResult != null && qrResult.contains("faceId")) {
                        String[] result = qrResult.split("info\\{")[1].split(";");
                        mView.showAddContactUi(result[0], true);
                    } else {
                        // Falls back to the contact setup UI with the contacts saved from the
                        // robot reply, which are null if no reply has arrived yet.
                        mView.showOobeContactUi(mUnresolvedContacts);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                if (isViewAttached()) {
                    Logger.e("Mijia auth failed");
                    // A failed authorization is stored as false rather than left unset, and the
                    // reason is passed to the dialog.
                    mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, false);
                    mView.showMijiaAuthFailDialog(reason);
                }
            }
        });
    }

    @Override
    public void cancelMijiaAuthorization() {
        // Skipping authorization goes to the same contact UI that a success without a face id scan
        // would show.
        mView.showOobeContactUi(mUnresolvedContacts);
    }

    @Override
    public String getUnresolvedContacts() {
        return mUnresolvedContacts;
    }

    private boolean isNetworkConnected() {
        return NetworkUtils.isConnected(mAppContext);
    }

    /**
     * Keys read from the decoded QR data; the last five are also the names of the parameters added
     * by generateConnectParams.
     */
    private static final String KEY_MIBO_ID ="miboId";
    private static final String KEY_USER ="user";
    private static final String KEY_PASSWORD ="password";
    private static final String KEY_SECURITY_TOKEN = "security_token";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_PORT = "port";
    private static final String KEY_DEVICE = "device";

    /**
     * Turns the decoded "k=v?k=v?..." text into connect parameters, checks that the required
     * fields are present, and derives a client id; it needs AUTHORIZATION to be stored or
     * getAccess_token throws.
     */
    private ConnectParams generateConnectParams(String decode) throws QrDecodeException {
        String access_token = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        String[] datas = decode.split("\\?");
        ConnectParams connectParam = new ConnectParams();

        String miboId = null;
        String security_token = null;
        String user = null;
        String password = null;
        for (String data : datas) {
            // The limit of 2 keeps any later '=' inside the value: "password=a=b" gives key
            // "password" and value "a=b".
            String[] kev_value = data.split("=", 2);
            if (kev_value.length < 2) {
                throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
            }
            // Every pair is copied as is, known or not, before the known keys are also kept in
            // locals; when a key repeats, the local keeps the last value.
            connectParam.addParam(kev_value[0], kev_value[1]);
            switch (kev_value[0]) {
                case KEY_MIBO_ID:
                    miboId = kev_value[1];
                    break;
                case KEY_USER:
                    user = kev_value[1];
                    break;
                case KEY_PASSWORD:
                    password = kev_value[1];
                    break;
                case KEY_SECURITY_TOKEN:
                    security_token = kev_value[1];
                    break;
                default:
                    Log.d(TAG, "can't find mapping data:" + kev_value[0] + "[" + kev_value[1] + "]");
            }
        }

        // The id and token formats are checked by QrCodeDataChecker; user and password only have
        // to be present.
        if(!QrCodeDataChecker.checkMiboID(miboId) || !QrCodeDataChecker.checkSecurityToken(security_token) || user == null || password == null) {
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }

        // The user value must have at least three '-' parts, and the third must contain '#';
        // "a-b-c12#z" gives userParts[2] "c12#z".
        String[] userParts = user.split("-");
        if (userParts.length < 3 || userParts[2].indexOf("#") < 0) {
            throw new QrDecodeException(QrDecodeError.WRONG_DATA_DEFAULT);
        }
        // With miboId "M1", the "c12" before '#', and Android id "ff00", the client id is
        // "1-M1-c12-ff00".
        String miClientId = String.format("1-%s-%s-%s", miboId, userParts[2].substring(0, userParts[2].indexOf("#")), AppUtils.getAndroidId(mAppContext));

        // These are added after the raw pairs, so keys such as user and security_token are added a
        // second time; how a repeated key resolves depends on ConnectParams.addParam.
        connectParam.addParam(KEY_ACCESS_TOKEN, access_token);
        connectParam.addParam(KEY_CLIENT_ID, miClientId);
        connectParam.addParam(KEY_DEVICE, AppUtils.getAndroidId(mAppContext));
        connectParam.addParam(KEY_SECURITY_TOKEN, security_token);
        connectParam.addParam(KEY_USER, user);
        connectParam.addParam(KEY_PASSWORD, password);
        // Scheme and port are fixed here, not taken from the QR data: secure WebSocket on port
        // 9900.
        connectParam.addParam(KEY_SCHEME, "wss://");
        connectParam.addParam(KEY_PORT, Integer.toString(9900));
        return connectParam;
    }

    /**
     * Wraps ConnectionManager's callback API in a cold Observable, so each subscription starts a
     * new Wi-Fi connect; it emits the connection once and then completes.
     */
    private Observable<Connection> getConnection(final String address) {
        return Observable.create(new ObservableOnSubscribe<Connection>() {
            @Override
            public void subscribe(final ObservableEmitter<Connection> e) throws Exception {
                ConnectionManager.ConnectCallback connectCallback = new ConnectionManager.ConnectCallback() {
                    @Override
                    public void onConnected(Connection connection) throws Exception {
                        // Once the subscriber has disposed, a late connection is ignored and is
                        // also not registered with AutoConnectHelper.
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
                    public void onError(Connection connection, final int errCode) throws Exception {
                        Log.d(TAG, "onError: ");

                        // The error code becomes the message of a plain Throwable, so subscribers
                        // see it only as text, e.g. "-3".
                        e.onError(new Throwable(String.valueOf(errCode)));

                        AutoConnectHelper.getInstance().monitor(null);
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "run: " + errCode);
                            }
                        });
                    }
                };
                // address may carry a port as "host:port"
                String[] split = address.split(":");
                if (split.length == 2) {
                    ConnectParams connectParams = new ConnectParams();
                    connectParams.addParam("port", split[1]);
                    mConnectionManager.connect(TransportType.Wifi, split[0], connectParams, connectCallback);
                } else {
                    mConnectionManager.connect(TransportType.Wifi, address, connectCallback);
                }
            }
        });
    }

    /**
     * Asks the robot's home service for its info on behalf of the stored user; USER must already
     * be saved by loadUserProfile or getId throws. The returned stream reports only whether the
     * request was sent, since the reply arrives through onEvent.
     */
    private Observable<Double> requestRobotInfo(Connection remote) {
        Log.d(TAG, "Request robot info");
        Contact userInfo = mAppProperties.getProperty(PropertyKey.USER);
        return mConnectionManager.sendOver(remote)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "GET_ROBOT_INFO")
                .withParam("sender", CLASS_NAME)
                .withParam("requestUser", userInfo.getId())
                .startRx()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d(TAG, "syncRobotInfo: Peer received request command");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "syncRobotInfo: Failed to send sync robot info command");
                    }
                });
    }


    /**
     * Receives posted SearchPresenterEvents, which only reach this method while the presenter is
     * registered with EventBus.
     */
    @Subscribe
    public void onEvent(SearchPresenterEvent event) {
        Log.d(TAG, "SearchPresenterEvent: ");
        receiveRobotInfo(event.getMessage());
    }

    /**
     * Applies a robot's info reply: it saves the robot, id, admin and SKU data, then picks the
     * next screen. A reply without a mibo id means the robot is not set up yet, so nothing is
     * saved and the contact timer is left running.
     */
    private void receiveRobotInfo(Message message) {
        Log.d(TAG, "Receive robot info: " + message.getContent());
        String miboId = parseMiboId(message);
        if (TextUtils.isEmpty(miboId)) {
            Logger.w("Robot has to be initialized first");
            isViewAttached();
        } else {
            // Cancelling here stops the twenty-second timer from connectRobot from hiding the
            // loading UI after the reply has been handled.
            if (mContactTimer != null)
                mContactTimer.cancel();
            mAppProperties.setProperty(PropertyKey.MIBO_ID, miboId);
            mAppProperties.setProperty(PropertyKey.ROBOT, parseRobot(message));
            String adminId = parseAdmin(message);

            mAppProperties.setProperty(PropertyKey.ADMIN_ID, adminId);
            mUnresolvedContacts = message.getStringParam("unresolved_contacts");
            Contact user = mAppProperties.getProperty(PropertyKey.USER);
            // The reply must contain "admin", because a null adminId makes equals throw; when it
            // matches the current user, the saved Contact is marked as admin.
            if (adminId.equals(user.getId())) {
                user.setAdmin(true);
                mAppProperties.setProperty(PropertyKey.USER, user);
            }

            String skuId = message.getStringParam("sku_id");
            // An empty or missing sku_id keeps whatever SKU id is already stored.
            if (!TextUtils.isEmpty(skuId)) {
                mAppProperties.setProperty(PropertyKey.SKU_ID, skuId);
            }

            NuwaUserProfile nuwaUserProfile = mAppProperties.getProperty(PropertyKey.USER_PROFILE);
            // The provider comes from the first identity of the stored profile, so loadUserProfile
            // must have succeeded first.
            NuwaIdentify nuwaIdentify = nuwaUserProfile.getData().getIdentities().get(0);
            String provider = nuwaIdentify.getProvider();

            if (isViewAttached()) {
                // Hiding is posted to the main thread because the event may arrive on another
                // thread, and mView is checked again when it runs.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                });
                // An admin, with Setting.ENABLE_MIJIA_IOT_AUTH on and a first identity whose
                // provider is "xiaomi", is asked to authorize first; everyone else goes to the
                // same face id or contact UI choice as in startMijiaAuthorization.
                if (user.isAdmin() && Setting.ENABLE_MIJIA_IOT_AUTH && provider.equals("xiaomi")) {
                    mView.showMijiaAuthDialog();
                } else {
                    String qrResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                    if (qrResult != null && qrResult.contains("faceId")) {
                        String[] result = qrResult.split("info\\{")[1].split(";");
                        mView.showAddContactUi(result[0], true);
                    } else {
                        mView.showOobeContactUi(mUnresolvedContacts);
                    }
                }
            }

        }
    }

    private static Robot parseRobot(Message message) {
        String param = message.getStringParam("robot");
        // Gson returns null when the "robot" param is missing, so ROBOT is then stored as null and
        // the log prints null.
        Robot robot = new Gson().fromJson(param, Robot.class);
        Logger.v("Parse robot: " + (robot != null ? robot.toString() : null
        ));
        return robot;
    }

    private static String parseAdmin(Message message) {
        String admin = message.getStringParam("admin");
        Logger.v("Parse admin: id=" + admin);
        return admin;
    }

    private static String parseMiboId(Message message) {
        // An empty or missing value makes receiveRobotInfo treat the robot as not yet set up.
        String miboId = message.getStringParam("mibo_id");
        Logger.v("Parse mibo id: " + miboId);
        return miboId;
    }
}
