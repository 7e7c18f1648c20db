/*
 * Presenter for the scene screen, holding the ConnectionManager it is given. Its toast helper
 * posts the message to the Android main thread, so the view's showToastMessage touches UI only on
 * that thread, even when called from a background thread.
 */
package com.braririo.android.kiwigarden.iot.scene;

import com.braririo.lib.net.ConnectionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IotScenePresenter extends IotSceneContract.Presenter {
    private final static String TAG = IotScenePresenter.class.getSimpleName();
    private ConnectionManager mConnectionManager;

    public IotScenePresenter(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    private void showToastMsg(final String msg) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mView.showToastMessage(msg);
            }
        });
    }


}
