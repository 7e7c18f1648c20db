/*
 * Wraps the Java-WebSocket client so that every socket event is forwarded to a single Callback. It
 * also keeps a flag that says whether a connection started by the caller is under way. connect and
 * connectBlocking set the flag; the close methods, onClose, onError and release clear it. For wss
 * URIs the constructor prepares a TLS socket before any connect call. release detaches the
 * callback, so later events reach no one.
 */
package com.braririo.android.kiwigarden.data.signaling;

import android.content.Context;
import android.os.Build;

import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MiboWebSocketClient extends WebSocketClient {

    /**
     * This code falls in the 4000–4999 range that the WebSocket protocol leaves for
     * application-defined close codes. Compare it with the code passed to Callback.onDisconnect.
     */
    public static final int DROP_DUPLICATE_CONNECTION = 4001;

    /**
     * The flag is volatile because caller threads write it and so does the thread that delivers
     * socket events.
     */
    private volatile boolean mUserConnecting;
    private WeakReference<Context> mWeakContext;
    private MiboWebSocketClient.Callback mCallback;

    public interface Callback {
        void onConnect();

        void onReceiveMessage(String message);

        void onReceiveData(byte[] data);

        void onError(Throwable error);

        void onDisconnect(int code, String reason, boolean remote);
    }

    /**
     * initSsl runs here, so for wss the prepared socket is set before the first connect.
     */
    public MiboWebSocketClient(Context context, URI serverUri, Callback mClientCallback) {
        super(serverUri);
        mWeakContext = new WeakReference<Context>(context);
        mCallback = mClientCallback;
        initSsl(serverUri);
    }

    /**
     * Returns true from a connect call until a close, an error or release. It does not tell a
     * connection in progress apart from an open one.
     */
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
        try{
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

    /**
     * Neither reconnect method touches the flag directly.
     */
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
        // Each handler copies the callback into a local first. If release nulls the field on
        // another thread between the check and the call, the local copy stops a
        // NullPointerException.
        Callback callback = mCallback;
        if (callback != null) {
            callback.onConnect();
        }
    }

    @Override
    public void onMessage(String message) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onReceiveMessage(message);
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);
        Callback callback = mCallback;
        if (callback != null) {
            // The data is forwarded as the buffer's backing array.
            callback.onReceiveData(bytes.array());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.d(String.format("code: %s, reason: %s, remote: %s", code + "", reason, remote + ""));
        // The flag is cleared before the callback runs, so a callback that checks
        // isConnectingToServer sees false.
        mUserConnecting = false;
        Callback callback = mCallback;
        if (callback != null) {
            callback.onDisconnect(code, reason, remote);
        }

    }

    @Override
    public void onError(Exception ex) {
        mUserConnecting = false;
        Callback callback = mCallback;
        if (callback != null) {
            callback.onError(ex);
        }
    }

    /**
     * release does not close the socket. It only drops the flag and the callback, so closing stays
     * a separate call.
     */
    public void release() {
        mUserConnecting = false;
        mCallback = null;
    }

    private void initSsl(URI uri) {
        String scheme = uri.getScheme();
        // Any other scheme, including a null one, skips TLS setup and leaves the default socket.
        if (scheme != null && scheme.equals("wss")) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // default trust managers verify the server certificate chain
                sslContext.init(null, null, new SecureRandom());
                SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
                // On API 24 and later, endpoint identification is set to "HTTPS", so the handshake
                // checks the certificate against the host name. Earlier versions skip this step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SSLParameters params = socket.getSSLParameters();
                    params.setEndpointIdentificationAlgorithm("HTTPS");
                    socket.setSSLParameters(params);
                }
                setSocket(socket);
            } catch (Exception ex) {
                Logger.e("(Client) initSsl: failed to create SSL socket", ex);
            }
        }
    }
}
