/*
 * Hosts the IoT screen: it shows an IotFragment in the content frame and wires it to an
 * IotPresenter. The presenter is built from the application's connection manager and app
 * properties. It is attached to the fragment in onCreate and detached in onDestroy, so it lives as
 * long as the activity.
 */
package com.braririo.android.kiwigarden.iot;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.net.ConnectionManager;

public class IotActivity extends BaseActivity {
    private static final String TAG = IotActivity.class.getSimpleName();
    private IotFragment mFragment;
    private IotContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot);

        mFragment = IotFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);

        // getApplication is cast to KGApplication, so the manifest must declare that class as the
        // application, or this throws ClassCastException.
        ConnectionManager tcpManager = ((KGApplication) getApplication()).getConnectionManager();
        mPresenter = new IotPresenter(this, tcpManager, ((KGApplication) getApplication()).getAppProperties());
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
