/*
 * Login screen fragment. Login opens LoginActivity only after the agreement box is ticked and the
 * network is up. Skip asks for confirmation and then goes to HomeActivity in a cleared task. Terms
 * and privacy pages replace this fragment in content_frame and are added to the back stack. The
 * "relogin" argument hides the back and skip buttons and changes the title. Presenter callbacks
 * navigate through beginActivityTransaction, and several of them only log. The bound view fields
 * are null until onCreateViewInit runs ButterKnife.bind.
 */
package com.braririo.android.kiwigarden.oobe.loginXiaomi;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginGoogleFragment;
import com.braririo.android.kiwigarden.policy.privacy.PrivacyFragment;
import com.braririo.android.kiwigarden.policy.terms.TermsFragment;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.lib.util.Logger;

public class LoginXiaomiFragment extends LoginXiaomiContract.View {

    private static final String  TAG                    = LoginGoogleFragment.class.getSimpleName();
    @BindView(R.id.intro4_xiaomi_login_btn)
    RelativeLayout           mXiaomiLoginButton;
    @BindView(R.id.intro4_xiaomi_login_btn_text)
    TextView                 mXiaomiLoginButtonText;
    @BindView(R.id.intro4_agree)
    CheckBox                 mAgreeCheckBox;
    @BindView(R.id.intro4_terms)
    TextView                 mTermsText;
    @BindView(R.id.back_btn)
    ImageView                mBack_btn;
    @BindView(R.id.intro4_title)
    TextView                 mTitleTxtView;
    @BindView(R.id.intro4_skip_login_btn)
    Button                   mSkipBtn;
    /**
     * Mirrors the checkbox through its listener. It starts false, so login is refused until the
     * user ticks the box.
     */
    private boolean mIsAgreeCheck = false;
    private GardenDialog mAlertNoInternetDialog;
    private GardenDialog.Adapter1 mAlertNoInternetDialogAdapter;
    private AppProperties mAppProperties;
    private GardenDialog mSkipDialog;
    private GardenDialog.Adapter2 mSkipDialogAdapter;

    /**
     * Stores the flag in the arguments so it survives recreation. onCreateViewInit reads the
     * arguments without a null check, so instances must be made through this factory.
     */
    public static LoginXiaomiFragment newInstance(boolean relogin) {
        LoginXiaomiFragment fragment = new LoginXiaomiFragment();
        Bundle args = new Bundle();
        args.putBoolean("relogin", relogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Must run before any of the view fields below are touched, because they stay null until
        // bound.
        ButterKnife.bind(this, view);
        if (getArguments().getBoolean("relogin")) {
            // INVISIBLE rather than GONE keeps the buttons' layout space, so the rest of the
            // screen does not shift in relogin mode.
            mBack_btn.setVisibility(View.INVISIBLE);
            mTitleTxtView.setText(getString(R.string.intro_title_relogin));
            mSkipBtn.setVisibility(View.INVISIBLE);
        }

        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();

        mAgreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsAgreeCheck = true;
                } else {
                    mIsAgreeCheck = false;
                }
            }
        });

        // Both dialogs are built once per view creation and later shown with a tag on the child
        // fragment manager.
        mSkipDialog = new GardenDialog();
        mSkipDialogAdapter = new SkipLoginDialogAdapter(getContext());
        mSkipDialog.setAdapter(mSkipDialogAdapter);
        mSkipDialog.setOnActionListener(mOnSkipDialogListener);

        mAlertNoInternetDialog = new GardenDialog();
        mAlertNoInternetDialogAdapter = new AlertNoInternetDialogAdapter(getContext());
        mAlertNoInternetDialog.setAdapter(mAlertNoInternetDialogAdapter);
        mAlertNoInternetDialog.setOnActionListener(mAlertNoInternetDialogListener);

    }

    @Override
    boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes key events.
        return false;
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
    protected int getLayoutResource() {
        return R.layout.fragment_login_xiaomi;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    public void showHomeUi() {
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    @Override
    public void showAddContactUi(String qrCodeValue, boolean isContactQrCode) {
        // Passes the scanned value and its kind to OobeContactActivity under these extra keys.
        beginActivityTransaction(OobeContactActivity.class)
                .putString("qrcode_add_contact", qrCodeValue)
                .putBoolean("is_contact_qrcode", isContactQrCode)
                .commit();
    }

    @Override
    public void showOobeContactUi(String unresolved) {
        // forward to OOBE Contact Activity with unresolved contacts
        Logger.v("Forward to OobeContactActivity. Check unresolved: " + unresolved);
        // setFinish(false) keeps this screen on the stack beneath the contact screen.
        beginActivityTransaction(OobeContactActivity.class)
                .putString("unresolved_contacts", unresolved)
                .setFinish(false)
                .commit();
    }

    @Override
    public void showMijiaAuthDialog() {
        // These presenter callbacks only log; no dialog or screen is shown.
        Log.d(TAG, "Show Mijia auth dialog");

    }

    @Override
    public void showMijiaAuthFailDialog(String msg) {
        Log.d(TAG, "showMijiaAuthFailDialog: ");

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

    @Override
    public void showIntro4Ui() {
        // Finishes this screen and returns to the intro with direct_login true, the opposite of
        // the false that back press sends.
        beginActivityTransaction(IntroActivity.class)
                .setFinish(true)
                .setImmediately(false)
                .putBoolean("direct_login",true)
                .commit();
    }

    @OnClick({R.id.intro4_xiaomi_login_btn})
    void onClickLoginButton(android.view.View v) {
        // Checks run in order: agreement first, which shows a toast when missing, then
        // connectivity, which shows the no-internet dialog when offline. Only when both pass is
        // login called.
        if (mIsAgreeCheck){
            if (isInternetConnected()) {
                if (v.getId() == R.id.intro4_xiaomi_login_btn){
                    login(17);
                }else {
                    login(18);
                }
            } else {
                mAlertNoInternetDialog.show(getChildFragmentManager(), "AlertNoInternet");
            }
        }else{
            Toast.makeText(getContext(), getResources().getString(R.string.oobe_login_agree_checkbox), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.intro4_skip_login_btn})
    void onClickSkipLoginButton() {
        mSkipDialog.show(getChildFragmentManager(), "SkipLogin");
    }

    @OnClick({R.id.back_btn})
    void onClickBackButton(android.view.View v) {
        getActivity().onBackPressed();
    }

    public void showXiaomiLoginUi(){
        // Uses login mode 17, the only mode login acts on. setFinish(false) keeps this screen, so
        // back returns here.
        beginActivityTransaction(LoginActivity.class)
                .setFinish(false)
                .setImmediately(true)
                .putInt("login_mode", 17)
                .commit();
    }

    @OnClick({R.id.intro4_terms})
    void onClickTermsTextView(android.view.View v) {
        // Reuses a TermsFragment already registered under the tag. Adding to the back stack lets
        // back pop to the login screen; the privacy handler uses the same back-stack name.
        TermsFragment fragment = (TermsFragment) getFragmentManager().findFragmentByTag("TermsFragment");
        if (fragment == null) {
            // The page content is chosen by the SKU_ID property.
            fragment = TermsFragment.newInstance(((KGApplication) getActivity().getApplicationContext()).getAppProperties().getProperty(PropertyKey.SKU_ID));
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack("LoginGoogleFragment");
        transaction.replace(R.id.content_frame, fragment, "TermsFragment");

        commitTransactionSafely(transaction);
    }

    @OnClick({R.id.intro4_privacy})
    void onClickPolicyTextView(android.view.View v) {
        // Same pattern as the terms page, using the "PolicyFragment" tag.
        PrivacyFragment fragment = (PrivacyFragment) getFragmentManager().findFragmentByTag("PolicyFragment");
        if (fragment == null) {
            fragment = PrivacyFragment.newInstance(((KGApplication) getActivity().getApplicationContext()).getAppProperties().getProperty(PropertyKey.SKU_ID));
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack("LoginGoogleFragment");
        transaction.replace(R.id.content_frame, fragment, "PolicyFragment");
        commitTransactionSafely(transaction);
    }


    // 17 is the Xiaomi login mode; other modes are ignored
    public void login(int type) {
        // FIRST_LAUNCH is cleared before the mode check, so it is cleared even for a mode that
        // opens nothing.
        Logger.v("Show login UI");
        mAppProperties.setProperty(PropertyKey.FIRST_LAUNCH, false);

        if (17 == type){
            showXiaomiLoginUi();
        }
    }

    public boolean isInternetConnected() {
        return NetworkUtils.isConnected(getContext());
    }

    /**
     * Confirm goes to HomeActivity, finishing this screen and clearing the task; cancel only
     * dismisses the dialog.
     */
    private final GardenDialog.OnActionListener2 mOnSkipDialogListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog view) {

            beginActivityTransaction(HomeActivity.class)
                    .setFinish(true)
                    .setImmediately(true)
                    .setClearTask(true)
                    .commit();
        }

        @Override
        public void onCancel(GardenDialog view) {
            mSkipDialog.dismiss();
        }
    };

    /**
     * OK only dismisses the dialog, so the user stays on the login screen and can retry.
     */
    private final GardenDialog.OnActionListener1 mAlertNoInternetDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog view) {
            mAlertNoInternetDialog.dismiss();
        }
    };


}
