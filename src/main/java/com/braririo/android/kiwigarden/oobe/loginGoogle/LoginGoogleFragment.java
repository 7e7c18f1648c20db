/*
 * Drives the sign-in screen shown during first-run setup: an agree checkbox gates a sign-in button
 * that hands off to the hosting LoginGoogleActivity, while the skip, back, terms and privacy
 * controls lead elsewhere. onCreateViewInit binds the views with ButterKnife, adapts the screen
 * for a re-login launch and builds three reusable dialogs for skip confirmation, no internet and
 * login failure. The show...Ui callbacks route to the home, contact or intro screens through
 * activity transactions. The click handler and the login result callbacks share the mIsLogining
 * flag, which blocks a second sign-in while one is pending.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogle;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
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
import com.braririo.android.kiwigarden.policy.privacy.PrivacyFragment;
import com.braririo.android.kiwigarden.policy.terms.TermsFragment;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.lib.util.Logger;

public class LoginGoogleFragment extends LoginGoogleContract.View {
    private final static String TAG = LoginGoogleFragment.class.getSimpleName();

    @BindString(R.string.oobe_login_policy)
    String mPolicyString;

    @BindView(R.id.intro4_google_login_btn)
    RelativeLayout mGoogleLoginButton;

    @BindView(R.id.intro4_google_login_btn_text)
    TextView mGoogleLoginButtonText;

    @BindView(R.id.intro4_agree)
    CheckBox mAgreeCheckBox;

    @BindView(R.id.intro4_terms)
    TextView mTermsText;

    @BindView(R.id.login_progressbar)
    ProgressBar mLoginProgressBar;

    @BindView(R.id.back_btn)
    ImageView mBackBtn;

    @BindView(R.id.intro4_title)
    TextView mTitleTxt;

    @BindView(R.id.intro4_skip_login_btn)
    Button mSkipBtn;

    /**
     * Each dialog is created once in onCreateViewInit and reused for every show; its adapter
     * supplies the content and its listener handles the buttons.
     */
    private GardenDialog.Adapter2 mSkipDialogAdapter;
    private GardenDialog mSkipDialog;

    private GardenDialog.Adapter1 mAlertNoInternetDialogAdapter;
    private GardenDialog mAlertNoInternetDialog;

    private GardenDialog.Adapter1 mLoginFailDialogAdapter;
    private GardenDialog mLoginFailDialog;

    private AppProperties mAppProperties;

    /**
     * Mirrors the agree checkbox; it starts false, so sign-in is refused until the user ticks the
     * box.
     */
    private boolean mIsAgreeCheck = false;
    /**
     * Set when a sign-in starts and cleared only by onLoginFail; while it is true, further sign-in
     * taps only log a warning.
     */
    private boolean mIsLogining = false;


    /**
     * The relogin flag is stored in the arguments bundle under "relogin" so it survives fragment
     * recreation; onCreateViewInit reads it back with getArguments(), so instances need arguments
     * set as they are here.
     */
    public static LoginGoogleFragment newInstance(boolean isRelogin) {
        LoginGoogleFragment fragment = new LoginGoogleFragment();

        // set arguments
        Bundle args = new Bundle();
        args.putBoolean("relogin", isRelogin);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Confirming the skip starts HomeActivity with the finish, immediate and clear-task options
     * set; cancelling only dismisses the skip dialog.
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

    /**
     * Shared by the no-internet and login-failure dialogs, whose single button only closes the
     * dialog it came from.
     */
    private final GardenDialog.OnActionListener1 mDismissDialogListener = new GardenDialog.OnActionListener1() {

        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must come first, because every view field used below, and the click handlers,
        // are only set once ButterKnife has bound this view.
        ButterKnife.bind(this, view);
        mAppProperties = ((KGApplication) getActivity().getApplicationContext()).getAppProperties();

        // On a re-login launch, back and skip are hidden with INVISIBLE, which keeps their layout
        // space so the rest of the screen does not shift, and the title text is replaced.
        if (getArguments().getBoolean("relogin")) {
            mBackBtn.setVisibility(View.INVISIBLE);
            mTitleTxt.setText(getString(R.string.intro_title_relogin));
            mSkipBtn.setVisibility(View.INVISIBLE);
        }

        // Keeps mIsAgreeCheck in step with the checkbox, so the sign-in handler reads the flag
        // instead of the view.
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

        mSkipDialog = new GardenDialog();
        mSkipDialogAdapter = new SkipLoginDialogAdapter(getContext());
        mSkipDialog.setAdapter(mSkipDialogAdapter);
        mSkipDialog.setOnActionListener(mOnSkipDialogListener);

        mAlertNoInternetDialog = new GardenDialog();
        mAlertNoInternetDialogAdapter = new AlertNoInternetDialogAdapter(getContext());
        mAlertNoInternetDialog.setAdapter(mAlertNoInternetDialogAdapter);
        mAlertNoInternetDialog.setOnActionListener(mDismissDialogListener);

        mLoginFailDialog = new GardenDialog();
        mLoginFailDialogAdapter = new LoginFailDialog(getContext());
        mLoginFailDialog.setAdapter(mLoginFailDialogAdapter);
        mLoginFailDialog.setOnActionListener(mDismissDialogListener);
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
    protected int getLayoutResource() {
        return R.layout.fragment_login_google;
    }

    /**
     * Returns false for every key code, so this fragment consumes no key events.
     */
    @Override
    boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                return false;
        }
    }

    @Override
    public void showHomeUi() {
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    @Override
    public void showAddContactUi(String linkKey, boolean isContactLink) {
        beginActivityTransaction(OobeContactActivity.class)
                .putString("qrcode_add_contact", linkKey)
                .putBoolean("is_contact_qrcode", isContactLink)
                .commit();
    }

    /**
     * Unlike the skip path, this explicitly asks not to finish the current activity when opening
     * the contact screen, and passes the unresolved contacts string through.
     */
    @Override
    public void showOobeContactUi(String unresolvedContacts) {
        Logger.v("Forward to OobeContactActivity. Check unresolved: " + unresolvedContacts);
        beginActivityTransaction(OobeContactActivity.class)
                .putString("unresolved_contacts", unresolvedContacts)
                .setFinish(false)
                .commit();
    }

    @Override
    public void showNoSearchResultUi() {
        Log.d(TAG, "showNoSearchResultUi: ");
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
     * Opens IntroActivity with direct_login set, finishing this activity without the immediate
     * option.
     */
    @Override
    public void showIntro4Ui() {
        beginActivityTransaction(IntroActivity.class)
                .setFinish(true)
                .setImmediately(false)
                .putBoolean("direct_login", true)
                .commit();
    }

    /**
     * The checks run in order: agreement first (a toast if it is missing), then connectivity (the
     * no-internet dialog), then the pending-login guard. For example, with the box ticked, the
     * device online and no login pending, signInGoogle is called once; a second tap before a
     * result arrives only logs a warning. The result comes back through onLoginSuccess or
     * onLoginFail.
     */
    @OnClick(R.id.intro4_google_login_btn)
    void onClickGoogleSignInButton(View view) {
        if (mIsAgreeCheck) {
            if(this.isInternetConnected()) {
                if(!mIsLogining) {
                    // The flag is set before the spinner is shown and sign-in starts, so any later
                    // tap is rejected; the cast requires this fragment to be hosted by
                    // LoginGoogleActivity.
                    mIsLogining = true;
                    mLoginProgressBar.setVisibility(View.VISIBLE);
                    ((LoginGoogleActivity) getActivity()).signInGoogle();
                } else {
                    Logger.w("Waiting login finish retry later");
                }
            } else {
                mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.intro4_skip_login_btn)
    void onClickSkipLoginButton(View v) {
        mSkipDialog.show(getChildFragmentManager(), "SkipLogin");
    }

    @OnClick(R.id.back_btn)
    void onClickBackButton(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Reuses a TermsFragment already registered under the "TermsFragment" tag, and otherwise
     * builds one for the SKU_ID property, then puts it into content_frame. The back-stack entry
     * lets back restore this screen.
     */
    @OnClick(R.id.intro4_terms)
    void onClickTermsTextView(View view) {
        TermsFragment fragment = (TermsFragment) getFragmentManager().findFragmentByTag("TermsFragment");

        if (fragment == null) {
            KGApplication app = (KGApplication) getActivity().getApplicationContext();
            String skuId = app.getAppProperties().getProperty(PropertyKey.SKU_ID);
            fragment = TermsFragment.newInstance(skuId);
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack("LoginGoogleFragment");
        ft.replace(R.id.content_frame, fragment, "TermsFragment");

        commitTransactionSafely(ft);
    }

    /**
     * Same flow as the terms handler; "PolicyFragment" is used both for the lookup and as the
     * replace tag, so an instance added earlier is found again.
     */
    @OnClick(R.id.intro4_privacy)
    void onClickPolicyTextView(View view) {
        PrivacyFragment fragment = (PrivacyFragment) getFragmentManager().findFragmentByTag("PolicyFragment");

        if (fragment == null) {
            KGApplication app = (KGApplication) getActivity().getApplicationContext();
            String skuId = app.getAppProperties().getProperty(PropertyKey.SKU_ID);
            fragment = PrivacyFragment.newInstance(skuId);
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack("LoginGoogleFragment");
        ft.replace(R.id.content_frame, fragment, "PolicyFragment");

        commitTransactionSafely(ft);
    }

    /**
     * Delegates to NetworkUtils with this fragment's context; the sign-in handler calls it before
     * every attempt.
     */
    public boolean isInternetConnected() {
        return NetworkUtils.isConnected(getContext());
    }

    /**
     * Only hides the spinner; mIsLogining stays true, so later taps on the sign-in button just log
     * a warning.
     */
    public void onLoginSuccess() {
        mLoginProgressBar.setVisibility(View.GONE);
    }

    /**
     * Clears the pending-login flag so the user can tap sign-in again, hides the spinner and shows
     * the failure dialog.
     */
    public void onLoginFail(String msg) {
        mIsLogining = false;
        mLoginProgressBar.setVisibility(View.GONE);
        mLoginFailDialog.show(getChildFragmentManager(), "LoginFailDialog");
    }
}
