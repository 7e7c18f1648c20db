package com.braririo.android.kiwigarden.remote;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.remote.MiboRemoteController;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.TransportType;

/**
 * Hosts the remote control over the robot's Bluetooth link. Without that link it offers to
 * connect again.
 */
public class RemoteControlActivity extends BaseActivity {

    private RemoteControlFragment mFragment;
    private RemoteControlContract.ControlPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        mFragment = RemoteControlFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        // MiboRemoteController takes the first Bluetooth connection, so it is built only when one exists.
        if (connectionManager.getConnections(TransportType.Bluetooth).isEmpty()) {
            mFragment.showConnectionDialog();
        } else {
            mPresenter = new RemoteControlPresenter(new MiboRemoteController(connectionManager));
            mPresenter.attachView(mFragment);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.disconnect();
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
