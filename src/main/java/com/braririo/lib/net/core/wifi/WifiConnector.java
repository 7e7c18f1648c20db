/*
 * Runs a WebSocket server on a port picked from the PORT_START to PORT_END range, plus at most one
 * outbound WebSocket client at a time. Both sides turn each opened socket into a WifiConnection
 * and report it through the shared Connector.Callback: FLAG_OPEN_ACCEPT for the server and
 * FLAG_OPEN_CONNECT for the client. Incoming text and binary messages go to that connection's
 * receive. Closes are reported through onClose unless that side was closed locally. onInitialize
 * must run before getExtra, stopConnect or onDeinitialize, since all of them dereference the
 * server it creates.
 */
package com.braririo.lib.net.core.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.ErrorCode;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Connector;
import com.braririo.lib.net.core.UnderlyingConnection;
import com.braririo.lib.net.utils.DeviceUtil;
import com.braririo.lib.net.utils.SystemPropertyUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

public class WifiConnector extends Connector {
    private static final String TAG = "WifiConnector";
    /**
     * Connect timeout handed to each Client's WebSocketClient constructor.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    public static final int DEFAULT_PORT  = 9999;
    /**
     * Bounds passed to DeviceUtil.findAvailablePort in onInitialize; they are public and
     * non-final, so a change affects only later initialisations.
     */
    public static int PORT_START  = DEFAULT_PORT;
    public static int PORT_END  = DEFAULT_PORT + 100;

    /**
     * Current outbound client, or null; volatile because Client.onClose runs on the WebSocket
     * library's own thread and may clear it while startConnect or stopConnect read it.
     */
    private volatile Client mClient;
    /**
     * Created and started in onInitialize and nulled in onDeinitialize; getExtra and stopConnect
     * use it without a null check.
     */
    private Server mServer;

    public WifiConnector(Context context, Callback callback)  {
        super(context, TransportType.Wifi, WifiConnector.class.getName(), callback);
    }

    @Override
    public void onInitialize() {
        // The port chosen here is the one getExtra later advertises.
        int port = DeviceUtil.findAvailablePort(PORT_START, PORT_END);
        mServer = new Server(port, getContext(), mCallback);
        Log.d(TAG, "Server port =" + String.valueOf(port));
        // start() runs the server on its own thread, so this returns before onStart is logged.
        mServer.start();
    }

    @Override
    public void onDeinitialize() {
        // Shutdown server
        mServer.stop();
        mServer = null;

        // Shutdown client
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    @Override
    public ConnectParams getExtra() {
        ConnectParams extra = new ConnectParams();
        // Published under the same "port" key that startConnect reads, e.g. "10001" for a server
        // bound to port 10001.
        extra.addParam("port", Integer.toString(mServer.getPort()));
        return extra;
    }

    @Override
    public void startConnect(String address, ConnectParams extra) {
        Log.i(TAG, "startConnect peerAddress=" + address);
        // A null or empty address throws rather than being reported through the callback.
        if (TextUtils.isEmpty(address)) {
            throw new RuntimeException("Invalid peer address: " + address);
        }

        // A null extra, an empty value or an unparsable value leaves the port at DEFAULT_PORT;
        // e.g. port="10005" makes it 10005, while port="abc" logs the exception and keeps 9999.
        int port = DEFAULT_PORT;
        try {
            if (extra != null) {
                String strPort = extra.getParam("port", Integer.toString(DEFAULT_PORT));
                if (!TextUtils.isEmpty(strPort)) {
                    port = Integer.parseInt(strPort);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Snapshot of the volatile field, so the checks below and the later close act on the same
        // client even if its onClose clears mClient meanwhile.
        final Client current = mClient;
        if (current != null) {
            WebSocket socket = current.getConnection();
            if (socket != null
                    && socket.getRemoteSocketAddress() != null) {

                // Reuse case: same host address and port, with the socket still connecting or
                // open, so no new socket is made. While it is still connecting, mServerConnection
                // is null, so nothing is reported now and the client's own onOpen reports later.
                if (address.equals(socket.getRemoteSocketAddress().getAddress().getHostAddress())
                        && port == socket.getRemoteSocketAddress().getPort()) {

                    if (socket.isConnecting() || socket.isOpen()) {
                        Log.i(TAG, "Same server (" + address + ":" + port + ") has been already connected");
                        WifiConnection openConnection = current.mServerConnection;
                        if (current.mCallback != null && openConnection != null) {
                            try {
                                current.mCallback.onOpen(openConnection, FLAG_OPEN_CONNECT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                }
            }
        }

        String strUri = "ws://" + address + ":" + port;
        URI uri;
        try {
            uri = new URI(strUri);
        } catch (URISyntaxException e) {
            Log.e(TAG, "startConnect: unknown uri syntax: " + strUri, e);
            return  ;
        }

        // The old client's onClose only clears mClient while mClient still points to that old
        // client, so it cannot wipe the replacement stored below, whichever runs first.
        if (current != null) {
            current.close();
        }
        Client client = new Client(getContext(), uri, mCallback);
        synchronized (this) {
            mClient = client;
        }
        // connect() returns at once; success arrives in Client.onOpen and failure in
        // Client.onError, both on the library's client thread.
        client.connect();
    }

    @Override
    public void startListen() { }

    @Override
    public void stopListen() { }

    @Override
    public void stopConnect() {
        Log.i(TAG, "stopConnect");
        // Closes every accepted socket and the current outbound client, but the server keeps
        // accepting new peers.
        mServer.disconnect();

        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
    }

    /**
     * Outbound side: one WebSocket to a peer's server, wrapped in a single WifiConnection once the
     * handshake completes.
     */
    private class Client extends WebSocketClient {
        private WeakReference<Context> mWeakContext;
        private Callback mCallback;
        /**
         * The connection handed to the callback; null before onOpen and after onClose or
         * disconnect.
         */
        private WifiConnection mServerConnection;
        /**
         * Set by disconnect so that the resulting onClose does not report the close a second time;
         * reset by onOpen.
         */
        private boolean mLocallyClosed = false;

        public Client(Context context, URI uri, Connector.Callback callback) {
            // Draft_6455 selects the RFC 6455 protocol; the null argument means no extra handshake
            // headers.
            super(uri, new org.java_websocket.drafts.Draft_6455(), null, DEFAULT_TIMEOUT);
            mWeakContext = new WeakReference<>(context);
            mCallback = callback;
            initSsl(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            String deviceName = getRemoteSocketAddress().getHostName();
            String remoteAddress = getRemoteSocketAddress().getAddress().getHostAddress();
            String connectionId = getLocalSocketAddress().toString() + getRemoteSocketAddress().toString();

            Log.d(TAG, "(Client) onOpen: peer ip=" + remoteAddress + ", connection id=" + connectionId);

            // The peer's type comes from this device's own system property and defaults to "error"
            // when it is unset.
            final String type = new SystemPropertyUtil().get("ro.nuwa.product.name", "error");

            ConnectableDevice remote = new ConnectableDevice(deviceName, type, TransportType.Wifi, remoteAddress);

            mLocallyClosed = false;
            mServerConnection = createConnection(connectionId, remote, this, FLAG_OPEN_CONNECT);
            try {
                mCallback.onOpen(mServerConnection, FLAG_OPEN_CONNECT);
            } catch (Exception e) {
                Log.e(TAG, "(Client) onOpen: error occurred during invoking callback", e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.d(TAG, "(Client) onClose: " + (remote? "remote" : "local") + " code=" + code + " reason=" + reason);

            // After disconnect() the connection was already closed there, so only closes started
            // by the peer or the library are reported.
            if (!mLocallyClosed) {
                if (mServerConnection != null) {
                    mServerConnection.close(remote ? FLAG_CLOSE_REMOTE : FLAG_CLOSE_LOCAL);

                    try {
                        mCallback.onClose(mServerConnection.getId(), TransportType.Wifi);
                    } catch (Exception e) {
                        Log.e(TAG, "(Client) onClose: error occurred during invoking callback", e);
                    }
                }
            }

            mServerConnection = null;
            // Clears the connector's reference, if it still points to this client, so that the
            // next startConnect builds a fresh client.
            synchronized (WifiConnector.this) {
                if (mClient == this) {
                    mClient = null;
                }
            }
        }

        @Override
        public void onMessage(String message) {
            Log.d(TAG, "(Client) onMessage: " + message);
            mServerConnection.receive(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            Log.d(TAG, "(Client) onMessage: data size=" + bytes.array().length);
            mServerConnection.receive(bytes.array());
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, "(Client) onError: exception occurred", e);

            // Introduced an ugly way to generate an Connection object
            String uri = this.getURI().toString();
            uri = uri.split(":")[1];
            uri = uri.substring(2, uri.length());
            final String type = new SystemPropertyUtil().get("ro.nuwa.product.name", "error");
            ConnectableDevice remote = new ConnectableDevice("empty", type, TransportType.Wifi, uri);
            // Placeholder whose socket is never available; it carries the peer's address to
            // onError, which reports ERROR_PEER_NOT_FOUND for every client error.
            FakeUnderlyingConnection conn = new FakeUnderlyingConnection(TransportType.Wifi, mWeakContext.get(), "empty", null, remote, null);
            try {
                mCallback.onError(conn, ErrorCode.ERROR_PEER_NOT_FOUND);
            } catch (Exception ignored) { }
        }

        /**
         * With an open connection, closes it and clears the connector's mClient. Before onOpen, it
         * closes the raw socket instead, and onClose then clears mClient. In both cases
         * mLocallyClosed keeps onClose from reporting.
         */
        public void disconnect() {
            mLocallyClosed = true;

            if (mServerConnection != null) {
                mServerConnection.close(FLAG_CLOSE_LOCAL);
                mServerConnection = null;
                mClient = null;
            } else {
                close();
            }
        }

        /**
         * Describes this device by its name and Wi-Fi address. The Server class has an identical
         * copy of this method.
         */
        private WifiConnection createConnection(String id,
                                                ConnectableDevice remoteDevice,
                                                WebSocket socket,
                                                int initiator) {
            final String type = new SystemPropertyUtil().get("ro.nuwa.product.name", "error");
            ConnectableDevice localDevice = new ConnectableDevice(
                    DeviceUtil.getDeviceName(mWeakContext.get()),
                    type,
                    TransportType.Wifi,
                    DeviceUtil.getWifiLocalAddress(mWeakContext.get()));

            // The client itself is passed as the socket, since WebSocketClient implements
            // WebSocket.
            WifiConnection connection = new WifiConnection(mWeakContext.get(), id, localDevice, remoteDevice, socket, mCallback);
            Log.d(TAG, "(Client) createConnection: name=" + remoteDevice.getName() + ", addr=" + remoteDevice.getAddress());
            return  connection;
        }

        /**
         * Applies only to wss URIs: it installs a TLS socket, which setSocket requires before
         * connect(), and the constructor guarantees that order. On failure it logs and keeps the
         * plain socket.
         */
        private void initSsl(URI uri) {
            final String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("wss")) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Default trust managers verify the server certificate
                    sslContext.init(null, null, new SecureRandom());
                    SSLSocketFactory factory = sslContext.getSocketFactory();
                    Socket socket = factory.createSocket();
                    setSocket(socket);
                } catch (Exception e) {
                    Log.e(TAG, "(Client) initSsl: failed to create SSL socket", e);
                }
            }
        }

        /**
         * Inert connection used only to carry the peer device into onError: never available, and
         * sending or releasing does nothing.
         */
        private class FakeUnderlyingConnection extends UnderlyingConnection {
            protected FakeUnderlyingConnection(TransportType type, Context context, String id, ConnectableDevice local, ConnectableDevice remote, Callback callback) {
                super(type, context, id, local, remote, callback);
            }

            @Override
            protected boolean isSocketAvailable() {
                return false;
            }

            @Override
            protected void onReleaseResources(int closeReason) {

            }

            @Override
            protected void onSendMessage(String msg) throws Exception {

            }

            @Override
            protected void onSendPackedData(byte[] data) throws Exception {

            }
        }
    }

    /**
     * Inbound side: accepts any number of peers and keeps one WifiConnection per accepted socket
     * in mClientConnections.
     */
    private static class Server extends WebSocketServer {
        private WeakReference<Context> mWeakContext;
        private Callback mCallback;
        /**
         * Copy-on-write, so the library's threads can iterate in onMessage and onClose while
         * onOpen adds entries and onClose removes them.
         */
        private List<WifiConnection> mClientConnections;
        /**
         * Set by disconnect and stop so the onClose events they trigger are not reported; the next
         * onOpen resets it.
         */
        private boolean mLocallyClosed = false;

        public Server(int port, Context context, Callback callback) {
            super(new InetSocketAddress(port));
            mClientConnections = new CopyOnWriteArrayList<>();
            mWeakContext = new WeakReference<>(context);
            mCallback = callback;
        }

        private WifiConnection createConnection(String id,
                                                ConnectableDevice remoteDevice,
                                                WebSocket socket,
                                                int initiator) {
            final String type = new SystemPropertyUtil().get("ro.nuwa.product.name", "error");
            ConnectableDevice localDevice = new ConnectableDevice(
                    DeviceUtil.getDeviceName(mWeakContext.get()),
                    type,
                    TransportType.Wifi,
                    DeviceUtil.getWifiLocalAddress(mWeakContext.get()));

            WifiConnection connection = new WifiConnection(mWeakContext.get(), id, localDevice, remoteDevice, socket, mCallback);
            Log.d(TAG, "(Server) createConnection: name=" + remoteDevice.getName() + ", addr=" + remoteDevice.getAddress());
            return connection;
        }

        public void disconnect() {
            mLocallyClosed = true;

            // connections() is the library's set of live sockets; closing each one triggers
            // onClose, which mLocallyClosed keeps silent.
            Iterator<WebSocket> iter = connections().iterator();
            while (iter.hasNext()) {
                WebSocket client = iter.next();
                Log.d(TAG, "(Server) Close socket " + client.getRemoteSocketAddress().getHostName());
                client.close();
            }
            mClientConnections.clear();
        }

        @Override
        public void stop() {
            mLocallyClosed = true;
            try {
                // super.stop() closes the sockets and stops the server thread. Its listed
                // exceptions are only logged, and the list is cleared either way.
                super.stop();
            } catch (IOException | NullPointerException | InterruptedException e) {
                Log.e(TAG, "(Server) Error occurred during closing socket", e);
            } finally {
                mClientConnections.clear();
            }
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            String deviceName = socket.getRemoteSocketAddress().getHostName();
            String remoteAddress = socket.getRemoteSocketAddress().getAddress().getHostAddress();
            String connectionId = getRemoteSocketAddress(socket) + getLocalSocketAddress(socket).toString();

            Log.d(TAG, "(Server) onOpen: peer ip=" + remoteAddress + ", connection id=" + connectionId);

            final String type = new SystemPropertyUtil().get("ro.nuwa.product.name", "error");
            ConnectableDevice remote = new ConnectableDevice(deviceName, type, TransportType.Wifi, remoteAddress);

            mLocallyClosed = false;
            WifiConnection connection = createConnection(connectionId, remote, socket, FLAG_OPEN_ACCEPT);
            mClientConnections.add(connection);

            try {
                mCallback.onOpen(connection, FLAG_OPEN_ACCEPT);
            } catch (Exception e) {
                Log.e(TAG, "(Server) onOpen: error occurred during invoking callback", e);
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            Log.d(TAG, "(Server) onClose: " + (remote ? "remote" : "local") + ", code=" + code + ", reason=" + reason);

            // Skipped after a local disconnect or stop, and whenever nothing is tracked.
            if (!mLocallyClosed && !mClientConnections.isEmpty()) {
                int idx = 0;
                int targetIdx = -1;
                WifiConnection target = null;

                // Linear search by socket identity; a socket with no entry is only logged, with no
                // callback.
                for (WifiConnection connection: mClientConnections) {
                    if (isSameSocket(connection.getSocket(), socket)) {
                        target = connection;
                        targetIdx = idx;
                        break;
                    }
                    idx++;
                }

                if (target == null) {
                    Log.w(TAG, "(Server) onClose: cannot find the connection to be closed");
                    return ;
                }
                
                target.close(remote ? FLAG_CLOSE_REMOTE : FLAG_CLOSE_LOCAL);
                Log.v(TAG, "(Server) onClose: " + target.toString());

                try {
                    mCallback.onClose(target.getId(), TransportType.Wifi);
                } catch (Exception ex) {
                    Log.e(TAG, "(Server) onClose: error occurred during invoking callback", ex);
                }

                // Removed by object after the callback has run.
                mClientConnections.remove(target);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            // Deliver only to the connection that owns the sending socket
            for (WifiConnection connection: mClientConnections) {
                if (isSameSocket(connection.getSocket(), socket)) {
                    connection.receive(message);
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteBuffer bytes) {
            // Deliver only to the connection that owns the sending socket
            for (WifiConnection connection: mClientConnections) {
                if (isSameSocket(connection.getSocket(), socket)) {
                    connection.receive(bytes.array());
                }
            }
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
            // Only logged; no callback is made for server-side errors.
            Log.e(TAG, "(Server) onError: exception occurred on socket", ex);
        }

        @Override
        public void onStart() {
            Log.i(TAG, "(Server) onStart: WebSocket server started");
        }

        /**
         * Reference identity only; a null on either side, e.g. a connection whose socket was
         * released, never matches.
         */
        private boolean isSameSocket(WebSocket lhs, WebSocket rhs) {
            boolean isSame = false;
            if (lhs != null && rhs != null) {
                if (lhs == rhs) {
                    isSame = true;
                }
            }

            return isSame;
        }
    }
}
