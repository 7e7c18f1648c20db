/*
 * Hosts the device screen. It reads a serialized IotDevice from the "device" extra, shows an
 * IotDeviceFragment for it, and attaches an IotDevicePresenter built on the application's
 * ConnectionManager. A missing intent or device finishes the activity with no presenter, and
 * onDestroy detaches the presenter only when one exists.
 */
package com.braririo.android.kiwigarden.iot.device;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;
import com.braririo.lib.net.ConnectionManager;

public class IotDeviceActivity extends BaseActivity {

    private IotDeviceFragment mFragment;
    private IotDeviceContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_device);
        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // The cast expects the extra to be an IotDevice; any other Serializable stored under
            // the same key would throw ClassCastException.
            IotDevice device = (IotDevice) intent.getSerializableExtra("device");
            if (device != null) {
                mFragment = IotDeviceFragment.newInstance(device);
                replaceFragment(R.id.content_frame, mFragment);
                ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
                mPresenter = new IotDevicePresenter(connectionManager);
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
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();
    }
}
