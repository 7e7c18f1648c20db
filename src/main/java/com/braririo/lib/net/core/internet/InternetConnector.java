/*
 * Connects to a relay server over WebSocket, logs in, and hands the session to the Connector
 * callback as an InternetConnection. startConnect builds the URL with tokens and a per-call tCode,
 * reuses the current client when it already targets the same host, and otherwise replaces it with
 * a new inner Client. The Client sends login once the socket opens; the login reply starts a
 * contact-list request every 10 seconds that doubles as keep-alive, and replies update the peer id
 * set the InternetConnection routes messages through. Non-robot devices pick a peer whose id
 * starts with "0", while robot devices learn peers from incoming messages. Scanning and listening
 * do nothing for this transport.
 */
package com.braririo.lib.net.core.internet;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.ErrorCode;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Connector;
import com.braririo.lib.net.core.UnderlyingConnection;
import com.braririo.lib.net.utils.DeviceUtil;
import com.braririo.lib.net.utils.SystemPropertyUtil;
import com.braririo.lib.util.SecurityUtils;

import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetConnector extends Connector {
    private static final String TAG = "InternetConnector";

    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_PORT = "port";
    private static final String KEY_SECURITY_TOKEN = "security_token";

    private static final String KEY_COMMAND = "cmd";
    private static final String KEY_DATA = "data";

    private static final String COMMAND_LOGIN = "login";
    private static final String COMMAND_LOGOUT = "logout";
    private static final String COMMAND_GET_CONTACT_LIST = "get_contact_list";
    private static final String COMMAND_PASS_MESSAGE = "pass_message";
    private static final String COMMAND_UPDATE_CONTACT_LIST = "update_contact_list";
    private static final String COMMAND_GET_USER_STATUS = "get_user_status";

    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MIBO_ID = "miboId";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_CLIENT_NAME = "clientName";
    private static final String KEY_DEVICE = "device";

    private Client mClient;
    /**
     * Compared against "robot" in Client; any other value takes the non-robot path that searches
     * the login reply for a peer.
     */
    private String mDeviceType = "non-robot";
    /**
     * Bound to the Looper of the thread that builds the connector, so keep-alive runs are posted
     * there and that thread must have a Looper.
     */
    private Handler mHandler = new Handler();

    public InternetConnector(Context context, Callback cb) {
        super(context, TransportType.Internet, InternetConnector.class.getName(), cb);
        // The loaded type replaces the default and is passed into every Client this connector
        // creates.
        mDeviceType = DeviceUtil.loadDeviceType(context);
    }

    @Override
    public void onInitialize() {

    }

    @Override
    public void onDeinitialize() {
        // Closes the socket directly, unlike stopConnect, so no logout command is sent first.
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    /**
     * Joins the device serial, this connector's identity hash and the current time, e.g. serial
     * "ABC", hash 42 and time 1000 give "ABC-42-1000".
     */
    private String createTCode() {
        return Build.SERIAL + "-" + this.hashCode() + "-" + System.currentTimeMillis();
    }

    @Override
    public void startConnect(String endpoint, ConnectParams extras) {
        // Both an endpoint and params are required; either missing throws before any client state
        // changes.
        if (TextUtils.isEmpty(endpoint)) {
            throw new IllegalArgumentException("Invalid peer address: " + endpoint);
        }
        if (extras == null) {
            throw new IllegalArgumentException("Invalid connection parameters. ");
        }

        // The scheme is concatenated straight before the endpoint, so it must carry its "://"
        // separator; a "wss" scheme makes the Client set up TLS.
        String scheme = extras.getParam(KEY_SCHEME, "ws://");
        // Access token, security token and port may be null; a null port is simply left out of the
        // URL.
        String accessToken = extras.getParam(KEY_ACCESS_TOKEN);
        String securityToken = extras.getParam(KEY_SECURITY_TOKEN);
        String port = extras.getParam(KEY_PORT);

        // For the case, same server connection exists.
        if (mClient != null) {
            // Matching is by the socket's remote host name against the endpoint string only;
            // scheme, port and tokens are not compared.
            WebSocket connection = mClient.getConnection();
            if (connection != null && connection.getRemoteSocketAddress() != null) {
                String hostName = connection.getRemoteSocketAddress().getHostName();

                if (endpoint.equals(hostName) && (connection.isConnecting() || connection.isOpen())) {
                    // Same server connection is already established!
                    Log.i(TAG, "Same server (" + endpoint + ") has been already connected");
                    // Already logged in: the existing connection is announced to the callback as
                    // opened again. Open but not logged in: login is resent. Still connecting:
                    // nothing is done, since the pending onOpen will log in.
                    if (mClient.isLogin()) {
                        if (mClient.mCallback != null) {
                            try {
                                mClient.mServerConnection.setAlive(true);
                                mClient.mCallback.onOpen(mClient.mServerConnection, FLAG_OPEN_CONNECT);
                            } catch (Exception e) {
                                // A callback exception is printed so startConnect still returns
                                // normally.
                                e.printStackTrace();
                            }
                        }
                    } else if (connection.isOpen()) {
                        mClient.login();
                    }
                    // The existing client is left unchanged and no new URL is built.
                    return;
                }
            }
        }

        URI uri = null;
        String full_url = scheme + endpoint;
        if (port != null) {
            full_url = full_url + ":" + port;
        }
        // The "com.braririo.lib.net.relay" system property, when set, replaces the relay's base url;
        // "%s" in it stands for the endpoint, e.g. "ws://%s:9900"
        String relay = System.getProperty("com.braririo.lib.net.relay");
        // When the relay property is set it replaces scheme, endpoint and port entirely; only the
        // endpoint is put into its %s.
        if (relay != null) {
            full_url = String.format(relay, endpoint);
        }
        // Logged instead of the full url, which carries the tokens
        String base_url = full_url;
        // Token values are appended as they are; a null access token appears as the text "null" in
        // the query.
        if (securityToken == null) {
            full_url = full_url + "?token=" + accessToken + "&tCode=" + createTCode();
        } else {
            full_url = full_url + "?token=" + accessToken + "&securityToken=" + securityToken + "&tCode=" + createTCode();
        }
        Log.d(TAG, "url = " + base_url);
        try {
            uri = new URI(full_url);
        } catch (URISyntaxException e) {
            Log.e(TAG, "startConnect: unknown uri syntax: " + base_url, e);
        }

        // On a syntax error nothing else happens: the old client is kept and no callback is made.
        if (uri == null) {
            return;
        }

        // The old client sends logout and is closed before the replacement is built; disconnect
        // marks it locally closed so its later onClose makes no callback.
        if (mClient != null) {
            Log.w(TAG, "close: old client");
            mClient.disconnect();
            mClient.close();
            mClient = null;
        }
        // The Client gets the connector's callback, so its events reach the same listener as this
        // connector.
        mClient = new Client(getContext(), uri, extras, mDeviceType, mCallback);
        mClient.connect();
    }

    @Override
    public void stopConnect() {
        if (mClient != null) {
            // Unlike onDeinitialize, this sends logout first when a session exists and marks the
            // client locally closed.
            mClient.disconnect();
            mClient = null;
        }
    }

    @Override
    public void startListen() {
        // Nothing to do.
    }

    @Override
    public void stopListen() {
        // Nothing to do.
    }

    @Override
    public ConnectParams getExtra() {
        return null;
    }

    /**
     * WebSocket client holding the session state for one server URI; mIsConnecting, mIsConnected
     * and mLogin track progress from connect through open and login reply, and onClose clears all
     * three.
     */
    private class Client extends WebSocketClient {
        private WeakReference<Context> mWeakContext;
        private String mDeviceType;
        private String mClientId;
        private ConnectParams mExtras;
        /**
         * Set by disconnect; makes onOpen close at once and onClose skip its callbacks.
         */
        private boolean mLocallyClosed = false;
        /**
         * The same set object is handed to mServerConnection, and is changed here as login,
         * contact-list and pass_message replies arrive.
         */
        private Set<String> mPeerClientIdSet = new ArraySet<>();
        private InternetConnection mServerConnection;
        private Callback mCallback;
        private boolean mIsConnecting = false;
        private boolean mIsConnected = false;
        private boolean mLogin = false;
        /**
         * Delay between contact-list requests sent by mKeepAliveRunnable.
         */
        private final long mKeepAliveInterval = 10 * 1000; //ms

        Client(Context context, URI uri, ConnectParams extras, String deviceType, Callback cb) {
            super(uri);

            // Held weakly; get() may return null once the context is collected, and that value is
            // passed on to created connections.
            mWeakContext = new WeakReference<>(context);
            mExtras = extras;
            mDeviceType = deviceType;
            mCallback = cb;
            mClientId = extras.getParam(KEY_CLIENT_ID);
            Log.v(TAG, "login with client id: " + mClientId);

            // Runs in the constructor because it installs the socket that connect() will use.
            initSsl(uri);
        }

        @Override
        public void connect() {
            // Set before the library connect call so isConnecting reports true while the handshake
            // is pending.
            mIsConnecting = true;
            super.connect();
        }

        @Override
        public boolean isConnecting() {
            return mIsConnecting;
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        public boolean isLogin() {
            return mLogin;
        }

        @Override
        public void onOpen(ServerHandshake handshakeData) {
            // A disconnect that came during the handshake wins: the socket is closed and no
            // connection or login is made.
            if (mLocallyClosed) {
                close();
                return;
            }
            String deviceName = getRemoteSocketAddress().getHostName();
            SystemPropertyUtil systemPropertyUtil = new SystemPropertyUtil();
            String getProduct = systemPropertyUtil.get("ro.nuwa.product.name", "error");
            String hostAddr = getRemoteSocketAddress().getAddress().getHostAddress();
            String connectionID = getLocalSocketAddress().toString() + getRemoteSocketAddress().toString();

            Log.d(TAG, "onOpen: peer ip=" + hostAddr + ", connection id=" + connectionID);


            ConnectableDevice device = new ConnectableDevice(deviceName, getProduct, TransportType.Internet, hostAddr);
            mLocallyClosed = false;
            mIsConnecting = false;
            mIsConnected = true;
            // The connection is not reported yet; onOpen to the callback waits for the login reply
            // in onMessage.
            mServerConnection = createConnection(connectionID, device, this, FLAG_OPEN_CONNECT);

            login();
        }

        /**
         * Builds {"cmd":"login","data":{...}} from the connect params; the password field is added
         * only on KitKat and later, passed through SecurityUtils.sha256.
         */
        private void login() {
            Log.d(TAG, "Login to nuwa server");

            String userInfo = mExtras.getParam(KEY_USER);
            String password = mExtras.getParam(KEY_PASSWORD);

            String miboId = mExtras.getParam(KEY_MIBO_ID);
            String device = mExtras.getParam(KEY_DEVICE);
            String clientName = mExtras.getParam(KEY_CLIENT_NAME);

            JSONObject command = new JSONObject();
            try {
                command.put(KEY_COMMAND, COMMAND_LOGIN);

                JSONObject user = new JSONObject();
                user.put(KEY_USER, userInfo);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    user.put(KEY_PASSWORD, SecurityUtils.sha256(password));
                }
                user.put(KEY_MIBO_ID, miboId);
                user.put(KEY_CLIENT_ID, mClientId);
                user.put(KEY_CLIENT_NAME, clientName);
                user.put(KEY_DEVICE, device);

                command.put(KEY_DATA, user);

                send(command.toString());
            } catch (JSONException e) {
                Log.e(TAG, "Failed to create login command", e);
            }
        }

        /**
         * Sends {"cmd":"logout","data":{}}; disconnect calls it before closing the connection.
         */
        private void logout() {
            Log.v(TAG, "Logout from nuwa server");

            JSONObject command = new JSONObject();
            try {
                command.put(KEY_COMMAND, COMMAND_LOGOUT);

                JSONObject data = new JSONObject();
                command.put(KEY_DATA, data);

                send(command.toString());
            } catch (JSONException e) {
                Log.e(TAG, "Failed to create logout command", e);
            }
        }

        /**
         * Sent by the keep-alive runnable; the reply is handled by the contact-list case in
         * onMessage.
         */
        private void getContactList() {
            JSONObject command = new JSONObject();
            try {
                command.put(KEY_COMMAND, COMMAND_GET_CONTACT_LIST);

                JSONObject data = new JSONObject();
                command.put(KEY_DATA, data);

                Log.d(TAG, "send command=" + command.toString());
                send(command.toString());
            } catch (JSONException e) {
                Log.e(TAG, "Failed to create login command", e);
            }
        }

        @Override
        public void onMessage(String message) {
            Log.d(TAG, "onMessage: " + message);

            String command = null;
            try {
                JSONObject response = new JSONObject(message);
                // A missing cmd throws JSONException, caught below; data may be null, and the
                // login and contact-list cases read it anyway, so a reply without data ends in the
                // catch.
                command = response.getString(KEY_COMMAND);
                JSONObject data = response.optJSONObject(KEY_DATA);

                switch (command) {
                    case COMMAND_LOGIN:
                        // Keep-alive starts on every login reply, before the peer search, so
                        // contact-list polling runs even when no peer is found.
                        startKeepAlive();

                        mLogin = true;
                        if (!"robot".equals(mDeviceType)) {
                            // Takes the first listed id starting with "0", e.g. list
                            // ["1a","0b","0c"] selects "0b"; only that one id is added to the peer
                            // set.
                            JSONArray list = data.getJSONArray("list");
                            String selectedClientId = null;
                            int length = list.length();
                            for (int ii = 0; ii < length; ++ii) {
                                String clientId = list.optString(ii);
                                if (clientId.startsWith("0")) {
                                    selectedClientId = clientId;
                                    break;
                                }
                            }

                            if (selectedClientId != null) {
                                mPeerClientIdSet.add(selectedClientId);
                                mServerConnection.setPeerClientIdSet(mPeerClientIdSet);

                                mCallback.onOpen(mServerConnection, FLAG_OPEN_CONNECT);

                            } else {
                                // The socket stays open and logged in; only the missing peer is
                                // reported.
                                mCallback.onError(mServerConnection, ErrorCode.ERROR_PEER_NOT_FOUND);
                            }
                        } else {
                            Log.d(TAG, "No need to further process the login response");
                            // Robot devices are reported open with no peers yet; senders are added
                            // as pass_message replies arrive.
                            mCallback.onOpen(mServerConnection, FLAG_OPEN_CONNECT);
                        }
                        break;

                    case COMMAND_LOGOUT:
                        // The logout reply clears peers and reports the close by connection id;
                        // the socket itself is not closed here.
                        mPeerClientIdSet.clear();
                        mServerConnection.setPeerClientIdSet(mPeerClientIdSet);
                        mCallback.onClose(mServerConnection.getId(), TransportType.Internet);
                        break;

                    case COMMAND_GET_CONTACT_LIST:
                    case COMMAND_UPDATE_CONTACT_LIST:
                        JSONArray list = data.getJSONArray("list");
                        // Non-robot: only checks that some id starting with "0" is still listed;
                        // if none, all peers are dropped and an error is reported, otherwise the
                        // set is left as is.
                        if (!"robot".equals(mDeviceType)) {
                            boolean peerExists = false;
                            for (int ii = 0; ii < list.length(); ++ii) {
                                String clientId = list.getString(ii);
                                if (clientId.startsWith("0")) {
                                    peerExists = true;
                                    break;
                                }
                            }

                            if (!peerExists) {
                                mPeerClientIdSet.clear();
                                mServerConnection.setPeerClientIdSet(mPeerClientIdSet);
                                mCallback.onError(mServerConnection, ErrorCode.ERROR_PEER_NOT_FOUND);
                            }

                        } else {
                            // Robot: removes each known peer absent from the list, e.g. peers
                            // {"a","b"} with list ["b","c"] leave {"b"}; new ids are not added.
                            // The connection holds this same set object, so no setter call is
                            // needed.
                            Iterator<String> iterator = mPeerClientIdSet.iterator();
                            while(iterator.hasNext()) {
                                String clientId = iterator.next();

                                // Check if this client ID exists in the list
                                boolean clientIdExists = false;
                                for (int ii = 0; ii < list.length(); ++ii) {
                                    if (list.getString(ii).equals(clientId)) {
                                        clientIdExists = true;
                                        break;
                                    }
                                }
                                if(!clientIdExists){
                                    iterator.remove();
                                }
                            }

                        }
                        break;

                    case COMMAND_PASS_MESSAGE:
                        if (data != null) {
                            // Robot devices record each sender so later sends through the
                            // connection reach it; non-robot devices keep their selected peer.
                            if ("robot".equals(mDeviceType)) {
                                String from = data.getString("from");
                                if (!mPeerClientIdSet.contains(from)) {
                                    Log.d(TAG, "Add " + from + " into set");
                                    mPeerClientIdSet.add(from);
                                    mServerConnection.setPeerClientIdSet(mPeerClientIdSet);
                                }
                            }

                            String msg = data.getString("msg");
                            // Only the inner msg string is delivered, unwrapping the envelope that
                            // InternetConnection.onSendMessage builds.
                            mServerConnection.receive(msg);
                        }
                        break;

                    default:
                        // Unknown commands deliver the whole raw JSON text.
                        mServerConnection.receive(message);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Only a failing login reply reaches the callback; other failures, and text that
                // did not parse far enough to yield a cmd, are just printed.
                reportLoginFailure(command);
            } catch (Exception e) {
                e.printStackTrace();
                reportLoginFailure(command);
            }
        }

        private void reportLoginFailure(String command) {
            if (COMMAND_LOGIN.equals(command) && mServerConnection != null) {
                try {
                    mCallback.onError(mServerConnection, ErrorCode.ERROR_PEER_NOT_FOUND);
                } catch (Exception ex) {
                    Log.e(TAG, "(Client) onMessage: error occurred during invoking callback", ex);
                }
            }
        }


        @Override
        public void onMessage(ByteBuffer bytes) {
            Log.d(TAG, "(Client) onMessage: data size=" + bytes.array().length);
            // Binary frames are passed to the connection undecoded.
            mServerConnection.receive(bytes.array());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.d(TAG, "(Client) onClose: " + (remote ? "remote" : "local") + " code=" + code + " reason=" + reason);

            // Callbacks fire only for closes not started by disconnect.
            if (!mLocallyClosed && mServerConnection != null) {
                mServerConnection.close(remote ? FLAG_CLOSE_REMOTE : FLAG_CLOSE_LOCAL);
                try {
                    // Closed before login: reported through onError. After login, an empty reason
                    // with a known id counts as a normal close, and any other case goes to
                    // onCloseReason.
                    if(!mLogin){

                        Log.d(TAG, "onClose: onError");
                        onError(new Exception("reason:"+reason));
                    }else{
                        if(TextUtils.isEmpty(reason) && !TextUtils.isEmpty(mServerConnection.getId())) {

                            Log.d(TAG, "onClose: onClose");
                            mCallback.onClose(mServerConnection.getId(), TransportType.Internet);
                        }else{
                            Log.d(TAG, "onClose: onCloseReason");
                            callbackCloseReason(reason);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "(Client) onClose: error occurred during invoking callback", e);
                }
            } else if(!mLocallyClosed && mServerConnection == null){
                Log.d(TAG, "(Client) onClose: ServerConnection is null");
                onError(new Exception("reason:"+reason));
            }
            // Runs for every close, local or remote, so polling stops and the state flags reset.
            stopKeepAlive();

            mLogin = false;
            mIsConnected = false;
            mIsConnecting = false;
            mServerConnection = null;
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, "(Client) onError: exception occurred", e);

            String[] tmp = getURI().toString().split(":");
            String address = tmp[1].substring(2, tmp[1].length());
            SystemPropertyUtil systemPropertyUtil = new SystemPropertyUtil();
            String getProduct = systemPropertyUtil.get("ro.nuwa.product.name", "error");
            ConnectableDevice device = new ConnectableDevice("empty", getProduct, TransportType.Internet, address);
            // A placeholder connection carries the server address to the callback, since no
            // InternetConnection may exist yet.
            FakeUnderlyingConnection uConn = new FakeUnderlyingConnection(TransportType.Internet, this.mWeakContext.get(), "empty", null, device, null);

            try {
                mCallback.onError(uConn, ErrorCode.ERROR_PEER_NOT_FOUND);
            } catch (Exception ex) {
                Log.e(TAG, "onError: ", ex);
            }
            mIsConnected = false;
            mIsConnecting = false;
        }

        /**
         * Builds the same placeholder as onError and reports the close reason, with an empty
         * reason sent as "Unknown".
         */
        private void callbackCloseReason(String reason){
            String[] tmp = getURI().toString().split(":");
            String address = tmp[1].substring(2, tmp[1].length());
            SystemPropertyUtil systemPropertyUtil = new SystemPropertyUtil();
            String getProduct = systemPropertyUtil.get("ro.nuwa.product.name", "error");
            ConnectableDevice device = new ConnectableDevice("empty", getProduct, TransportType.Internet, address);
            FakeUnderlyingConnection uConn = new FakeUnderlyingConnection(TransportType.Internet, this.mWeakContext.get(), "empty", null, device, null);
            if(TextUtils.isEmpty(reason)){
                reason = "Unknown";
            }
            try {
                mCallback.onCloseReason(uConn, TransportType.Internet, reason);
            } catch (Exception e) {
                Log.e(TAG, "(Client) onClose: error occurred during invoking callback", e);
            }
        }

        /**
         * Inert UnderlyingConnection used only to name the server in error and close-reason
         * callbacks: it reports no socket and discards all sends.
         */
        private class FakeUnderlyingConnection extends UnderlyingConnection {

            protected FakeUnderlyingConnection(TransportType type, Context context, String id, ConnectableDevice localDevice, ConnectableDevice peerDevice, Callback cb) {
                super(type, context, id, localDevice, peerDevice, cb);
            }

            @Override
            protected void onReleaseResources(int reason) {

            }

            @Override
            protected boolean isSocketAvailable() {
                return false;
            }

            @Override
            protected void onSendMessage(String data) throws Exception {

            }

            @Override
            protected void onSendPackedData(byte[] data) throws Exception {

            }
        }

        /**
         * Sets mLocallyClosed first so onClose and a late onOpen skip callbacks. With a session,
         * logout is sent before the connection is closed with FLAG_CLOSE_LOCAL, so it goes out on
         * the open socket; without one, the socket is closed directly.
         */
        public void disconnect() {
            mLocallyClosed = true;
            if (mServerConnection != null) {
                logout();
                mServerConnection.close(FLAG_CLOSE_LOCAL);
                mServerConnection = null;
            } else {
                close();
            }
        }

        /**
         * Builds the local device from the address DeviceUtil.getInetAddress returns, or null when
         * that lookup throws SocketException, and wraps this client's socket, client id and shared
         * peer set.
         */
        private InternetConnection createConnection(String connectionID, ConnectableDevice peerDevice, WebSocket connection, int initiator) {
            String hostAddr = null;
            try {
                hostAddr = DeviceUtil.getInetAddress().getHostAddress();
            } catch (SocketException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "Host IP:" + hostAddr);
            SystemPropertyUtil systemPropertyUtil = new SystemPropertyUtil();
            String getProduct = systemPropertyUtil.get("ro.nuwa.product.name", "error");
            String deviceName = DeviceUtil.getDeviceName(mWeakContext.get());
            ConnectableDevice localDevice = new ConnectableDevice(deviceName, getProduct, TransportType.Internet, hostAddr);
            InternetConnection internetConnection = new InternetConnection(mWeakContext.get(), connectionID, localDevice, peerDevice, connection, mClientId, mPeerClientIdSet, mCallback);

            Log.d(TAG, "createConnection: name=" + peerDevice.getName() + ", addr=" + peerDevice.getAddress());
            return internetConnection;
        }

        private void initSsl(URI uri) {
            String scheme = uri.getScheme();
            // Only "wss" URIs get a TLS socket; for other schemes nothing is installed here.
            if (scheme != null && scheme.equals("wss")) {
                SSLContext sslContext;
                try {
                    Log.d(TAG, "initSsl");
                    sslContext = SSLContext.getInstance("TLS");
                    // Default trust managers: the server certificate is checked against the system CAs
                    sslContext.init(null, null, new SecureRandom());
                    SSLSocketFactory factory = sslContext.getSocketFactory();
                    SSLSocket socket = (SSLSocket) factory.createSocket();
                    // From API 24, host name checking is turned on by setting the HTTPS endpoint
                    // identification algorithm.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        SSLParameters params = socket.getSSLParameters();
                        params.setEndpointIdentificationAlgorithm("HTTPS");
                        socket.setSSLParameters(params);
                    }
                    setSocket(socket);

                } catch (Exception e) {
                    // On failure no socket is installed and connect still goes ahead.
                    Log.e(TAG, "(Client) initSsl: failed to create SSL socket", e);
                }
            }
        }

        private void startKeepAlive() {
            // Removing first keeps at most one pending run, so repeated login replies do not stack
            // timers.
            mHandler.removeCallbacks(mKeepAliveRunnable);
            mHandler.postDelayed(mKeepAliveRunnable, mKeepAliveInterval);
        }

        private void stopKeepAlive() {
            mHandler.removeCallbacks(mKeepAliveRunnable);
        }

        /**
         * Reschedules itself only while the socket is open, so polling ends after a close even
         * without stopKeepAlive.
         */
        Runnable mKeepAliveRunnable = new Runnable() {
            @Override
            public void run() {
                if (isOpen()) {
                    getContactList();
                    startKeepAlive();
                }
            }
        };
    }
}
