/*
 * Builds the splash screen and starts its presenter. On create it takes the shared AppProperties
 * and ConnectionManager from the KGApplication, builds the fragment view and presenter, attaches
 * them, and puts the view into the content frame. The presenter later chooses the next screen when
 * the fragment resumes. On each resume, while the ALREADY_OOBE property is false, the activity
 * also calls oobeClear, whose callbacks only log.
 */
package com.braririo.android.kiwigarden.splash;

import android.os.Bundle;
import android.util.Log;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.net.ConnectionManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private SplashContract.View mView;
    private SplashContract.Presenter mPresenter;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();

        mView = SplashFragment.newInstance();
        // The presenter gets the same application-wide instances that other screens use, not new
        // copies made here.
        mPresenter = new SplashPresenter(mAppProperties, mConnectionManager);
        // The view is attached before the fragment is added, so the presenter already has its view
        // when the fragment's onResume calls showNextUi.
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once, for as long as ALREADY_OOBE stays false.
        if (!mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {
            // Success and failure only write a debug log, so neither outcome changes which screen
            // the presenter opens.
            AppLogicFunction.getInstance(getApplicationContext()).oobeClear(new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "oobeClear: ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.d(TAG, "accept: ");
                }
            });
        }
    }
}
