/*
 * Hosts the sign-in web view and sends its results to the presenter. On first start it asks the
 * presenter to load the login page chosen by the mode passed to newInstance, and a custom web view
 * client reports page starts, finishes and errors back to the presenter. When the page redirects
 * to the login_completed URL, the client shows progress, has the presenter save the OAuth data
 * from that URL and load the user profile. The profile listener then either processes a saved QR
 * result or connects to the robot stored in app properties. The presenter drives the screen back
 * through the show/hide methods, the dialogs and the navigation methods.
 */
package com.braririo.android.kiwigarden.oobe.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginFailDialog;
import com.braririo.android.kiwigarden.oobe.search.MijiaAuthFailDialogAdapter;
import com.braririo.android.kiwigarden.oobe.search.MijiaAuthorizeDialogAdapter;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.lib.nuwaoauthjavaclient.NuwaWebViewClient;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.view.NuwaOAuthWebView;
import com.braririo.lib.util.Logger;

public class LoginFragment extends LoginContract.View {
    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Checked by isMijiaInstalled and used to build the store link in startMijiaMarket.
     */
    private static final String MIJIA_PACKAGE_NAME = "com.xiaomi.smarthome"; // the mijia package name

    @BindView(R.id.login_webview)
    NuwaOAuthWebView mWebView;
    @BindView(R.id.login_progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.retry_layout)
    LinearLayout mRetryLayout;

    /**
     * Read from the "login_mode" argument in onCreateViewInit and -1 when absent. In onStart, -1
     * matches none of the 20, 17 or 21 branches, so no page is loaded.
     */
    private int mLoginMode;
    /**
     * Set to false when the page is redirected to the switch-account URL.
     */
    private boolean mShownAuthPage;
    /**
     * Makes onStart load the login page only once per fragment instance, not again on every
     * restart of the fragment.
     */
    private boolean mShownLoginPage;
    private GardenDialog.Adapter2 mMijiaAuthDialogAdapter;
    private MijiaAuthFailDialogAdapter mMijiaAuthFailDialogAdapter;
    private GardenDialog mLoginFailDialog;
    private GardenDialog.Adapter1 mLoginFailDialogAdapter;
    /**
     * Confirm retries the authorization through the presenter. Cancel moves on to the contact
     * screen with the unresolved contacts the presenter reports.
     */
    private final GardenDialog.OnActionListener2 mOnMijiaAuthFailListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            mPresenter.startMijiaAuthorization();
            dialog.dismiss();
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            showOobeContactUi(mPresenter.getUnresolvedContacts());
            dialog.dismiss();
        }
    };
    private final GardenDialog.OnActionListener2 mOnConfirmMijiaAuthListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            // When the package is missing, the store listing opens and the dialog stays open, so
            // the user can confirm again after installing.
            if (isMijiaInstalled()) {
                mPresenter.startMijiaAuthorization();
                dialog.dismiss();
            } else {
                startMijiaMarket();
            }
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            mPresenter.cancelMijiaAuthorization();
            dialog.dismiss();
        }
    };
    /**
     * Runs after loadUserProfile succeeds. A non-empty scanned QR result takes priority. If
     * SCAN_QR_RESULT is null or "", the robot saved under SCAN_WIFI_RESULT is passed to
     * connectRobot instead.
     */
    private LoginContract.Presenter.OnLoadProfileListener mOnLoadListener = new LoginContract.Presenter.OnLoadProfileListener() {
        @Override
        public void onLoad(NuwaUserProfile nuwaUserProfile) {
            // Forward to next UI
            Log.v(TAG, "Forward to ConnectActivity");
            // Requires the fragment to still be attached, because getActivity() is dereferenced
            // directly.
            KGApplication app = (KGApplication) getActivity().getApplication();
            AppProperties appProperties = app.getAppProperties();
            String qrResult = appProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
            if (qrResult == null || qrResult.isEmpty()) {
                Log.d(TAG, "onLoad: connectRobot");
                Robot robot = appProperties.getProperty(PropertyKey.SCAN_WIFI_RESULT);
                mPresenter.connectRobot(robot);
            } else {
                Log.d(TAG, "onLoad: processQrCodeResult");
                mPresenter.processQrCodeResult(qrResult);
            }
        }
    };
    /**
     * Wired only to mLoginFailDialog. OK leaves the screen through a back press and then closes
     * the dialog.
     */
    private final GardenDialog.OnActionListener1 mDismissDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            getActivity().onBackPressed();
            dialog.dismiss();
        }
    };

    /**
     * The same client instance is passed to every load*LoginPage and retryLogin call, so every
     * page load reports through these callbacks.
     */
    private NuwaWebViewClient mWebViewClient = new NuwaWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted: " + url);
            // The presenter may not be attached yet when a callback arrives, so each presenter
            // call is null-checked.
            if (mPresenter != null) {
                mPresenter.onStartLoadingPage();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished: " + url);
            if (mPresenter != null) {
                mPresenter.onFinishLoadingPage();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "onReceivedError: ");
            // getErrorCode and getDescription on WebResourceError need API 23. Older devices log
            // only a generic message.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                Log.d(TAG, "error: " + error.getDescription() + " (" + errorCode + ")");
            } else {
                Log.d(TAG, "error occurred when loading page");
            }

            // Only main-frame failures are reported, so a failed image or script on the page does
            // not bring up the retry screen.
            if (mPresenter != null && request.isForMainFrame()) {
                mPresenter.onLoadPageError();
            }
        }

        // Older callback form with no request object. It cannot tell main-frame errors from
        // others, so every error it receives is forwarded.
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "error: " + description + " (" + errorCode + ")");
            if (mPresenter != null) {
                mPresenter.onLoadPageError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "redirect url:" + url);
            // The completion redirect is consumed here (returns true), so the web view never tries
            // to load the custom-scheme URL. Mode 20 uses saveNuwaOAuthorizeFromUrl. Every other
            // mode, including 17, 21 and -1, uses saveXiaomiOAuthorizeFromUrl. Both paths then
            // load the profile into mOnLoadListener.
            if (url.contains("kiwigarden://com.braririo.android.kiwigarden/login_completed")) {
                showLoading();
                if (20 == mLoginMode) {
                    if (mPresenter != null) {
                        Log.d(TAG, "Save OAuth info");
                        mPresenter.saveNuwaOAuthorizeFromUrl(url);

                        Log.d(TAG, "Load user profile");
                        mPresenter.loadUserProfile(mOnLoadListener);
                    }
                } else {
                    if (mPresenter != null) {
                        Log.d(TAG, "Save OAuth info");
                        mPresenter.saveXiaomiOAuthorizeFromUrl(url);

                        Log.d(TAG, "Load user profile");
                        mPresenter.loadUserProfile(mOnLoadListener);
                    }
                }
                return true;
            } else if (url.contains("https://account.xiaomi.com/oauth2/switch-account")) {
                Log.d(TAG, "Switch account");
                mShownAuthPage = false;
                return super.shouldOverrideUrlLoading(view, url);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * The mode is stored in the arguments bundle rather than a field, so it is read back from
     * there in onCreateViewInit.
     */
    public static LoginFragment newInstance(int loginMode) {
        LoginFragment fragmentOfLogin = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("login_mode", loginMode);
        fragmentOfLogin.setArguments(bundle);
        return fragmentOfLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onCreateViewInit(View root, Bundle savedInstanceState) {
        // Must run before anything else here, because it fills mWebView, mProgressBar and
        // mRetryLayout.
        ButterKnife.bind(this, root);

        mLoginMode = getArguments().getInt("login_mode", -1);
        mWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.loginPageStatusBarBackground));
        WebSettings settings = mWebView.getSettings();
        // setMixedContentMode exists only from API 21. Below that, the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // DOM storage, app cache and password saving are all off for this web view. The cache size
        // is 1024 * 1024 * 10 bytes, that is 10 MB.
        settings.setDomStorageEnabled(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        // Fixed at 100% so the system font scale does not resize the login page text.
        settings.setTextZoom(100);
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        settings.setAppCacheEnabled(false);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);

        // Created once and reused by every dialog built in showMijiaAuthDialog and
        // showMijiaAuthFailDialog.
        mMijiaAuthDialogAdapter = new MijiaAuthorizeDialogAdapter(getContext());
        mMijiaAuthFailDialogAdapter = new MijiaAuthFailDialogAdapter(getContext());

        // Built here with its adapter and back-out listener attached.
        mLoginFailDialog = new GardenDialog();
        mLoginFailDialogAdapter = new LoginFailDialog(getContext());
        mLoginFailDialog.setAdapter(mLoginFailDialogAdapter);
        mLoginFailDialog.setOnActionListener(mDismissDialogListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        if (!mShownLoginPage) {
            mShownLoginPage = true;
            // Mode 20 loads the Nuwa page, 17 the XiaoMi page and 21 the Apple page. Any other
            // value loads nothing.
            if (20 == mLoginMode) {
                mPresenter.loadNuwaLoginPage(mWebViewClient, mWebView);
            } else if (17 == mLoginMode) {

                mPresenter.loadXiaoMiLoginPage(mWebViewClient, mWebView);
            } else if (21 == mLoginMode) {
                mPresenter.loadAppleLoginPage(mWebViewClient, mWebView);
            }

        }
    }

    @Override
    void startSearchRobotView() {
        Log.d(TAG, "startSearchRobotView: ");
        // Opens the robot search screen through launchActivityAndFinish.
        getBaseActivity().launchActivityAndFinish(SearchActivity.class, true);
    }

    @Override
    boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: ");
        if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void showWebPage() {
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebPage() {
        // INVISIBLE keeps the web view's layout space, unlike GONE in hideLoading.
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideRetryUi() {
        mRetryLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRetryUi() {
        mRetryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHomeUi() {
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    @Override
    public void showIntro4Ui() {
        beginActivityTransaction(IntroActivity.class)
                .setFinish(true)
                .setImmediately(false)
                .putBoolean("direct_login", true)
                .commit();
    }

    public boolean isMijiaInstalled() {
        PackageManager pm = getContext().getPackageManager();
        boolean isInstall = false;
        try {
            // Only the outcome matters. A NameNotFoundException means the package is not
            // installed, and the returned info is ignored.
            pm.getPackageInfo(MIJIA_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            isInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstall = false;
        }
        return isInstall;
    }

    public void startMijiaMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + MIJIA_PACKAGE_NAME));
        startActivity(intent);
    }

    @OnClick(R.id.retry_login_btn)
    void onClickRetryLoginButton() {
        Log.v(TAG, "onClickRetryLoginButton");
        if (mPresenter != null) {
            if (20 == mLoginMode) {
                mPresenter.loadNuwaLoginPage(mWebViewClient, mWebView);
            } else if (17 == mLoginMode) {

                mPresenter.loadXiaoMiLoginPage(mWebViewClient, mWebView);
            } else if (21 == mLoginMode){
                mPresenter.loadAppleLoginPage(mWebViewClient, mWebView);
            }
            mPresenter.retryLogin(mWebViewClient, mWebView);
        }
    }

    @OnClick(R.id.btn_backward)
    void onClickBackwardButton() {
        getActivity().onBackPressed();
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE removes the progress bar from layout entirely.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMijiaAuthFailDialog(String msg) {
        Logger.v("Show Mijia auth fail dialog message=" + msg);
        mMijiaAuthFailDialogAdapter.setMessage(msg);
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(mMijiaAuthFailDialogAdapter);
        dialog.setOnActionListener(mOnMijiaAuthFailListener);
        showDialogFragmentSafely(dialog, "MijiaAuthFail");
    }

    @Override
    public void showAddContactUi(String qrCodeResult, boolean isContactNeedsSelection) {
        Log.d(TAG, "showAddContactUi: ");
        beginActivityTransaction(OobeContactActivity.class)
                .putString("qrcode_add_contact", qrCodeResult)
                .putBoolean("is_contact_qrcode", isContactNeedsSelection)
                .commit();
    }

    @Override
    public void showOobeContactUi(String unresolvedContacts) {
        Logger.v("Forward to OobeContactActivity. Check unresolved: " + unresolvedContacts);
        beginActivityTransaction(OobeContactActivity.class)
                .putString("unresolved_contacts", unresolvedContacts)
                .setFinish(false)
                .commit();
    }

    @Override
    public void showMijiaAuthDialog() {
        Logger.v("Show Mijia auth dialog");
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(mMijiaAuthDialogAdapter);
        dialog.setOnActionListener(mOnConfirmMijiaAuthListener);
        dialog.show(getChildFragmentManager(), "MijiaAuth");
    }

    @Override
    public void showNuwaLoginFailDialog() {
        Logger.v("Show Nuwa Login Fail dialog");
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }
}
