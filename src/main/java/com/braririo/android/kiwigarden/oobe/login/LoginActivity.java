/*
 * Hosts the login screen. It reads the login workflow from the launch intent, builds a
 * NuwaAccountService for the workflows that use one, reuses or adds the LoginFragment, and
 * attaches a fresh LoginPresenter to it. Later events pass through the same pair: scan results
 * from onActivityResult go to the presenter, and key presses go to the fragment first. If back is
 * pressed before the out-of-box setup is marked done, stored login state is cleared and the
 * product's own login activity is started in a new, cleared task. The presenter is detached in
 * onDestroy.
 */
package com.braririo.android.kiwigarden.oobe.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.iot.MijiaAuthManager;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginGoogleActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogleApple.LoginGoogleAppleActivity;
import com.braririo.android.kiwigarden.oobe.loginXiaomi.LoginXiaomiActivity;
import com.braririo.android.kiwigarden.oobe.scanqr.ScanQRFragment;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaAccountService;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthHelper;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private LoginFragment mFragment;
    private LoginContract.Presenter mPresenter;
    private AppProperties mAppProperties;
    private MijiaAuthManager mMijiaAuthManager;
    private ConnectionManager mConnectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mMijiaAuthManager = new MijiaAuthManager(LoginActivity.this);
        // The intent must carry extras. A missing login_mode key reads as 0 under Bundle.getInt,
        // which matches no branch below and leaves the account service null for the presenter.
        Bundle args = getIntent().getExtras();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        int workflow = args.getInt("login_mode");

        NuwaAccountService nuwaAccountService = null;
        // Workflow 20 uses one base URL, while 17 and 21 share another. In each case a
        // Retrofit-backed NuwaAccountService is created from the helper the SKU URL selects.
        if (20 == workflow) {
            NuwaOAuthHelper helper = NuwaOAuthHelper.getInstance(this, UrlUtils.getSkuUrl(this, "account.robot-maker-%1$s.example"));
            nuwaAccountService = helper.getRetrofit().create(NuwaAccountService.class);
        } else if (17 == workflow || 21 == workflow) {
            NuwaOAuthHelper helper = NuwaOAuthHelper.getInstance(this, UrlUtils.getSkuUrl(this, "https://api.robot-maker-%1$s.example/v1/"));
            nuwaAccountService = helper.getRetrofit().create(NuwaAccountService.class);
        }
        // After recreation, the fragment manager already holds the fragment, so it is reused
        // rather than added twice. The presenter is still new each time and must be attached to
        // whichever fragment is kept.
        mFragment = (LoginFragment) findFragmentById(R.id.content_frame);
        if (mFragment == null) {
            mFragment = LoginFragment.newInstance(workflow);
            replaceFragment(R.id.content_frame, mFragment);
        }
        mPresenter = new LoginPresenter(mAppProperties, mMijiaAuthManager, workflow, nuwaAccountService,
                (KGApplication) getApplication(), mConnectionManager);
        mPresenter.attachView(mFragment);
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs first, and the reset below is an extra step on top of
        // it.
        super.onBackPressed();
        Log.d(TAG, "onBackPressed: ");
        final boolean alreadyOobed = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
        final String product = mAppProperties.getProperty(PropertyKey.PRODUCT);
        // Back resets the session only before OOBE is complete. After that, nothing beyond the
        // inherited handling happens.
        if (!alreadyOobed){
            final Action restartLogin = new Action() {

                @Override
                public void run() throws Exception {
                    Log.d(TAG, "loginClear: ");
                    Intent intent = new Intent();
                    // The stored product picks which login screen comes back. For example,
                    // KEBBI_TW restarts LoginGoogleActivity and DANNY_CN restarts
                    // LoginXiaomiActivity.
                    if (TextUtils.equals(product, "KEBBI_AIR")) {
                        intent.setClass(getApplicationContext(), LoginComplexActivity.class);
                    } else if (TextUtils.equals(product, "KEBBI")) {
                        intent.setClass(getApplicationContext(), LoginGoogleAppleActivity.class);
                    } else if (TextUtils.equals(product, "KEBBI_TW")) {
                        intent.setClass(getApplicationContext(), LoginGoogleActivity.class);
                    } else if (TextUtils.equals(product, "DANNY_CN")) {
                        intent.setClass(getApplicationContext(), LoginXiaomiActivity.class);
                    }
                    // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so
                    // the chosen login screen starts as the only one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            };
            // The same restartLogin action serves as the success callback and is reused by the
            // error consumer below.
            AppLogicFunction.getInstance(getApplicationContext()).loginClear(restartLogin, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // If clearing fails, the error is logged and the login screen is still started.
                    Log.e(TAG, "loginClear failed", throwable);
                    restartLogin.run();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Detaching before super releases the fragment from the presenter. The null check covers
        // an onCreate that stopped before the presenter was made.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only a successful result for the QR scan request is handled here. All other results are
        // only logged.
        if (requestCode == ScanQRFragment.REQUEST_CODE_SCAN_QR && resultCode == Activity.RESULT_OK) {
            String scanQrResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
            // An absent or empty QR text means the stored Wi-Fi scan result, a Robot, is used
            // instead and connected directly. Otherwise the QR string goes to the presenter.
            if (scanQrResult == null || scanQrResult.isEmpty()){
                Robot robot = mAppProperties.getProperty(PropertyKey.SCAN_WIFI_RESULT);
                mPresenter.connectRobot(robot);
            } else {
                mPresenter.processQrCodeResult(scanQrResult);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets first refusal on every key. If it returns true, the event stops here.
        // Otherwise the activity's inherited key handling applies.
        boolean isFragmentCatch = false;
        Log.d(TAG, "onKeyDown: ");
        if (mFragment != null)
            isFragmentCatch = mFragment.onKeyDown(keyCode, event);

        if (isFragmentCatch) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
