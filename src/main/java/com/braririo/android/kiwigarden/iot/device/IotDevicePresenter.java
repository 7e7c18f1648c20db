/*
 * Routes a property click from the list adapter to the view, which opens the action screen for
 * that property. The ConnectionManager is only stored here.
 */
package com.braririo.android.kiwigarden.iot.device;

import com.braririo.lib.net.ConnectionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IotDevicePresenter extends IotDeviceContract.Presenter implements IotPropsAdapterHelper {

    private static final String TAG = IotDevicePresenter.class.getSimpleName();
    private ConnectionManager mConnectionManager;

    public IotDevicePresenter(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    /**
     * Posts to the main-thread scheduler so the view's toast runs on the UI thread, whatever
     * thread calls this.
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
    public void onItemPropClick(String actionText) {
        mView.startIotActionActivity(actionText);
    }
}
