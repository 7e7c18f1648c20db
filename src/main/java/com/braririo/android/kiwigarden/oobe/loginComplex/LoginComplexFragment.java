/*
 * Builds a sign-in choice screen with up to three login buttons, plus terms and privacy links.
 * Which buttons show is decided once in onCreateViewInit from the SKU_ID property. A tap passes an
 * agreement check and a connectivity check, then goes through login(), which either starts
 * LoginActivity with a login_mode extra or hands off to the hosting LoginComplexActivity's
 * signInGoogle. The host reports that sign-in's outcome back through onLoginSuccess, onLoginBack
 * or onLoginFail. The contract's View callbacks let the presenter drive the progress bar and move
 * on to the contact, home or intro screens.
 */
package com.braririo.android.kiwigarden.oobe.loginComplex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.introduction.AlertNoInternetDialogAdapter;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.introduction.SkipLoginDialogAdapter;
import com.braririo.android.kiwigarden.oobe.login.LoginActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginFailDialog;
import com.braririo.android.kiwigarden.oobe.search.MijiaAuthFailDialogAdapter;
import com.braririo.android.kiwigarden.oobe.search.MijiaAuthorizeDialogAdapter;
import com.braririo.android.kiwigarden.policy.privacy.PrivacyFragment;
import com.braririo.android.kiwigarden.policy.terms.TermsFragment;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.lib.util.Logger;

import java.util.Locale;

public class LoginComplexFragment extends LoginComplexContract.View {

    /**
     * One package name serves both the installed-package probe in isMijiaInstalled and the store
     * link built in startMijiaMarket.
     */
    private static final String MIJIA_PACKAGE_NAME = "com.xiaomi.smarthome";
    private static final String TAG = LoginComplexFragment.class.getSimpleName();

    @BindView(R.id.intro4_nuwa_login_btn) RelativeLayout mNuwaLoginButton;
    @BindView(R.id.complex_google_login_btn) ImageView mComplexGoogleLoginButton;
    @BindView(R.id.complex_xiaomi_login_btn) ImageView mComplexXiaomiLoginButton;
    @BindView(R.id.intro4_complex_login_btn_text) TextView mComplexLoginButtonText;
    @BindView(R.id.intro4_agree) CheckBox mAgreeCheckBox;
    @BindView(R.id.intro4_terms) TextView mTermsText;
    @BindView(R.id.login_progressbar) ProgressBar mLoginProgressBar;

    @BindView(R.id.back_btn) ImageView mBack_btn;
    @BindView(R.id.intro4_title) TextView mTitleTxtView;

    private GardenDialog mSkipDialog;
    private GardenDialog.Adapter2 mSkipDialogAdapter;
    /**
     * Confirm leaves for HomeActivity with the finish, immediate and clear-task options set on the
     * transaction. Cancel only dismisses, so the user stays on this screen.
     */
    private final GardenDialog.OnActionListener2 mOnSkipDialogListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            beginActivityTransaction(HomeActivity.class)
                    .setFinish(true)
                    .setImmediately(true)
                    .setClearTask(true)
                    .commit();
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            mSkipDialog.dismiss();
        }
    };

    private GardenDialog mAlertNoInternetDialog;
    private GardenDialog.Adapter1 mAlertNoInternetDialogAdapter;
    private final GardenDialog.OnActionListener1 mAlertNoInternetDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            mAlertNoInternetDialog.dismiss();
        }
    };

    private GardenDialog mLoginFailDialog;
    private GardenDialog.Adapter1 mLoginFailDialogAdapter;
    /**
     * Shared by any one-button dialog that only needs closing. It dismisses the dialog it is given
     * rather than a field, so one listener can serve several dialogs.
     */
    private final GardenDialog.OnActionListener1 mDismissDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Mirrors the agreement checkbox and starts false. Each of the three login click handlers
     * checks it first, so until the box is ticked every login tap only shows a toast.
     */
    private boolean mIsAgreeCheck = false;
    /**
     * Set only in showGoogleLoginUi and cleared by the three result callbacks. While it is true,
     * further taps on the Google button do nothing.
     */
    private boolean mIsGoogleLogining = false;

    private AppProperties mAppProperties;
    private GardenDialog.Adapter2 mMijiaAuthDialogAdapter;
    private MijiaAuthFailDialogAdapter mMijiaAuthFailDialogAdapter;
    /**
     * Confirm starts authorization through the presenter only when the package is installed, then
     * dismisses. Otherwise it opens the store page and leaves the dialog showing, so the user can
     * confirm again after installing. Cancel tells the presenter before dismissing.
     */
    private final GardenDialog.OnActionListener2 mOnConfirmMijiaAuthListener =
            new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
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
     * The relogin flag is stored under "relogin" in the arguments bundle. onCreateViewInit reads
     * it with getArguments().getBoolean, so the fragment must be created through this factory, or
     * that read has no bundle to use.
     */
    public static LoginComplexFragment newInstance(boolean relogin) {
        LoginComplexFragment fragment = new LoginComplexFragment();
        final Bundle args = new Bundle();
        args.putBoolean("relogin", relogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Must run before anything else here: every @BindView field stays null until bind assigns
        // it.
        ButterKnife.bind(this, view);

        Log.d(TAG, "onCreateViewInit: " + systemLanguage());

        // In relogin mode the back button is made INVISIBLE rather than GONE, so it keeps its
        // layout space, and the title switches to the relogin string.
        if (getArguments().getBoolean("relogin")) {
            mBack_btn.setVisibility(View.INVISIBLE);
            mTitleTxtView.setText(getString(R.string.intro_title_relogin));
        }

        KGApplication kgApplication = (KGApplication) getActivity().getApplication();
        mAppProperties = kgApplication.getAppProperties();
        // skuID is dereferenced by equals below, so the property must be non-null. Worked cases:
        // "10000" or "1BDHK" keep both extra buttons. "100CN" or "1WLCN" keep the Xiaomi button
        // but hide Google. Any other SKU hides Xiaomi and keeps Google.
        String skuID = mAppProperties.getProperty(PropertyKey.SKU_ID);
        // Xiaomi login is only offered for these SKUs
        if (!skuID.equals("1WLCN") && !skuID.equals("100CN") && !skuID.equals("10000") && !skuID.equals("1BDHK")) {
            mComplexXiaomiLoginButton.setVisibility(View.GONE);
        }

        if (skuID.equals("100CN") || skuID.equals("1WLCN")) {
            mComplexGoogleLoginButton.setVisibility(View.GONE);
        }

        // Copies the checked state into mIsAgreeCheck, which the click handlers read instead of
        // the view.
        mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mIsAgreeCheck = true;
                } else {
                    mIsAgreeCheck = false;
                }
            }
        });

        // Each dialog is paired with its adapter and listener once per view creation, so show()
        // can later be called directly. The two Mijia adapters are only built here.
        mSkipDialog = new GardenDialog();
        mSkipDialogAdapter = new SkipLoginDialogAdapter(getContext());
        mSkipDialog.setAdapter(mSkipDialogAdapter);
        mSkipDialog.setOnActionListener(mOnSkipDialogListener);
        mAlertNoInternetDialog = new GardenDialog();
        mAlertNoInternetDialogAdapter = new AlertNoInternetDialogAdapter(getContext());
        mAlertNoInternetDialog.setAdapter(mAlertNoInternetDialogAdapter);
        mAlertNoInternetDialog.setOnActionListener(mAlertNoInternetDialogListener);
        mLoginFailDialog = new GardenDialog();
        mLoginFailDialogAdapter = new LoginFailDialog(getContext());
        mLoginFailDialog.setAdapter(mLoginFailDialogAdapter);
        mLoginFailDialog.setOnActionListener(mDismissDialogListener);

        mMijiaAuthDialogAdapter = new MijiaAuthorizeDialogAdapter(getContext());
        mMijiaAuthFailDialogAdapter = new MijiaAuthFailDialogAdapter(getContext());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_complex;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    /**
     * Checks run in a fixed order. Without agreement the user gets a toast. Without connectivity
     * they get the no-internet dialog. Only with both does the tap dispatch to login with mode 20.
     */
    @OnClick(R.id.intro4_nuwa_login_btn)
    void onClickLoginButton(View view) {
        if (mIsAgreeCheck) {
            if (isInternetConnected()) {
                switch (view.getId()) {
                    case R.id.intro4_nuwa_login_btn:
                        login(20);
                        break;
                }
            } else {
                mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same gate as the other buttons, with an extra in-flight guard. It is needed because this
     * flow does not leave the screen while it runs.
     */
    @OnClick(R.id.complex_google_login_btn)
    void onClickGoogleLoginButton(View view) {
        if (mIsAgreeCheck) {
            if (isInternetConnected()) {
                // A tap is ignored while mIsGoogleLogining is set. onLoginSuccess, onLoginBack and
                // onLoginFail clear it.
                if (!mIsGoogleLogining) {
                    switch (view.getId()) {
                        case R.id.complex_google_login_btn:
                            login(19);
                            break;
                    }
                }
            } else {
                mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dispatches mode 17 after the same agreement and connectivity checks.
     */
    @OnClick(R.id.complex_xiaomi_login_btn)
    void onClickXiaomiLoginButton(View view) {
        if (mIsAgreeCheck) {
            if (isInternetConnected()) {
                switch (view.getId()) {
                    case R.id.complex_xiaomi_login_btn:
                        login(17);
                        break;
                }
            } else {
                mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Delegates to the host activity's back handling rather than popping anything itself.
     */
    @OnClick(R.id.back_btn)
    void onClickBackButton(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Reuses a TermsFragment already registered under its tag, or creates one for the current SKU.
     * It then replaces content_frame and pushes the change onto the back stack, so Back returns to
     * this screen.
     */
    @OnClick(R.id.intro4_terms)
    void onClickTermsTextView(View view) {
        TermsFragment terms = (TermsFragment)
                getFragmentManager().findFragmentByTag("TermsFragment");
        if (terms == null) {

            terms = TermsFragment.newInstance(((KGApplication) this.getActivity().getApplicationContext()).getAppProperties().getProperty(PropertyKey.SKU_ID));
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack("LoginGoogleFragment");
        transaction.replace(R.id.content_frame, terms, "TermsFragment");
        commitTransactionSafely(transaction);
    }

    /**
     * Same pattern as the terms link, using the "PolicyFragment" tag and a PrivacyFragment built
     * for the current SKU.
     */
    @OnClick(R.id.intro4_privacy)
    void onClickPolicyTextView(View view) {
        PrivacyFragment privacy = (PrivacyFragment)
                getFragmentManager().findFragmentByTag("PolicyFragment");
        if (privacy == null) {

            privacy = PrivacyFragment.newInstance(((KGApplication) this.getActivity().getApplicationContext()).getAppProperties().getProperty(PropertyKey.SKU_ID));
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack("LoginGoogleFragment");
        transaction.replace(R.id.content_frame, privacy, "PolicyFragment");
        commitTransactionSafely(transaction);
    }

    /**
     * The presenter's loading state and the Google flow both drive this one progress bar.
     */
    @Override
    public void showLoading() {
        mLoginProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoginProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMijiaAuthDialog() {
    }

    @Override
    public void showMijiaAuthFailDialog(String message) {
        Log.d(TAG, "showMijiaAuthFailDialog: ");
    }

    @Override
    public void showNoSearchResultUi() {
        Log.d(TAG, "showNoSearchResultUi: ");
    }

    /**
     * Finishes the host activity first, then opens the contact screen with the QR code and its
     * contact flag as extras.
     */
    @Override
    public void showAddContactUi(String qrcode, boolean isContactQrcode) {
        getActivity().finish();
        beginActivityTransaction(OobeContactActivity.class)
                .putString("qrcode_add_contact", qrcode)
                .putBoolean("is_contact_qrcode", isContactQrcode)
                .commit();
    }

    @Override
    public void showNotifyRobotNeedInitDialog() {
        Log.d(TAG, "showNotifyRobotNeedInitDialog: ");
    }

    @Override
    public void showLinkQrCodeErrorDialog() {
        Log.d(TAG, "showLinkQrCodeErrorDialog: ");
    }

    /**
     * Finishes the host only when the fragment is still attached. The transaction is committed
     * with setFinish(false).
     */
    @Override
    public void showOobeContactUi(String unresolvedContacts) {
        Logger.v("Forward to OobeContactActivity. Check unresolved: " + unresolvedContacts);
        if (getActivity() != null) {
            getActivity().finish();
        }
        beginActivityTransaction(OobeContactActivity.class)
                .putString("unresolved_contacts", unresolvedContacts)
                .setFinish(false)
                .commit();
    }

    /**
     * Hands navigation to the base activity's helper, passing the flags exactly as shown.
     */
    @Override
    public void showHomeUi() {
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    /**
     * Returns to IntroActivity with direct_login set, using the finish option but not the
     * immediate one.
     */
    @Override
    public void showIntro4Ui() {
        beginActivityTransaction(IntroActivity.class)
                .setFinish(true)
                .setImmediately(false)
                .putBoolean("direct_login", true)
                .commit();
    }

    // loginMode: 20 = Nuwa, 17 = Xiaomi, 19 = Google
    public void login(int loginMode) {
        Logger.v("Show login UI");
        // Clears FIRST_LAUNCH for every mode before dispatching, including an unrecognized mode,
        // which then does nothing further.
        mAppProperties.setProperty(PropertyKey.FIRST_LAUNCH, false);

        if (20 == loginMode) {
            showNuwaLoginUi();
        } else if (17 == loginMode) {
            showXiaomiLoginUi();
        } else if (19 == loginMode) {
            showGoogleLoginUi();
        }
    }

    /**
     * All three result callbacks reset the in-flight flag and hide the bar, which re-enables the
     * Google button.
     */
    public void onLoginSuccess() {
        mIsGoogleLogining = false;
        mLoginProgressBar.setVisibility(View.GONE);
    }

    public void onLoginBack() {
        mIsGoogleLogining = false;
        mLoginProgressBar.setVisibility(View.GONE);
    }

    /**
     * Unlike the other two callbacks, a failure also shows the login-fail dialog. That dialog's
     * listener only dismisses it.
     */
    public void onLoginFail(String errorMessage) {
        mIsGoogleLogining = false;
        mLoginProgressBar.setVisibility(View.GONE);
        mLoginFailDialog.show(getChildFragmentManager(), "LoginFailDialog");
    }

    /**
     * Delegates to NetworkUtils using this fragment's context.
     */
    public boolean isInternetConnected() {
        return NetworkUtils.isConnected(getContext());
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and the catch turns
     * that into false.
     */
    public boolean isMijiaInstalled() {
        PackageManager pm = getContext().getPackageManager();
        try {
            pm.getPackageInfo(MIJIA_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a market: URI for the package, leaving it to the system to pick an app that handles
     * it.
     */
    public void startMijiaMarket() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + MIJIA_PACKAGE_NAME)));
    }

    /**
     * Returns false, so this fragment never consumes key events.
     */
    @Override
    boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Keeps this activity alive (setFinish(false)), so returning from LoginActivity lands back
     * here.
     */
    private void showNuwaLoginUi() {
        beginActivityTransaction(LoginActivity.class)
                .setFinish(false)
                .setImmediately(true)
                .putInt("login_mode", 20)
                .commit();
    }

    /**
     * Sets the guard and shows the bar before handing off, so repeat taps are blocked at once. The
     * cast requires the host to be a LoginComplexActivity.
     */
    private void showGoogleLoginUi() {
        mIsGoogleLogining = true;
        mLoginProgressBar.setVisibility(View.VISIBLE);
        LoginComplexActivity loginComplexActivity = (LoginComplexActivity) getActivity();
        loginComplexActivity.signInGoogle();
    }

    private void showXiaomiLoginUi() {
        beginActivityTransaction(LoginActivity.class)
                .setFinish(false)
                .setImmediately(true)
                .putInt("login_mode", 17)
                .commit();
    }

    /**
     * Builds a language-country tag from the primary locale, for example "en-US". From N onward it
     * reads the first LocaleList entry. A locale with no country gives a trailing dash, for
     * example "en-".
     */
    private String systemLanguage() {
        String language_country = "";
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);

        } else {
            locale = Locale.getDefault();
        }
        language_country = locale.getLanguage() + "-" + locale.getCountry();
        Log.d(TAG, "systemLanguage: " + language_country);
        return language_country;
    }
}
