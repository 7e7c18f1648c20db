/*
 * Runs the Google path of this login screen from the sign-in Intent to a stored session.
 * signInGoogle starts sign-in, onActivityResult passes the outcome to handleSignInResult, the ID
 * token goes to exchangeToken, and a successful exchange triggers loadUserProfile. Each step saves
 * its output in the shared AppProperties (refresh token, authorization, user profile, contact)
 * before the next one runs, and any failure reaches the fragment as onLoginFail. Requests run on
 * RxJava's io scheduler with main-thread observers, except checkIdToken, which blocks on a private
 * handler thread and may loop through refreshIdToken up to three times. After login the presenter
 * receives the stored QR result or the Wi-Fi robot.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogleApple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.AuthActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.scanqr.ScanQRFragment;
import com.braririo.android.kiwigarden.utils.AuthorizeUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.googledeviceoauthclient.GoogleDeviceOauthClient;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenRequest;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenResponse;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaData;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaIdentify;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthHeader;
import com.braririo.lib.nuwaoauthjavaclient.jwtparser.NuwaJWT;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaAccountService;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthHelper;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OOBE login screen for Google and Apple accounts (Apple through LoginActivity). It signs in with Google, trades the Google ID token for a service token,
 * loads the user profile, and then hands off to the presenter to connect a robot.
 */
public class LoginGoogleAppleActivity extends BaseActivity {

    private final static String TAG = LoginGoogleAppleActivity.class.getSimpleName();
    /**
     * Request code for the Google sign-in result in onActivityResult; being a switch label, it
     * must not equal the QR scan request code or the class would not compile.
     */
    public static final int RC_SIGN_IN = 123;
    private LoginGoogleAppleFragment mFragment;
    private LoginGoogleAppleContract.Presenter mPresenter;
    private AppProperties mAppProperties;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Thread named "network" that owns the looper behind mHandler; it lives from onCreate to
     * onDestroy and carries only the blocking check in checkIdToken.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private ConnectionManager mConnectionManager;
    private NuwaAccountService mAccountService;
    /**
     * Silent re-sign-in attempts so far; it is never reset here, so the three-attempt limit holds
     * for the whole life of this activity.
     */
    private int mRefreshCount = 0;
    /**
     * Collects the exchange and profile subscriptions so they can be cancelled in one call; after
     * dispose, newly added subscriptions are disposed immediately.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // A fragment restored after recreation is reused instead of adding another; only a fresh
        // fragment receives the relogin flag.
        mFragment = (LoginGoogleAppleFragment) findFragmentById(R.id.content_frame);
        boolean isRelogin = getIntent().getBooleanExtra("relogin", false);
        if (mFragment == null) {
            mFragment = LoginGoogleAppleFragment.newInstance(isRelogin);
            replaceFragment(R.id.content_frame, mFragment);
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Read before the presenter is created; back handling, scan results and each login stage
        // depend on these properties.
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();

        NuwaOAuthHelper oAuthHelper = NuwaOAuthHelper.getInstance(this, UrlUtils.getSkuUrl(this, "https://api.%1$s.example/v1/"));
        // Account service used by loadUserProfile, built on the Retrofit instance for the base URL
        // from UrlUtils.getSkuUrl.
        mAccountService = oAuthHelper.getRetrofit().create(NuwaAccountService.class);

        mHandlerThread = new HandlerThread("network");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();

        // This presenter takes the application, connection manager and properties in that order;
        // attaching it to the fragment links the fragment's login actions with the presenter's
        // robot connection.
        mPresenter = new LoginGoogleApplePresenter((KGApplication) getApplication(), mConnectionManager, mAppProperties);
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onBackPressed() {
        // The activity is finished by super first; the clean-up below runs on the application
        // context and so does not need this activity.
        super.onBackPressed();
        // Backing out before OOBE is finished clears OOBE state and restarts the intro in a fresh
        // task. If clearing fails, the error is logged and the intro is still restarted.
        if (!mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {
            final Action restartIntro = new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "oobeClear: ");
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), IntroActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TASK needs FLAG_ACTIVITY_NEW_TASK to take effect;
                    // together they empty the task and make the intro its root.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("direct_login", false);
                    startActivity(intent);
                }
            };
            AppLogicFunction.getInstance(getApplicationContext()).oobeClear(
                    restartIntro, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "oobeClear failed", throwable);
                            // Falls through to the same restart, so the intro opens whether or not
                            // the clear succeeded.
                            restartIntro.run();
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops exchange or profile callbacks from touching the fragment or
        // presenter of a destroyed screen.
        mDisposables.dispose();
        // quit discards token checks still waiting in the queue; clearing both fields lets the
        // thread and handler be collected.
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        switch (requestCode) {
            case RC_SIGN_IN:
                // With no result Intent the sign-in is treated as cancelled.
                if (data != null) {
                    // [START get_signed_in_account]
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // [END get_signed_in_account]
                    handleSignInResult(task);
                } else {
                    // Called directly because onActivityResult already runs on the main thread.
                    mFragment.onLoginFail("google sign in cancelled");
                }
                break;
            case ScanQRFragment.REQUEST_CODE_SCAN_QR:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner's result comes from app properties, not from the returned
                    // Intent.
                    String qrCodeResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                    Log.d(TAG, "QR code result:" + qrCodeResult);
                    mPresenter.processQrCodeResult(qrCodeResult);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled scan is only logged; nothing is sent to the presenter or the
                    // fragment.
                    Log.d(TAG, "onActivityResult: ");
                }
                break;
        }

    }

    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // A failed task makes getResult throw its ApiException, so exchangeToken is reached
            // only with a real account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            exchangeToken(account.getIdToken());
        } catch (ApiException e) {
            Logger.w("signInResult:failed code=" + e.getStatusCode());
            // Cancellation goes straight to the fragment, other errors through showLoginFail; the
            // messages differ. Callers are onActivityResult and the silent sign-in listener, both
            // on the main thread.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Logger.w("google sign in back event");
                mFragment.onLoginFail("google sign in cancelled");
            } else {
                showLoginFail("google signIn fail");
            }

        }
    }

    void checkIdToken(final String idToken) {
        Logger.d("exchangeToken");

        // Posted to the network thread since call.execute blocks; refreshIdToken, exchangeToken
        // and showLoginFail are then entered from that thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://www.googleapis.com/oauth2/v3/tokeninfo?id_token=" + idToken)
                        .build();
                Call call = okHttpClient.newCall(request);
                Response response;
                try {
                    response = call.execute();
                    if (response != null) {
                        String result = response.body().string();
                        Logger.w("result=" + result);
                        // If the token-info reply contains "error_description", as for an expired
                        // token, a silent refresh follows; any other reply is taken as valid and
                        // goes to the exchange.
                        if (result.contains("error_description"))
                            refreshIdToken();
                        else
                            exchangeToken(idToken);
                    } else {
                        showLoginFail("check idtoken  fail");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O error ends the attempt without a retry and is shown through the UI
                    // thread.
                    showLoginFail("check idtoken  fail");
                }
            }
        });
    }

    private void refreshIdToken() {
        Logger.d("refreshIdToken id token =" + mRefreshCount);
        //check refresh count
        mRefreshCount++;
        // Increment comes first, so attempts 1 to 3 run a silent sign-in and attempt 4 fails. The
        // silent result flows back into handleSignInResult, which exchanges the new token directly
        // rather than checking it again.
        if (mRefreshCount > 3)
            showLoginFail("check idtoken  fail");
        else {
            // refresh id token
            final Activity activityContext = this;
            // Binding the listener to the activity lets Play services drop it on onStop, so a
            // stopped screen gets no callback.
            mGoogleSignInClient.silentSignIn()
                    .addOnCompleteListener(activityContext, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            handleSignInResult(task);
                        }
                    });
        }
    }

    public void signInGoogle() {
        // Clearing the cached account first makes the picker appear again rather than reusing the
        // previous account.
        mGoogleSignInClient.signOut();
        Intent googleIntent = mGoogleSignInClient.getSignInIntent();
        // The extras of the sign-in Intent are kept while the target becomes AuthActivity; the
        // class loader lets the SignInConfiguration in the extras be unparcelled there.
        googleIntent.setClass(this, AuthActivity.class);
        googleIntent.setExtrasClassLoader(SignInConfiguration.class.getClassLoader());
        startActivityForResult(googleIntent, RC_SIGN_IN);
    }

    @SuppressLint("CheckResult")
    private void exchangeToken(String idToken) {
        Logger.d("exchangeToken");
        // Each exchange builds its own client: host from the template through UrlUtils.getSkuUrl,
        // scheme from BuildConfig, logging in debug builds only, port -1 passed through unchanged.
        String skuUrl = UrlUtils.getSkuUrl(this, "api.%1$s.example");
        GoogleDeviceOauthClient client = new GoogleDeviceOauthClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint(skuUrl)
                .enableHttpLog(BuildConfig.DEBUG)
                .setPort(-1)
                .build();
        String clientId = "YOUR_CLIENT_ID";
        // Fields sent: client id, the Google ID token, response type "token", expiry 0 and
        // connection "google".
        NuwaExchangeTokenRequest exchangeTokenRequest = new NuwaExchangeTokenRequest();
        exchangeTokenRequest.setClient_id(clientId);
        exchangeTokenRequest.setIdToken(idToken);
        exchangeTokenRequest.setExpiresIn(0);
        exchangeTokenRequest.setResponse_type("token");
        exchangeTokenRequest.setConnection("google");
        mDisposables.add(client.GetNuwaToken(exchangeTokenRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NuwaExchangeTokenResponse>() {
                    @Override
                    public void accept(NuwaExchangeTokenResponse response) throws Exception {
                        Logger.d("success");
                        NuwaOAuthAuthorize authorize = AuthorizeUtils.toNuwaOAuthorize(response);
                        // Refresh token and authorization are saved before the profile call, so
                        // they persist even when the profile load fails afterwards.
                        mAppProperties.setProperty(PropertyKey.REFRESH_TOKEN, response.getResponseRefreshToken());
                        mAppProperties.setProperty(PropertyKey.AUTHORIZATION, authorize);
                        loadUserProfile(authorize);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d("exchange token fail =" + throwable);
                        showLoginFail("exchange token fail");
                    }
                }));

    }

    private void loadUserProfile(NuwaOAuthAuthorize authorize) {
        // the token subject has the form "provider|userId"
        String userId = null;
        // With subject "google|12345" the split gives ["google", "12345"] and "12345" is the id
        // sent to the profile API; the pipe is escaped because split reads a regular expression.
        NuwaJWT nuwaJWT = new NuwaJWT(authorize.getAccess_token());
        userId = nuwaJWT.getSubject();
        String[] ids = new String[0];
        if (userId != null)
            ids = userId.split("\\|");
        Logger.d("user id:" + ids[1]);
        // The same access token is turned into the authorization header for this call.
        mDisposables.add(mAccountService.getUserProfileApi(NuwaOAuthHeader.genHeader(authorize.getAccess_token()), ids[1])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        String qRCodeResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
                        if (qRCodeResult != null && !qRCodeResult.isEmpty())
                            mPresenter.processQrCodeResult(qRCodeResult);
                        else {
                            Robot robot = mAppProperties.getProperty(PropertyKey.SCAN_WIFI_RESULT);
                            mPresenter.connectRobot(robot);
                        }
                    }
                })
                .subscribe(new Consumer<NuwaUserProfile>() {
                    @Override
                    public void accept(NuwaUserProfile nuwaUserProfile) throws Exception {
                        Logger.e("nuwaUserProfileApi response=" + nuwaUserProfile.getData().getUserId());
                        String pid = mAppProperties.getProperty(PropertyKey.PRODUCT);
                        // Profile and contact are saved first so the fragment finds them when
                        // onLoginSuccess runs.
                        mAppProperties.setProperty(PropertyKey.USER_PROFILE, nuwaUserProfile);
                        mAppProperties.setProperty(PropertyKey.USER, createUser(nuwaUserProfile));
                        if (mFragment != null)
                            mFragment.onLoginSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("nuwa user ProfileApi throwable=" + throwable.toString());
                        showLoginFail("user profile fail");
                    }
                }));
    }

    private Contact createUser(NuwaUserProfile userProfile) {
        NuwaData data = userProfile.getData();
        // The contact gets the account's user id and a single provider entry made from the first
        // identity.
        Contact contact = new Contact();
        contact.setId(data.getUserId());
        // assume index 0 is current provider and id.
        NuwaIdentify id = data.getIdentities().get(0);
        List<Contact.ProviderInfo> infoList = new ArrayList<>();
        infoList.add(new Contact.ProviderInfo(id.getProvider(), id.getUserId()));
        contact.setProviderInfoList(infoList);
        Logger.d("Check created contact: " + contact.toString());
        return contact;
    }

    void showLoginFail(final String error) {
        // Failures can arrive on the network thread, so the message is posted to the main thread;
        // it is skipped when no fragment is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFragment != null)
                    mFragment.onLoginFail(error);
            }
        });

    }

}
