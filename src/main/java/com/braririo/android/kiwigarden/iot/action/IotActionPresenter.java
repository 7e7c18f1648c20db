/*
 * Turns an action click into a command sent over the currently available connection and reports
 * the outcome as a toast. The ConnectionManager comes from the constructor, while the connection
 * itself is fetched from AutoConnectHelper at each click.
 */
package com.braririo.android.kiwigarden.iot.action;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IotActionPresenter extends IotActionContract.Presenter implements IotActionsAdapterHelper {

    private static final String TAG = IotActionPresenter.class.getSimpleName();
    private ConnectionManager mConnectionManager;

    public IotActionPresenter(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    /**
     * The send callbacks may run off the main thread, so posting to the main-thread scheduler
     * keeps the toast on the UI thread.
     */
    private void showToastMsg(final String msg) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mView.showToastMessage(msg);
            }
        });
    }

    @Override
    public void onItemActionClick(String key, String value) {
        // Without a connection nothing is sent; the view is asked to show its connection dialog
        // instead.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
            mView.showConnectionDialog();
            return;
        }

        Logger.d("key:" + key + ", actionText:" + value);
        // The key is sent twice: once as the "task" parameter and once as the name of a parameter
        // holding the value. For example, key "power" with value "on" gives task=power and
        // power=on.
        mConnectionManager.sendOver(conn)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", key)
                .withParam(key, value)
                .start(new ConnectionManager.SendResultCallback() {
                    @Override
                    public void onSuccess() throws Exception {
                        showToastMsg("Send cmd successfully.");
                    }

                    @Override
                    public void onProgress(double progress) throws Exception {

                    }

                    @Override
                    public void onFail(Throwable throwable) throws Exception {
                        showToastMsg("Send cmd failed.");
                    }
                });
    }
}
