/*
 * Wraps an open WebSocket as the Wifi transport's UnderlyingConnection. Sends go straight to the
 * socket. The connection counts as available while the socket exists and is open. Releasing
 * resources closes the socket and drops the reference, so later availability checks report false.
 */
package com.braririo.lib.net.core.wifi;

import android.content.Context;

import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Connector;
import com.braririo.lib.net.core.UnderlyingConnection;

import org.java_websocket.WebSocket;

public class WifiConnection extends UnderlyingConnection {
    private static final String TAG = "WifiConnection";

    /**
     * Set by the constructor and cleared only by onReleaseResources; after that getSocket returns
     * null, which the connector's socket matching treats as no match.
     */
    private WebSocket mSocket;

    public WifiConnection(Context context,
                          String id,
                          ConnectableDevice local,
                          ConnectableDevice remote,
                          WebSocket socket,
                          Connector.Callback callback) {
        super(TransportType.Wifi, context, id, local, remote, callback);

        mSocket = socket;
    }

    public WebSocket getSocket() {
        return mSocket;
    }

    @Override
    protected boolean isSocketAvailable() {
        return (mSocket != null && mSocket.isOpen());
    }

    @Override
    protected void onReleaseResources(int closeReason) {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    @Override
    protected void onSendMessage(String msg) throws Exception {
        mSocket.send(msg);
    }

    @Override
    protected void onSendPackedData(byte[] data) throws Exception {
        mSocket.send(data);
    }

}
