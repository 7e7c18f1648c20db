/*
 * Hosts the action screen for one property. It reads the "prop" string extra, shows an
 * IotActionFragment for it in the content frame, and attaches that fragment to an
 * IotActionPresenter built on the application's ConnectionManager. If the extra is missing, the
 * activity finishes with no presenter.
 */
package com.braririo.android.kiwigarden.iot.action;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.net.ConnectionManager;

public class IotActionActivity extends BaseActivity {

    private IotActionFragment mFragment;
    private IotActionContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_action);
        parseIntent(getIntent());
    }

    /**
     * The fragment is built first because the same instance is both shown and attached as the
     * presenter's view. A null intent and a missing "prop" extra both end in finish().
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            String prop = intent.getStringExtra("prop");
            if (prop != null) {
                mFragment = IotActionFragment.newInstance(prop);
                replaceFragment(R.id.content_frame, mFragment);
                ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
                mPresenter = new IotActionPresenter(connectionManager);
                mPresenter.attachView(mFragment);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // mPresenter is still null when parseIntent finished the activity without building it.
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();
    }
}
