/*
 * Turns app calls into requests on a ConnectionManagerProxy and routes the proxy's service events
 * back to the callbacks the app registered. Outgoing connect callbacks are kept by the address or
 * name passed to connect, listen callbacks by transport type, receive callbacks by connection and
 * send callbacks by message id. Each event handler looks up the matching callback and logs
 * anything it throws. Scan results arrive as local broadcasts and are parsed into
 * ConnectableDevice objects for the scan callback of their transport. When auto-reconnect is on,
 * failed outgoing connects are retried on a Handler with doubling delays until a retry limit is
 * reached, and only then does the error callback run.
 */
package com.braririo.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implementations of {@link ConnectionManager}
 *
 */
class ConnectionManagerImpl implements ConnectionManager, ConnectionManagerProxy.OnServiceEventCallback {

    private static final String TAG = "ConnectionManagerImpl";
    /**
     * Used for the local broadcast manager that delivers scan results, and passed to the proxy.
     */
    private final Context mContext;
    private final String mBoundAppId;
    private final ConnectionManagerProxy mProxy;
    /**
     * Set once by release and never cleared; the only reader is isDestroyed.
     */
    private boolean destroyed = false;

    /**
     * Taken from the last connect call; decides whether onConnectFail retries or reports the
     * error.
     */
    private boolean mAutoReconnect = true;
    /**
     * Counts reconnect attempts for the current target. It is reset by connect and onConnect,
     * incremented by the reconnect runnable, and also sets the backoff exponent.
     */
    private int mConnectionRetryTimes = 0;
    private static final int MAX_CONN_RETRY_TIMES = 10;

    /**
     * One scan callback per transport type; a second startScan for the same type replaces the
     * earlier callback.
     */
    private final Map<TransportType, ScanCallback> mScanCallbackMap = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Keyed by the peerAddress string given to connect. Event handlers try the connection's peer
     * address first and then its peer name, so either can match this key.
     */
    private final Map<String, ConnectCallback> mOutgoingConnectCallbackMap = Collections.synchronizedMap(new ArrayMap<>());
    private final Map<TransportType, ConnectCallback> mIncomingConnectCallbackMap = new ArrayMap<>();
    private final Map<Connection, ReceiveDataCallback> mReceiveDataCallbackMap = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Keyed by the id of a Message built from the sent text. Writes and removals happen inside a
     * lock on the class object.
     */
    private final Map<Integer, SendResultCallback> mSendResultCallbackMap = new ArrayMap<>();
    /**
     * Holds connections reported by onConnect or onAccept until onDisconnect or an idle service
     * state removes them.
     */
    private final Set<Connection> mConnectionSet = new HashSet<>();
    /**
     * Names of bound service components, used only to detect and log repeated bind calls.
     */
    private final Set<String> mTargetComponentSet = new HashSet<>();
    private boolean mRegisteredScanReceiver;
    /**
     * The no-argument Handler uses the looper of the constructing thread, so reconnect attempts
     * run on that thread and the constructor needs a thread with a Looper.
     */
    private Handler mHandler = new Handler();

    ConnectionManagerImpl(Context context, String boundAppId) {
        mContext = context;
        mBoundAppId = boundAppId;
        mProxy = new ConnectionManagerProxy(mContext, mBoundAppId);
        // From here on, every service event arrives through the OnServiceEventCallback methods
        // below.
        mProxy.setOnServiceEventCallback(this);
    }

    @Override
    public void release() {
        Log.e(TAG, "[WARNING] this connection manager is released. DO NOT use this instance");
        destroyed = true;

        // The connection set and the connect, receive and component collections are emptied; the
        // scan and send-result maps are not touched here.
        mConnectionSet.clear();
        mOutgoingConnectCallbackMap.clear();
        mIncomingConnectCallbackMap.clear();
        mReceiveDataCallbackMap.clear();
        mTargetComponentSet.clear();
        stopReconnect();
        unregisterScanReceiver();
        mProxy.release();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void startScan(TransportType type, ScanCallback callback, ConnectParams extras) {
        Log.v(TAG, "startScan: type=" + type + ", callback=" + callback);

        // Registering the receiver is idempotent, so repeated scans on several types share one
        // receiver.
        mScanCallbackMap.put(type, callback);
        registerScanReceiver();

        mProxy.startScan(type, extras);
    }

    @Override
    public void stopScan(TransportType type) {
        Log.v(TAG, "stopScan: type=" + type);

        mScanCallbackMap.remove(type);
        // The scan receiver is shared, so it is removed only when no transport has a scan callback
        // left.
        if (mScanCallbackMap.isEmpty()) {
            unregisterScanReceiver();
        }
        mProxy.stopScan(type);
    }


    @Override
    public void connect(TransportType type, String peerAddress, ConnectCallback connectCallback) {
        // The shorter connect overloads all forward here, defaulting extras to null and
        // autoReconnect to true.
        connect(type, peerAddress, null, true, connectCallback);
    }

    @Override
    public void connect(TransportType type, String peerAddress, boolean autoReconnect, ConnectCallback connectCallback) {
        connect(type, peerAddress, null, autoReconnect, connectCallback);
    }

    @Override
    public void connect(TransportType type, String peerAddress, ConnectParams extras, ConnectCallback connectCallback) {
        connect(type, peerAddress, extras, true, connectCallback);
    }

    @Override
    public void connect(TransportType type, String peerAddress, ConnectParams extras, boolean autoReconnect, ConnectCallback connectCallback) {
        Log.v(TAG, "connect: type=" + type.name() + ", address=" + peerAddress + ", autoReconnect = "+autoReconnect +", callback=" + connectCallback);

        // The callback is stored before the proxy call, so an event that arrives quickly can still
        // find it.
        mOutgoingConnectCallbackMap.put(peerAddress, connectCallback);

        // Any scan on the same transport is stopped through the proxy before connecting, but its
        // scan callback stays registered.
        mProxy.stopScan(type);

        // The reconnect runnable reads these three fields, so retries always target the most
        // recent connect call.
        mType = type;
        mPeerAddress = peerAddress;
        mExtras = extras;
        mAutoReconnect = autoReconnect;
        mConnectionRetryTimes = 0;
        // Cancels a backoff retry still pending from an earlier target before the new attempt
        // starts.
        stopReconnect();
        mProxy.connect(type, peerAddress, extras);
    }

    @Override
    public void disconnect(Connection conn) {
        if (conn == null) {
            Log.d(TAG, "disconnect: conn is null");
            return;
        }
        Log.d(TAG, "disconnect: id=" + conn.getId());
        mProxy.disconnect(conn);
    }

    @Override
    public void removeConnect(Connection conn) {
        if (conn == null) {
            Log.d(TAG, "removeConnect: conn is null");
            return;
        }
        Log.d(TAG, "removeConnect: id=" + conn.getId());
        // Runs the same local teardown as a service disconnect event: the connection is closed,
        // the callback notified and the entry dropped. The proxy is not asked to disconnect.
        onDisconnect(conn);

    }

    @Override
    public void startListen(TransportType type, ConnectCallback connectCallback) {
        // onAccept and onDisconnect use this per-type callback for connections that match no
        // outgoing entry.
        mIncomingConnectCallbackMap.put(type, connectCallback);

        mProxy.startListen(type);
    }

    @Override
    public void stopListen(TransportType type) {
        mProxy.stopListen(type);
    }

    /**
     * Binds the proxy to the given service component.
     *
     * @param componentName the name of the service component to bind to
     */
    public void bind(String componentName) {
        // A repeated name is only logged; the proxy is still asked to bind again.
        if(mTargetComponentSet.contains(componentName)) {
            Log.w(TAG, "bind: already bound "+componentName);
        } else {
            mTargetComponentSet.add(componentName);
        }
        mProxy.bind(componentName);
    }

    public void unbind(String canonicalName) {
        mTargetComponentSet.remove(canonicalName);
        mProxy.unbind(canonicalName);
    }

    @Override
    public SendHandler sendOver(Connection connection) {
        return new SendHandlerImpl(this, connection);
    }

    @Override
    public void sendMessage(Connection conn, String message, SendResultCallback sendResultCallback) {
        if (conn.isAlive()) {
            // The class-level lock makes registering the callback and handing the text to the
            // proxy one step relative to the removals in onSendSuccess and onSendFail.
            synchronized (ConnectionManagerImpl.class) {
                Message msg = new Message(message);
                // The callback is found later by building a Message from the text the service
                // reports back and using that message's id.
                mSendResultCallbackMap.put(msg.getId(), sendResultCallback);
                mProxy.sendMessage(conn, message);
            }
        } else {
            // For a dead connection no callback is stored, so the caller gets no success or
            // failure notice.
            Log.w(TAG, "sendMessage: connection is not available");
            return;
        }
    }

    @Override
    public void sendFile(Connection conn, String fileName, String message, SendResultCallback sendResultCallback) {
        if (conn.isAlive()) {
            synchronized (ConnectionManagerImpl.class) {
                Message msg = new Message(message);
                mSendResultCallbackMap.put(msg.getId(), sendResultCallback);
                // Session id built from the connection id and the current millisecond; for
                // connection id 7 at time 12345 it is "sid_7_12345".
                String sessionId = "sid_" + conn.getId() + "_" + System.currentTimeMillis();
                mProxy.sendFile(conn, sessionId, fileName, message);

            }
        } else {
            Log.w(TAG, "sendFile: connection is not available");
            return;
        }
    }

    private void registerScanReceiver() {
        // The flag keeps repeated startScan calls from registering the same receiver twice.
        if (!mRegisteredScanReceiver) {
            mRegisteredScanReceiver = true;

            IntentFilter intentFilter = new IntentFilter("com.braririo.lib.net.scan.action.ACTION_FOUND");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mScanEventReceiver, intentFilter);
        }
    }

    private void unregisterScanReceiver() {
        try {
            // The flag is reset before unregistering, so a failed unregister still leaves the
            // receiver counted as not registered.
            mRegisteredScanReceiver = false;
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mScanEventReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unregisterScanReceiver: " + e.getMessage());
        }
    }

    private BroadcastReceiver mScanEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.braririo.lib.net.scan.action.ACTION_FOUND")) {
                try {
                    // A missing type extra reads as index 0. A missing peer_info makes the
                    // JSONObject constructor fail, which is caught below.
                    TransportType type = TransportType.fromIndex(intent.getIntExtra("type", 0));
                    String deviceInfoJson = intent.getStringExtra("peer_info");
                    JSONObject obj = new JSONObject(deviceInfoJson);
                    Log.v(TAG, "mScanEventReceiver: found a " + type.name() + " device (" + obj.toString() + ")");
                    receiveScanProbe(type, obj);
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to resolve the peer info", e);
                }
            }
        }
    };

    /**
     * Copies only string-valued entries: numbers, booleans, nulls and nested objects are dropped.
     * For example {"a":"x","b":1} becomes {a=x}.
     */
    public static Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if(value instanceof String) {
                map.put(key, (String) value);
            }
        }
        return map;
    }

    private void receiveScanProbe(TransportType type, JSONObject obj) {
        String peerSerial = null;
        String peerName = null;
        String deviceModel = null;
        String peerAddress = null;
        String deviceType = null;
        String connectorPort = null;
        Map<String, String> extra = null;
        String peerSku = null;
        if (obj != null) {
            peerSerial = obj.optString("peer_serial", null);
            peerName = obj.optString("peer_name", null);
            deviceModel = obj.optString("device_model", null);
            peerAddress = obj.optString("peer_address", null);
            // Unlike the other fields, a missing device_type defaults to "non-robot" instead of
            // null.
            deviceType = obj.optString("device_type", "non-robot");
            connectorPort = obj.optString("peer_connector_port", null);
            peerSku = obj.optString("peer_sku", null);
            try {
                // getJSONObject throws when peer_extra is absent or not an object; the exception
                // is caught and extra stays null.
                JSONObject jsonExtra = obj.getJSONObject("peer_extra");
                if (jsonExtra != null) {
                    extra = toMap(jsonExtra);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Handle the received probe from the other side
        if (peerAddress != null) {
            // Probes without a peer_address are dropped silently, before any callback lookup.
            ScanCallback callback = mScanCallbackMap.get(type);
            if (callback != null) {
                Log.d(TAG, "receiveScanProbe: call back probe (address=" + peerAddress + ", name=" + peerName + ")");
                try {
                    ConnectableDevice connectableDevice = new ConnectableDevice(peerSerial, peerName, deviceModel, type, peerAddress, deviceType, connectorPort, extra);
                    connectableDevice.setSku(peerSku);
                    Log.d(TAG, "receiveScanProbe: " + connectableDevice);
                    // Building the device and running the app callback share one try, so an
                    // exception in either is logged and the probe is dropped.
                    callback.onScanned(connectableDevice);

                } catch (Exception e) {
                    Log.e(TAG, "receiveScanProbe", e);
                }
            } else {
                Log.e(TAG, "receiveScanProbe: no callback found, discard probe (address=" + peerAddress + ", name=" + peerName + ")");
            }
        }

    }

    @Override
    public void addReceiveDataCallback(Connection connection, ReceiveDataCallback callback) {
        // Callbacks are only accepted for live connections, and a later call for the same
        // connection replaces the earlier callback.
        if (connection.isAlive()) {
            Log.v(TAG, "addReceiveDataCallback: add callback " + callback.toString() + " for connection " + connection.toString());
            mReceiveDataCallbackMap.put(connection, callback);
        } else {
            Log.w(TAG, "addReceiveDataCallback: connection is not available");
        }
    }

    @Override
    public void removeReceiveDataCallback(Connection connection) {
        // Removal only happens once the connection is no longer alive, so a callback cannot be
        // dropped from an open connection.
        if (connection.isAlive()) {
            Log.w(TAG, "removeReceiveDataCallback: connection is still available, don't remove");
        } else {
            ReceiveDataCallback callback = mReceiveDataCallbackMap.remove(connection);
            if (callback != null && connection != null) {
                Log.v(TAG, "removeReceiveDataCallback: removed callback " + callback.toString() + " for connection " + connection.toString());
            }
        }
    }

    @Override
    public List<Connection> getConnections(TransportType type) {
        // Returns a fresh list, so callers can change it without touching the internal set; the
        // result is empty when no connection matches the type.
        List<Connection> list = new ArrayList<>();
        for (Connection connection : mConnectionSet) {
            if (type == connection.getType()) {
                list.add(connection);
            }
        }
        return list;
    }

    @Override
    public boolean isServiceConnected() {
        return mProxy.isBinderAlive();
    }

    @Override
    public void onServiceStateChanged(int state) {
        Log.d(TAG, "onServiceStateChanged: state=" + state);
        // State 4096: the service went away, so drop every known connection
        if (state == ServiceState.STATE_IDLE) {
            // Iterates over a copy because onDisconnect removes entries from mConnectionSet, which
            // would break iteration over the live set.
            Set<Connection> connectionSet = new HashSet<>(mConnectionSet);
            for (Connection connection : connectionSet) {
                onDisconnect(connection);
            }
            mConnectionSet.clear();
        }

    }

    // ConnectionManagerProxy.OnServiceEventCallback -->
    @Override
    public void onConnect(Connection connection) {
        Log.d(TAG, "onConnect: " + connection);
        // A successful connect resets the retry count, so a later failure starts the backoff again
        // from one second.
        mConnectionRetryTimes = 0;
        mConnectionSet.add(connection);
        // The outgoing callback is looked up but not removed, so onDisconnect can still find it
        // for this connection.
        ConnectCallback callback = mOutgoingConnectCallbackMap.get(connection.getPeerAddress());
        if (callback == null) {
            callback = mOutgoingConnectCallbackMap.get(connection.getPeerName());
        }
        if (callback != null) {
            try {
                callback.onConnected(connection);
            } catch (Exception e) {
                Log.e(TAG, "onConnect: failed to invoke ConnectCallback#onConnected()", e);
            }
        }

    }

    @Override
    public void onAccept(Connection connection) {
        mConnectionSet.add(connection);
        // Accepted connections are tied to the listen callback registered for their transport
        // type.
        ConnectCallback callback = mIncomingConnectCallbackMap.get(connection.getType());
        if (callback != null) {
            try {
                callback.onConnected(connection);
            } catch (Exception e) {
                Log.e(TAG, "onAccept: failed to invoke ConnectCallback#onConnected()", e);
            }
        }
    }

    @Override
    public void onDisconnect(Connection connection) {
        String peerAddress = connection.getPeerAddress();
        ConnectCallback callback;
        // Picks the outgoing callback by peer address, then by peer name. Only when neither
        // matches does it fall back to the listen callback for the transport type.
        if (mOutgoingConnectCallbackMap.containsKey(peerAddress)) {
            Log.v(TAG, "onDisconnect: notify callback associated with peerAddress=" + peerAddress);
            callback = mOutgoingConnectCallbackMap.get(peerAddress);
        } else if (mOutgoingConnectCallbackMap.containsKey(connection.getPeerName())) {
            Log.v(TAG, "onDisconnect: notify callback associated with peerName=" + connection.getPeerName());
            callback = mOutgoingConnectCallbackMap.get(connection.getPeerName());
        } else {
            Log.v(TAG, "onDisconnect: notify callback associated with type=" + connection.getType());
            callback = mIncomingConnectCallbackMap.get(connection.getType());
        }
        try {
            // The connection is closed before the callback runs, so the callback sees a closed
            // connection.
            connection.close();
        } catch (IOException e) {
            Log.e(TAG, "onDisconnect: failed to close connection", e);
        }
        try {
            if (callback != null) {
                callback.onDisconnected(connection, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "onDisconnect: failed to invoke ConnectCallback#onDisconnected() for "+callback, e);
        }
        // Any pending reconnect is also cancelled, even when the disconnected connection is not
        // the current connect target.
        mConnectionSet.remove(connection);
        stopReconnect();
    }

    @Override
    public void onDisconnectError(Connection connection, String errMsg) {
        Log.d(TAG, "onDisconnectError: getMyAddress = " + connection.getMyAddress() + ", getPeerName = " + connection.getPeerName());
        ConnectCallback callback = mOutgoingConnectCallbackMap.get(connection.getPeerAddress());
        if (callback == null) {
            callback = mOutgoingConnectCallbackMap.get(connection.getPeerName());
        }
        if (callback != null) {
            try {
                callback.onDisconnected(connection, errMsg);
            } catch (Exception e) {
                Log.e(TAG, "onDisconnectError: failed to invoke ConnectCallback#onError()", e);
            }
        }
        // Only the address key is removed, so an entry found through the peer name stays in the
        // map.
        mOutgoingConnectCallbackMap.remove(connection.getPeerAddress());
        stopReconnect();
    }

    @Override
    public void onConnectFail(Connection connection, int reason) {
        // While auto-reconnect is on and fewer than ten retries have run, the failure is absorbed
        // and a retry is scheduled. The caller's onError runs only after that.
        if (mAutoReconnect && mConnectionRetryTimes < MAX_CONN_RETRY_TIMES) {
            startReconnect();
        } else {
            Log.d(TAG, "onConnectFail: " + reason);
            ConnectCallback callback = mOutgoingConnectCallbackMap.get(connection.getPeerAddress());
            if (callback == null) {
                callback = mOutgoingConnectCallbackMap.get(connection.getPeerName());
            }
            if (callback != null) {
                try {
                    callback.onError(connection, reason);
                } catch (Exception e) {
                    Log.e(TAG, "onConnectFail: failed to invoke ConnectCallback#onError()", e);
                }
            }
            // After the error is reported the outgoing entry for the address is dropped, so later
            // events for that address find no callback.
            mOutgoingConnectCallbackMap.remove(connection.getPeerAddress());
        }
    }


    @Override
    public void onMessage(Connection connection, String message) {
        Log.v(TAG, "onMessage: " + message);
        // With no receive callback for the connection, the message is dropped.
        ReceiveDataCallback callback = mReceiveDataCallbackMap.get(connection);
        if (callback != null) {
            try {
                callback.onReceiveMessage(connection, new Message(message));
            } catch (Exception e) {
                Log.e(TAG, "onMessage: failed to invoke ReceiveDataCallback#onReceiveMessage()", e);
            }
        }

    }

    @Override
    public void onFile(Connection connection, String fileName, String message) {
        Log.v(TAG, "onFile: " + fileName);
        ReceiveDataCallback callback = mReceiveDataCallbackMap.get(connection);
        if (callback != null) {
            try {
                callback.onReceiveFile(connection, fileName, new Message(message));
            } catch (Exception e) {
                Log.e(TAG, "onFile: failed to invoke ReceiveDataCallback#onReceiveFile()", e);
            }
        }

    }

    @Override
    public void onSendSuccess(Connection connection, String message) {
        Log.v(TAG, "onSendSuccess: sent successful over " + connection.getId());

        Message msg = new Message(message);
        // The callback is found by rebuilding a Message from the reported text and using its id,
        // the same key sendMessage and sendFile stored.
        SendResultCallback callback = mSendResultCallbackMap.get(msg.getId());
        if (callback != null) {
            Log.d(TAG, "onSendSuccess: invoke SendResultCallback#onSuccess()");
            try {
                // Runs at most once: the entry is removed right after the callback, inside the
                // same class lock used when storing it.
                callback.onSuccess();
            } catch (Exception e) {
                Log.e(TAG, "onSendSuccess: failed to invoke SendResultCallback#onSuccess()", e);
            }

            synchronized (ConnectionManagerImpl.class) {
                mSendResultCallbackMap.remove(msg.getId());
            }

        }
    }

    @Override
    public void onSendFail(Connection connection, String fileName, int errorCode) {
        Log.w(TAG, "onSendFail: sent failed over " + (connection.getId()));

        // Here the lookup key comes from a Message built from the fileName argument.
        Message msg = new Message(fileName);
        SendResultCallback callback = mSendResultCallbackMap.get(msg.getId());
        if (callback != null) {
            Log.v(TAG, "onSendFail: invoke SendResultCallback#onFail()");
            try {
                callback.onFail(new Throwable("Failed to start to " + connection.getPeerName() + ": reason=" + errorCode));
            } catch (Exception e) {
                Log.e(TAG, "onSendFail: failed to invoke SendResultCallback#onFail()", e);
            }

            synchronized (ConnectionManagerImpl.class) {
                mSendResultCallbackMap.remove(msg.getId());
            }
        }
    }

    @Override
    public void onFileProgressUpdated(Connection connection, String remotePath, String fileName, double progress) {
        Message msg = new Message(fileName);
        // Progress updates leave the callback registered, so it can receive several updates before
        // success or failure.
        SendResultCallback callback = mSendResultCallbackMap.get(msg.getId());
        if (callback != null) {
            try {
                callback.onProgress(progress);
            } catch (Exception e) {
                Log.e(TAG, "onFileProgressUpdated: failed to invoke SendResultCallback#onProgress()", e);
            }
        }
    }

    @Override
    public void onReceiveFileStart(Connection connection, String message) {
        Log.v(TAG, "onReceiveFileStart: " + message);
        ReceiveDataCallback callback = mReceiveDataCallbackMap.get(connection);
        // Incoming file events for a connection with no receive callback are ignored.
        if (callback == null) {
            return;
        }
        try {
            callback.onFileStart(connection, new Message(message));
        } catch (Exception e) {
            Log.e(TAG, "onReceiveFileStart: failed to invoke ReceiveDataCallback#onReceiveFileStart()", e);
        }
    }

    @Override
    public void onReceiveFileProgressUpdated(Connection connection, String fileName, double progress) {
        ReceiveDataCallback callback = mReceiveDataCallbackMap.get(connection);
        if (callback == null) {
            return;
        }
        try {
            callback.onFileProgress(connection, new Message(fileName), progress);
        } catch (Exception e) {
            Log.e(TAG, "onReceiveFileProgressUpdated: failed to invoke ReceiveDataCallback#onReceiveFileProgressUpdated()", e);
        }

    }
    // <-- ConnectionManagerProxy.OnServiceEventCallback

    @Override
    public void setScanParam(TransportType type, ConnectParams extras) {
        mProxy.setScanParam(type, extras);
    }

    /**
     * Target of the most recent connect call, reused by each reconnect attempt.
     */
    TransportType mType;
    String mPeerAddress;
    ConnectParams mExtras;

    private void startReconnect() {
        // Delay is 2^retries seconds: 1 s for the first retry, 2 s, 4 s and so on, up to 512 s for
        // the tenth and last retry.
        double latency = Math.pow(2, mConnectionRetryTimes);
        // Any already scheduled attempt is cancelled first, so at most one retry is pending at a
        // time.
        mHandler.removeCallbacks(mReconnectRunnable);
        mHandler.postDelayed(mReconnectRunnable, (long) (1000 * latency));
        Log.d(TAG, "onConnectFail -> retry after " + latency + " seconds.");
    }

    private void stopReconnect() {
        mHandler.removeCallbacks(mReconnectRunnable);
    }

    Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Reconnect start.( " + (mConnectionRetryTimes + 1) + ")");
            // The counter rises after the attempt is started, so a failure reported for this
            // attempt already sees the new count when onConnectFail checks the limit.
            mProxy.connect(mType, mPeerAddress, mExtras);
            mConnectionRetryTimes++;
        }
    };

}
