/*
 * Delivers robot action strings over a Bluetooth connection taken from the connection manager.
 * Each string goes as one request to a fixed target, with the text in its "action" parameter. The
 * RemoteController helpers build the strings and call send(). release() first sends "shutdown" to
 * the same target, then disconnects and drops the manager, after which both send() and release()
 * only log an error.
 */
package com.braririo.android.kiwigarden.data.remote;

import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.util.Logger;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MiboRemoteController extends RemoteController {

    private ConnectionManager mConnectionManager;
    private Connection mConnection;

    public MiboRemoteController(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
        // Requires at least one Bluetooth connection; the first one listed is used for this
        // controller's whole lifetime.
        List connections = connectionManager.getConnections(TransportType.Bluetooth);
        mConnection = (Connection) connections.get(0);
    }

    @Override
    public void send(String action) {
        if (mConnectionManager == null) {
            Logger.e("ConnectionManager is null");
            return;
        }
        if (mConnection == null) {
            Logger.e("Connection not available");
            return;
        }
        // Fire-and-forget: the request is subscribed on the io scheduler with no result handling;
        // errors are only logged.
        mConnectionManager.sendOver(mConnection)
                .withTarget("com.braririo.app.bluetoothremote")
                .withParam("action", action)
                .startRx()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> Logger.e("Send failed: " + throwable));
    }

    @Override
    public void release() {
        if (mConnectionManager == null) {
            Logger.e("ConnectionManager is null");
            return;
        }
        if (mConnection == null) {
            Logger.e("Connection not available");
            return;
        }
        // The shutdown request is issued before the disconnect and over the same connection.
        shutdownKiwiBluetoothReceiver();
        mConnectionManager.disconnect(mConnection);
        // With the manager cleared, any later send() or release() stops at its null check and only
        // logs.
        mConnectionManager = null;
    }

    private void shutdownKiwiBluetoothReceiver() {
        // Unlike send(), no subscribeOn is applied here, so the request is subscribed from the
        // thread calling release().
        mConnectionManager.sendOver(mConnection)
                .withTarget("com.braririo.app.bluetoothremote")
                .withParam("action", "shutdown")
                .startRx()
                .subscribe(result -> { }, throwable -> Logger.e("Send failed: " + throwable));
    }
}
