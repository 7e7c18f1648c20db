/*
 * Runs as a foreground Android service that lets bound clients scan, connect, listen and exchange
 * text and files over several transport types through a binder interface. Each binder call maps
 * its int type to a TransportType and forwards to the matching Scanner or Connector from the
 * singleton managers; a missing one makes the call a silent no-op. Connector callbacks keep a
 * shared map of live connections keyed by connection id and turn transport events into
 * ProxyNotifier events for the registered callbacks. Text messages carry a "[msg]" header, the
 * receiver answers with "[msg-ack]" plus the same content, and that ack becomes the sender's
 * send-success event. onCreate must run first, since it sets up the managers and notifier that
 * every binder method uses.
 */
package com.braririo.lib.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.braririo.lib.net.core.Connector;
import com.braririo.lib.net.core.ConnectorManager;
import com.braririo.lib.net.core.Scanner;
import com.braririo.lib.net.core.ScannerManager;
import com.braririo.lib.net.core.UnderlyingConnection;
import com.braririo.lib.net.notification.NotificationBuilder;

import java.util.HashSet;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ConnectionManagerService extends Service {
    private static final String TAG = ConnectionManagerService.class.getSimpleName();

    /**
     * The two headers differ at their fifth character ("]" against "-"), so neither is a prefix of
     * the other and checkHeader can test them in either order.
     */
    private static final String HEADER_MSG = "[msg]";
    private static final String HEADER_MSG_ACK = "[msg-ack]";

    private ProxyNotifier mNotifier;

    private ScannerManager mScannerManager;
    private ConnectorManager mConnectorManager;

    /**
     * Synchronized because binder methods run on binder pool threads while connector callbacks add
     * and remove entries. Entries are put in onOpen, removed in onClose and onCloseReason, and all
     * dropped in onDestroy; sendMessage and sendFile only look ids up here.
     */
    private Map<String, UnderlyingConnection> mUnderlyingConnectionMap = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * A set, so binding the same peer id twice keeps one entry and a single unbind removes it.
     */
    private Set<String> mTargetComponentSet = Collections.synchronizedSet(new HashSet<>());

    private final IConnectionManagerService.Stub mBinder = new IConnectionManagerService.Stub() {

        @Override
        public void registerCallback(IConnectionManagerCallback callback) throws RemoteException {
            if (callback != null) {
                Log.d(TAG, "registerCallback: " + callback);
                mNotifier.addCallback(callback);
            }
        }

        @Override
        public void unregisterCallback(IConnectionManagerCallback callback) throws RemoteException {
            if (callback != null) {
                Log.d(TAG, "unregisterCallback: " + callback);
                mNotifier.removeCallback(callback);
            }
        }

        // Merges the connector's own extras into the caller's params before handing them to the
        // scanner. It throws if that connector is not initialized. If no scanner exists for the
        // type, the merged params are built and then dropped.
        @Override
        public void setScanParam(int type, ConnectParams extra) throws RemoteException {
            TransportType transportType = TransportType.fromIndex(type);
            Scanner scanner = mScannerManager.get(transportType);
            try {
                extra = setInternalParam(transportType, extra);
            } catch (RemoteException e) {
                throw new RemoteException("Connector doesn't initialize!");
            }
            if (scanner != null) {
                scanner.setScanParam(extra);
            }
        }

        // Same merge and initialization check as setScanParam, so a scan cannot start on a
        // transport whose connector is not ready.
        @Override
        public void startScan(int type, ConnectParams extra) throws RemoteException {
            TransportType transportType = TransportType.fromIndex(type);
            Scanner scanner = mScannerManager.get(transportType);
            try {
                extra = setInternalParam(transportType, extra);
            } catch (RemoteException e) {
                throw new RemoteException("Connector doesn't initialize!");
            }
            if (scanner != null) {
                scanner.startScan(extra);
            }
        }

        @Override
        public void stopScan(int type) throws RemoteException {
            TransportType transportType = TransportType.fromIndex(type);
            Scanner scanner = mScannerManager.get(transportType);
            if (scanner != null) {
                scanner.stopScan();
            }
        }

        // Unlike the scan calls, extra goes to the connector as given, without the connector's
        // internal params merged in.
        @Override
        public void connect(int type, String peerId, ConnectParams extra) throws RemoteException {
            TransportType transportType = TransportType.fromIndex(type);
            Log.d(TAG, "connect: [" + transportType.name() + "] " + peerId);
            Connector connector = mConnectorManager.get(transportType);
            if (connector != null) {
                connector.startConnect(peerId, extra);
            }
        }

        // connId is only logged; the connector for the type is told to stop without it, so the
        // call does not pick one connection out of the map.
        @Override
        public void disconnect(int type, String connId) throws RemoteException {
            TransportType transportType = TransportType.fromIndex(type);
            Log.d(TAG, "disconnect: [" + transportType.name() + "] " + connId);
            Connector connector = mConnectorManager.get(transportType);
            if (connector != null) {
                connector.stopConnect();
            }
        }

        @Override
        public void startListen(int type) throws RemoteException {
            TransportType tranType = TransportType.fromIndex(type);
            Log.v(TAG, "startListen " + tranType.name());
            Connector connector = mConnectorManager.get(tranType);
            if (connector != null) {
                connector.startListen();
            }
        }

        @Override
        public void stopListen(int type) throws RemoteException {
            TransportType tranType = TransportType.fromIndex(type);
            Log.v(TAG, "stopListen " + tranType.name());
            Connector connector = mConnectorManager.get(tranType);
            if (connector != null) {
                connector.stopListen();
            }
        }

        @Override
        public void bind(String peerId) throws RemoteException {
            mTargetComponentSet.add(peerId);
            Log.d(TAG, "bind " + peerId);
        }

        @Override
        public void unbind(String peerId) throws RemoteException {
            mTargetComponentSet.remove(peerId);
            Log.d(TAG, "unbind " + peerId);
        }

        // An unknown connId is only logged: no send-fail event reaches the callbacks.
        @Override
        public void sendMessage(String connId, String msg) throws RemoteException {
            UnderlyingConnection connection = mUnderlyingConnectionMap.get(connId);
            if (connection == null) {
                Log.e(TAG, "sendMessage: connection id not found: " + connId);
                return;
            }

            // Every outgoing text is prefixed with "[msg]" so the peer's receiveMessage accepts
            // it, e.g. "hi" goes out as "[msg]hi". Send failures are logged and reported as a send
            // failure, not thrown back to the caller.
            try {
                msg = addHeader(HEADER_MSG, msg);
                Log.v(TAG, ">>> Send to " + connection.getPeerName() + ": " + msg);
                connection.send(msg);
            } catch (Exception e) {
                Log.e(TAG, "Failed sending to " + connection.getPeerName() + ": " + msg, e);
                // msg already holds the header here, so it is stripped again and the callbacks see
                // the text the client passed in.
                mNotifier.notify(ProxyNotifier.EVENT_ON_SEND_FAIL, connection, removeHeader(HEADER_MSG, msg), ErrorCode.ERROR_UNKNOWN);
            }
        }

        @Override
        public void sendFile(String connId, String filePath, String fileName, String msg) throws RemoteException {
            // As with sendMessage, an unknown connId is logged and no event is raised.
            UnderlyingConnection connection = mUnderlyingConnectionMap.get(connId);
            if (connection == null) {
                Log.e(TAG, "sendFile: connection id not found: " + connId);
                return;
            }

            // Files are sent without a header. Completion is reported through onSendFileProgress,
            // not through an ack; a file that can't be sent is reported as a send failure.
            try {
                Log.v(TAG, ">>> Send to " + connection.getPeerName() + ": " + msg);
                connection.sendFile(filePath, fileName, msg);
            } catch (Exception e) {
                Log.e(TAG, "Failed sending to " + connection.getPeerName() + ": " + msg, e);
                mNotifier.notify(ProxyNotifier.EVENT_ON_SEND_FAIL, connection, msg, ErrorCode.ERROR_UNKNOWN);
            }
        }
    };

    private Scanner.Callback mScannerCallback = new Scanner.Callback() {

        @Override
        public void onScanned(ConnectableDevice device) {
        }
    };

    private Connector.Callback mConnectorCallback = new Connector.Callback() {
        // The connection is stored before any event goes out, so a client reacting to the connect
        // or accept event can already send on that id. A reused id replaces the older entry, and
        // an unknown status stores the connection without notifying anyone.
        @Override
        public void onOpen(UnderlyingConnection connection, int status) throws Exception {
            Log.d(TAG, "onOpen: add connection with id=" + connection.getId());
            mUnderlyingConnectionMap.put(connection.getId(), connection);
            switch (status) {
                case Connector.FLAG_OPEN_CONNECT:
                    mNotifier.notify(ProxyNotifier.EVENT_ON_CONNECT, connection);
                    break;
                case Connector.FLAG_OPEN_ACCEPT:
                    mNotifier.notify(ProxyNotifier.EVENT_ON_ACCEPT, connection);
                    break;
                default:
                    break;
            }
        }

        // The peerId argument is used as the map key, that is, as the connection id. The
        // connection is looked up before removal so the disconnect event can still carry it; an id
        // that is not in the map raises no event.
        @Override
        public void onClose(String peerId, TransportType transportType) throws Exception {
            Log.v(TAG, "onClose: connId=" + peerId);
            UnderlyingConnection connection = mUnderlyingConnectionMap.get(peerId);
            if (connection != null) {
                mNotifier.notify(ProxyNotifier.EVENT_ON_DISCONNECT, connection);
                mUnderlyingConnectionMap.remove(peerId);
            } else
                Log.w(TAG, "onClose: connId not found");
        }

        // Unlike onClose, the error event goes out whether or not the id is still in the map, and
        // only afterwards is the entry removed.
        @Override
        public void onCloseReason(UnderlyingConnection connection, TransportType transportType, String reason) throws Exception {
            Log.d(TAG, "onCloseReason: reason = " + reason);

            mNotifier.notify(ProxyNotifier.EVENT_ON_DISCONNECT_ERROR, connection, reason);

            UnderlyingConnection data = mUnderlyingConnectionMap.get(connection.getId());
            if (data != null) {
                mUnderlyingConnectionMap.remove(connection.getId());
            } else
                Log.w(TAG, "onCloseReason: connId not found");
        }

        // receiveMessage handles most failures itself, so only a JSONException reaches this catch.
        @Override
        public void onMessage(UnderlyingConnection connection, String message) throws Exception {
            Log.v(TAG, "onMessage: " + message);
            try {
                receiveMessage(connection, message);
            } catch (JSONException e) {
                Log.e(TAG, "onMessage", e);
            }
        }

        @Override
        public void onReceiveFileStart(UnderlyingConnection connection, String metadata) {
            Log.v(TAG, "onReceiveFileStart: metadata=" + metadata);
            try {
                mNotifier.notify(ProxyNotifier.EVENT_ON_RECEIVE_FILE_START, connection, metadata);
            } catch (RemoteException e) {
                Log.e(TAG, "onReceiveFileStart: failed to notify proxy file receiving start: ", e);
            }
        }

        @Override
        public void onReceiveFileProgress(UnderlyingConnection connection, String metadata, double progress) {
            Log.v(TAG, "onReceiveFileProgress: metadata=" + metadata + ", %=" + progress);
            try {
                mNotifier.notify(ProxyNotifier.EVENT_ON_RECEIVE_FILE_PROGRESS, connection, metadata, progress);
            } catch (RemoteException e) {
                Log.e(TAG, "onFile: failed to notify proxy file receiving progress: ", e);
            }
        }

        @Override
        public void onFileReceived(UnderlyingConnection connection, String filePath, String metadata) {
            Log.v(TAG, "onFile: path=" + filePath + ", metadata=" + metadata);
            try {
                mNotifier.notify(ProxyNotifier.EVENT_ON_FILE, connection, filePath, metadata);
            } catch (RemoteException e) {
                Log.e(TAG, "onFile: failed to notify proxy file received: " + filePath, e);
            }
        }

        // Only a progress of exactly 100.0 counts as done and is reported as a send success
        // carrying metadata, not filePath; every other value, 99.9 included, goes out as a
        // progress event. For example 50.0 gives a file-progress event, 100.0 a send-success
        // event.
        @Override
        public void onSendFileProgress(UnderlyingConnection connection, String filePath, String metadata, double progress) {
            Log.v(TAG, "onFileProgress: path=" + filePath + ", metadata=" + metadata + ", %=" + progress);
            try {
                if (progress == 100.0) {
                    // Send file complete, map this event to success of sending message
                    mNotifier.notify(ProxyNotifier.EVENT_ON_SEND_SUCCESS, connection, metadata);
                } else {
                    mNotifier.notify(ProxyNotifier.EVENT_ON_FILE_PROGRESS, connection,
                            filePath, metadata, progress);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "onFileProgress: failed to notify proxy sending progress: " + filePath, e);
            }
        }

        @Override
        public void onError(UnderlyingConnection connection, int errorCode) throws Exception {
            Log.e(TAG, "onError: msg=" + errorCode);
            mNotifier.notify(ProxyNotifier.EVENT_ON_ERROR, connection, errorCode);
        }
    };


    /**
     * startForeground is called before the managers are set up, keeping the service in the
     * foreground from creation. The scanner manager gets the application context while the
     * connector manager gets the service itself, each with its callback.
     */
    @Override
    public void onCreate() {
        final int myPid = android.os.Process.myPid();
        super.onCreate();
        Log.d(TAG, "onCreate: pid=" + myPid);
        startForeground(NotificationBuilder.getNotificationId(), NotificationBuilder.getNotification(this));

        mScannerManager = ScannerManager.getInstance();
        mScannerManager.initialize(getApplicationContext(), mScannerCallback);
        mConnectorManager = ConnectorManager.getInstance();
        mConnectorManager.initialize(this, mConnectorCallback);
        mNotifier = ProxyNotifier.getInstance();
    }

    /**
     * Connections are dropped from the map without disconnect events, and only then are both
     * managers deinitialized.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mUnderlyingConnectionMap.clear();
        mScannerManager.deinitialize();
        mConnectorManager.deinitialize();
        super.onDestroy();
    }

    /**
     * START_STICKY asks the system to restart the service after it is killed; the foreground
     * notification is posted again on each start command.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand");
        startForeground(NotificationBuilder.getNotificationId(), NotificationBuilder.getNotification(this));
        return START_STICKY;
    }

    /**
     * A null extra becomes an empty ConnectParams. The connector's extras are then put into
     * extra's map, so on a shared key the connector's value wins: caller {a:1} with connector
     * {a:2, b:3} yields {a:2, b:3}.
     */
    private ConnectParams setInternalParam(TransportType type, ConnectParams extra) throws RemoteException {
        if (extra == null) {
            extra = new ConnectParams();
        }

        Connector connector = mConnectorManager.get(type);
        if (!connector.isInitialized()) {
            throw new RemoteException("Connector doesn't initialize!");
        }

        ConnectParams dataMap = connector.getExtra();
        if (dataMap != null) {
            extra.getMap().putAll(dataMap.getMap());
        }

        return extra;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Strip the header of an incoming message, notify the proxy and acknowledge plain messages
     *
     * @param message raw message including its header
     */
    private void receiveMessage(UnderlyingConnection connection, String message) throws JSONException {
        // Trace: "[msg]hi" gives header "[msg]" and content "hi", so the callbacks get a message
        // event with "hi" and "[msg-ack]hi" is sent back. When the sender's side receives
        // "[msg-ack]hi", its callbacks get a send-success event with "hi". An empty message or one
        // without a known header is logged and dropped.
        String header = checkHeader(message);
        if (TextUtils.isEmpty(header)) {
            Log.w(TAG, "receiveMessage: no header");
            return;
        }

        String content = removeHeader(header, message);
        Log.v(TAG, "receiveMessage: header=" + header + ", msg=" + content);
        try {
            if (header.equals(HEADER_MSG)) {
                // Notify messaging to proxy
                Log.v(TAG, "receiveMessage: notify proxy a message arrived");
                // The ack is sent only after this notify succeeds; if notifying throws a
                // RemoteException, the sender never gets an ack for this message.
                mNotifier.notify(ProxyNotifier.EVENT_ON_MESSAGE, connection, content);

                // Send ack to sender
                content = addHeader(HEADER_MSG_ACK, content);
                Log.v(TAG, ">>> Send to " + connection.getPeerName() + ": " + content);
                connection.send(content);
            } else if (header.equals(HEADER_MSG_ACK)) {
                // Notify sent msg ack to proxy
                Log.v(TAG, "receiveMessage: notify proxy the sending was successfully");
                mNotifier.notify(ProxyNotifier.EVENT_ON_SEND_SUCCESS, connection, content);
            } else {
                Log.w(TAG, "receiveMessage: receive " + content);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "receiveMessage: failed to notify proxy", e);
        } catch (Exception e) {
            Log.e(TAG, "receiveMessage: failed to start message: " + content, e);
        }
    }

    /**
     * Plain concatenation: ("[msg]", "hi") gives "[msg]hi".
     */
    private String addHeader(String header, String message) {
        return header + message;
    }

    /**
     * Only the header's length is used, so the caller must already know the message starts with
     * that header, as checkHeader or addHeader ensures.
     */
    private String removeHeader(String header, String message) {
        return message.substring(header.length());
    }

    /**
     * Returns one of the two header constants themselves, so receiveMessage can compare with
     * equals; null means empty input or no known prefix.
     */
    private String checkHeader(String message) {
        if (TextUtils.isEmpty(message)) {
            Log.w(TAG, "checkHeader: unrecognized message: " + message);
            return null;
        }

        if (message.startsWith(HEADER_MSG)) {
            return HEADER_MSG;
        } else if (message.startsWith(HEADER_MSG_ACK)) {
            return HEADER_MSG_ACK;
        } else {
            Log.w(TAG, "checkHeader: unrecognized message: " + message);
            return null;
        }
    }
}
