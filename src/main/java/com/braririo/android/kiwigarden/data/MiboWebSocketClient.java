/*
 * WebSocket client that passes connection events, text frames and binary frames on to a Callback.
 * mUserConnecting tracks whether a connection was requested and has not yet closed or failed. For
 * a wss URI the constructor installs a TLS socket before any connect call. release() drops the
 * callback, so later events go nowhere.
 */
package com.braririo.android.kiwigarden.data;

import android.content.Context;

import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MiboWebSocketClient extends WebSocketClient {

    /**
     * Close code from the 4000–4999 range that the WebSocket protocol leaves to applications;
     * nothing in this class compares against it.
     */
    public static final int DROP_DUPLICATE_CONNECTION = 4001;

    private WeakReference<Context> mWeakContext;
    private Callback mCallback;
    /**
     * True from connect() until close, a close event, an error, release, or an interrupted
     * connectBlocking. It is volatile because the socket callbacks may write it from the client's
     * own thread.
     */
    private volatile boolean mUserConnecting;

    public MiboWebSocketClient(Context context, URI serverUri, Callback callback) {
        super(serverUri);
        mWeakContext = new WeakReference<>(context);
        mCallback = callback;

        initSsl(serverUri);
    }

    public boolean isConnectingToServer() {
        return mUserConnecting;
    }

    @Override
    public void connect() {
        Logger.v("connect");
        mUserConnecting = true;
        super.connect();
    }

    @Override
    public boolean connectBlocking() throws InterruptedException {
        Logger.v("connect blocking");

        mUserConnecting = true;
        try {
            return super.connectBlocking();
        } catch (InterruptedException e) {
            mUserConnecting = false;
            throw e;
        }
    }

    @Override
    public void close() {
        Logger.v("close");

        mUserConnecting = false;
        super.close();
    }

    @Override
    public void closeBlocking() throws InterruptedException {
        Logger.v("close blocking");

        mUserConnecting = false;
        super.closeBlocking();
    }

    @Override
    public void reconnect() {
        Logger.v("reconnect");
        super.reconnect();
    }

    @Override
    public boolean reconnectBlocking() throws InterruptedException {
        Logger.v("reconnect blocking");
        return super.reconnectBlocking();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Each dispatch checks mCallback, since release() may have cleared it.
        if (mCallback != null) mCallback.onConnect();
    }

    @Override
    public void onMessage(String message) {
        if (mCallback != null) mCallback.onReceiveMessage(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);
        if (mCallback != null) mCallback.onReceiveData(bytes.array());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.d(String.format("code: %s, reason: %s, remote: %s", code + "", reason, remote + ""));

        mUserConnecting = false;
        if (mCallback != null) mCallback.onDisconnect(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        mUserConnecting = false;
        if (mCallback != null) mCallback.onError(ex);
    }

    public void release() {
        mUserConnecting = false;
        mCallback = null;
    }

    private void initSsl(URI serverUri) {
        String scheme = serverUri.getScheme();
        // Only an exact lower-case wss scheme gets TLS; if creating the socket throws, the error
        // is logged and no socket is set.
        if (scheme != null && scheme.equals("wss")) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Uses the platform's default trust managers
                sslContext.init(null, null, new SecureRandom());
                setSocket(sslContext.getSocketFactory().createSocket());
            } catch (Exception e) {
                Logger.e("(Client) initSsl: failed to create SSL socket", e);
            }
        }
    }

    public interface Callback {
        void onConnect();

        void onDisconnect(int code, String reason, boolean remote);

        void onReceiveMessage(String msg);

        void onReceiveData(byte[] data);

        void onError(Throwable e);
    }
}
