/*
 * Shows the out-of-box sign-in screen, where the user must tick a consent box before choosing
 * Google or Apple sign-in. onCreateViewInit binds the views, builds the dialogs and wires every
 * click handler. A tap must pass the consent flag and a connectivity check before login picks the
 * Google or Apple path. The Google path sets mIsGoogleLogining and shows a progress bar, then
 * hands off to the hosting LoginGoogleAppleActivity; onLoginSuccess or onLoginFail later reset
 * both. The show*Ui methods, overriding the contract view, carry out navigation once the result is
 * known.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogleApple;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.introduction.AlertNoInternetDialogAdapter;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.login.LoginActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginFailDialog;
import com.braririo.android.kiwigarden.oobe.search.NotifyRobotNeedInitDialogAdapter;
import com.braririo.android.kiwigarden.policy.privacy.PrivacyFragment;
import com.braririo.android.kiwigarden.policy.terms.TermsFragment;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.lib.util.Logger;

/**
 * Acts as the view side of the login contract; beginActivityTransaction, commitTransactionSafely
 * and getBaseActivity are inherited helpers used below.
 */
public class LoginGoogleAppleFragment extends LoginGoogleAppleContract.View {
    private static final String TAG = LoginGoogleAppleFragment.class.getSimpleName();

    /**
     * Fetched in onCreateViewInit; login writes FIRST_LAUNCH through it, so login must not run
     * before view setup.
     */
    private AppProperties mAppProperties;
    private GardenDialog.Adapter1 mAlertNoInternetDialogAdapter;
    private GardenDialog.Adapter1 mLoginFailDialogAdapter;
    /**
     * Kept as a field so every robot-init dialog built in showNotifyRobotNeedInitDialog reuses
     * this one adapter.
     */
    private GardenDialog.Adapter1 mNotifyRobotNeedInitDialogAdapter;
    /**
     * Created once per view and reshown on each offline tap; both login buttons share it.
     */
    private GardenDialog mAlertNoInternetDialog;
    private GardenDialog mLoginFailDialog;

    private ImageView mBackBtn;
    private TextView mTermsText;
    private TextView mPolicyText;
    private TextView mTitleTxt;
    private RelativeLayout mGoogleLoginBtn;
    private RelativeLayout mAppleLoginBtn;
    private CheckBox mAgreeCheckBox;
    private ProgressBar mLoginProgressBar;

    /**
     * Mirrors the consent checkbox, and both login buttons read this flag rather than the
     * checkbox; it starts false, so login is blocked until the box is ticked.
     */
    private boolean mIsAgreeCheck = false;
    /**
     * Set only in showGoogleLoginUi; the Apple path neither reads nor sets it.
     */
    private boolean mIsGoogleLogining = false;

    /**
     * Stores the relogin flag in the fragment arguments, which the framework restores on
     * re-creation; onCreateViewInit reads it back under the same key.
     */
    public static LoginGoogleAppleFragment newInstance(boolean relogin) {
        LoginGoogleAppleFragment fragment = new LoginGoogleAppleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("relogin", relogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_google_apple;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mBackBtn = view.findViewById(R.id.back_btn);
        mTitleTxt = view.findViewById(R.id.intro4_title);
        mGoogleLoginBtn = view.findViewById(R.id.google_login_btn);
        mAppleLoginBtn = view.findViewById(R.id.apple_login_btn);
        mAgreeCheckBox = view.findViewById(R.id.intro4_agree);
        mTermsText = view.findViewById(R.id.intro4_terms);
        mPolicyText = view.findViewById(R.id.intro4_privacy);
        mLoginProgressBar = view.findViewById(R.id.login_progressbar);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance. When relogin is true, the back button is hidden but keeps its layout space
        // (INVISIBLE, not GONE), and the title switches to the relogin text.
        final boolean relogin = getArguments().getBoolean("relogin");
        if (relogin) {
            mBackBtn.setVisibility(View.INVISIBLE);
            mTitleTxt.setText(getString(R.string.intro_title_relogin));
        }

        // The cast requires the Application to be a KGApplication.
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();

        // The no-internet and login-fail dialogs are built once here and reused, while the
        // robot-init dialog is built fresh each time it is shown.
        mAlertNoInternetDialog = new GardenDialog();
        mAlertNoInternetDialogAdapter = new AlertNoInternetDialogAdapter(getContext());
        mAlertNoInternetDialog.setAdapter(mAlertNoInternetDialogAdapter);
        mAlertNoInternetDialog.setOnActionListener(mAlertNoInternetDialogListener);

        mLoginFailDialog = new GardenDialog();
        mLoginFailDialogAdapter = new LoginFailDialog(getContext());
        mLoginFailDialog.setAdapter(mLoginFailDialogAdapter);
        mLoginFailDialog.setOnActionListener(mDismissDialogListener);

        mNotifyRobotNeedInitDialogAdapter = new NotifyRobotNeedInitDialogAdapter(getContext());

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Checks run in order: consent, then connectivity, then the in-progress flag. Failing
        // consent shows a toast; failing connectivity shows the no-internet dialog.
        mGoogleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAgreeCheck) {
                    if (isInternetConnected()) {
                        // A tap while mIsGoogleLogining is true does nothing; onLoginSuccess and
                        // onLoginFail clear the flag.
                        if (!mIsGoogleLogining) {
                            // 19: Google sign-in
                            login(19);
                        }
                    } else {
                        mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Runs the same consent and connectivity checks as the Google button, but checks no
        // in-progress flag, so every passing tap opens LoginActivity.
        mAppleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAgreeCheck) {
                    if (isInternetConnected()) {
                        // 21: Apple sign-in
                        login(21);
                    } else {
                        mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Only records the state; it does not enable or disable either button.
        mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsAgreeCheck = true;
                } else {
                    mIsAgreeCheck = false;
                }
            }
        });

        // Reuses a TermsFragment already held under the TermsFragment tag, otherwise creates one
        // for the SKU_ID property. The replace goes on the back stack, so Back returns to this
        // screen.
        mTermsText.setOnClickListener(v -> {
            TermsFragment fragment = (TermsFragment) getFragmentManager().findFragmentByTag("TermsFragment");
            if (fragment == null) {
                fragment = TermsFragment.newInstance(((KGApplication) (getActivity().getApplicationContext())).getAppProperties().getProperty(PropertyKey.SKU_ID));
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("LoginGoogleAppleFragment");
            ft.replace(R.id.content_frame, fragment, "TermsFragment");

            commitTransactionSafely(ft);
        });

        mPolicyText.setOnClickListener(v -> {
            // Works like the terms handler, but looks up and tags the fragment as PolicyFragment.
            PrivacyFragment fragment = (PrivacyFragment) getFragmentManager().findFragmentByTag("PolicyFragment");
            if (fragment == null) {
                fragment = PrivacyFragment.newInstance(((KGApplication) (getActivity().getApplicationContext())).getAppProperties().getProperty(PropertyKey.SKU_ID));
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("LoginGoogleFragment");
            ft.replace(R.id.content_frame, fragment, "PolicyFragment");

            commitTransactionSafely(ft);
        });

    }

    @Override
    public void showHomeUi() {
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    @Override
    public void showAddContactUi(String qrCode, boolean isContactQrcode) {
        // Passes the scanned code and whether it is a contact QR code as extras. Unlike
        // showOobeContactUi, it does not call setFinish.
        beginActivityTransaction(OobeContactActivity.class)
                .putString("qrcode_add_contact", qrCode)
                .putBoolean("is_contact_qrcode", isContactQrcode)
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
    public void showNotifyRobotNeedInitDialog() {
        Logger.v("Show notify robot init dialog");
        // Each call builds a new dialog that shares the single adapter from onCreateViewInit;
        // mOnAcceptRobotInitListener removes it after OK.
        GardenDialog gardenDialog = new GardenDialog();
        gardenDialog.setAdapter(mNotifyRobotNeedInitDialogAdapter);
        gardenDialog.setOnActionListener(mOnAcceptRobotInitListener);
        gardenDialog.show(getChildFragmentManager(), "NotifyRobotNeedInit");
    }

    @Override
    public void showIntro4Ui() {
        // Opens IntroActivity with direct_login set to true, calling setFinish(true) and
        // setImmediately(false).
        beginActivityTransaction(IntroActivity.class)
                .setFinish(true)
                .setImmediately(false)
                .putBoolean("direct_login", true)
                .commit();
    }

    /**
     * Clears the Google in-progress flag and hides the progress bar. Navigation after login goes
     * through the show*Ui methods.
     */
    public void onLoginSuccess() {
        mIsGoogleLogining = false;
        // Called by outside code when sign-in completes; the fragment does not call it itself.
        mLoginProgressBar.setVisibility(View.GONE);
    }

    private boolean isInternetConnected() {
        return NetworkUtils.isConnected(getContext());
    }

    /**
     * Dismisses the shared field rather than the dialog argument; this gives the same result
     * because only mAlertNoInternetDialog uses this listener.
     */
    private final GardenDialog.OnActionListener1 mAlertNoInternetDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog noInternetDialog) {
            mAlertNoInternetDialog.dismiss();
        }
    };

    /**
     * Dismisses whichever dialog fires it; only the login-fail dialog is given this listener.
     */
    private final GardenDialog.OnActionListener1 mDismissDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Resets the same state as onLoginSuccess, then shows the shared login-fail dialog.
     */
    public void onLoginFail(String errReason) {
        mIsGoogleLogining = false;
        mLoginProgressBar.setVisibility(View.GONE);
        mLoginFailDialog.show(getChildFragmentManager(), "LoginFailDialog");
    }

    /**
     * After dismissing, also removes the dialog fragment from the child fragment manager in a
     * separate transaction.
     */
    private final GardenDialog.OnActionListener1 mOnAcceptRobotInitListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
            getChildFragmentManager().beginTransaction().remove(dialog).commit();
        }
    };

    /**
     * FIRST_LAUNCH is cleared before any branch, so modes 20 and 17 also record it. For example,
     * login(19) sets FIRST_LAUNCH to false, passes the 20/17 check and calls showGoogleLoginUi; a
     * value such as 5 matches no branch and does nothing further.
     */
    private void login(int loginMode) {
        Logger.v("Show login UI");
        mAppProperties.setProperty(PropertyKey.FIRST_LAUNCH, false);
        // Modes 20 and 17 open no login UI here; 19 is Google, 21 is Apple
        if (20 != loginMode && 17 != loginMode) {
            if (19 == loginMode) {
                showGoogleLoginUi();
            } else if (21 == loginMode) {
                showAppleLoginUI();
            }
        }
    }

    /**
     * The flag and progress bar are set before signInGoogle, so a repeat tap during the hand-off
     * is already ignored. The cast requires the host activity to be a LoginGoogleAppleActivity.
     */
    private void showGoogleLoginUi() {
        mIsGoogleLogining = true;
        mLoginProgressBar.setVisibility(View.VISIBLE);
        ((LoginGoogleAppleActivity) getActivity()).signInGoogle();
    }

    /**
     * Apple sign-in runs in a separate LoginActivity, which receives login_mode 21; this path uses
     * neither the progress bar nor the in-progress flag.
     */
    private void showAppleLoginUI() {
        beginActivityTransaction(LoginActivity.class)
                .setFinish(false)
                .setImmediately(true)
                .putInt("login_mode", 21)
                .commit();
    }
}
