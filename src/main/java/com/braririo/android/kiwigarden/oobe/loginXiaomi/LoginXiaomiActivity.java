/*
 * Hosts the login fragment in the general layout and connects it to a presenter built from the
 * application's properties and connection manager. onCreate reuses the fragment already in
 * content_frame, or creates one carrying the "relogin" extra, and then attaches it as the
 * presenter's view. On back press, while the first-run setup is not marked done, the activity
 * clears that setup state. Whether the clear succeeds or fails, it then restarts IntroActivity as
 * the root of a new task with direct_login set to false.
 */
package com.braririo.android.kiwigarden.oobe.loginXiaomi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.lib.net.ConnectionManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LoginXiaomiActivity extends BaseActivity {

    /**
     * Extra key put on the IntroActivity intent. Back press sends false; the fragment's
     * showIntro4Ui sends the same literal "direct_login" with true.
     */
    public static final String KEY_DIRECT_LOGIN = "direct_login";
    private final static String TAG = LoginXiaomiActivity.class.getSimpleName();

    private LoginXiaomiFragment mFragment;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;
    private LoginXiaomiContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // Looking the fragment up first means a fragment restored after recreation is reused
        // instead of a second one being stacked on it. A new one is created only when none is
        // found.
        mFragment = (LoginXiaomiFragment) findFragmentById(R.id.content_frame);
        // A missing extra defaults to false, which is normal login. True makes the fragment hide
        // its back and skip buttons.
        boolean loginRelogin = getIntent().getBooleanExtra("relogin", false);
        if (mFragment == null) {
            mFragment = LoginXiaomiFragment.newInstance(loginRelogin);
            replaceFragment(R.id.content_frame, mFragment);
        }
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        // A new presenter is built on every onCreate, even when the fragment is reused, and
        // attachView binds it to whichever fragment is now current.
        mPresenter = new LoginXiaomiPresenter(mAppProperties, ((KGApplication) getApplication()), mConnectionManager);
        mPresenter.attachView(mFragment);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //oobe clear
        if (!mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)){
            AppLogicFunction.getInstance(getApplicationContext()).oobeClear(
                    new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d(TAG, "oobeClear: ");
                            // NEW_TASK together with CLEAR_TASK discards the existing back stack,
                            // so IntroActivity becomes the only activity.
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), IntroActivity.class);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(KEY_DIRECT_LOGIN, false);
                            startActivity(intent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The failure path builds the same intent as the success path, so the
                            // user still lands on the intro when the clear fails.
                            Log.e(TAG, "oobeClear failed", throwable);
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), IntroActivity.class);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(KEY_DIRECT_LOGIN, false);
                            startActivity(intent);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
