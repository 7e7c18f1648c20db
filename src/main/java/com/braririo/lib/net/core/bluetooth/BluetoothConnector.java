/*
 * Provides the Bluetooth RFCOMM transport. On initialize it registers a receiver for
 * adapter-state, pairing and bond broadcasts and, if the adapter is on, starts a ServerThread that
 * accepts incoming sockets and a ConnectThread that dials out. Both threads wrap each socket in a
 * BluetoothConnection and hand it to the shared callback through onOpen, with an accept or a
 * connect flag. Adapter on and off broadcasts start or tear down the two threads, so the connector
 * follows the radio state. A connect to an unbonded peer first calls createBond, records the
 * peer's address and name, and resumes from the receiver's bond listener once bonding succeeds; a
 * failed bond is reported through onError.
 */
package com.braririo.lib.net.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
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
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class BluetoothConnector extends Connector {
    private static final String TAG = "BluetoothConnector";
    /**
     * The server registers this UUID through listenUsingRfcommWithServiceRecord and the client
     * looks it up through createRfcommSocketToServiceRecord, so both ends must share the same
     * value.
     */
    private static final UUID BT_SERVICE_UUID = UUID.fromString("53e01d20-7147-11e3-981f-0800200c9a66");
    private static final String BT_SERVICE_NAME = "BtService";

    private BluetoothAdapter mAdapter;
    private ServerThread mServerThread;
    private BluetoothEventReceiver mEventReceiver;
    /**
     * Address of the peer being bonded, set by ConnectThread.connect only for unbonded devices;
     * the receiver uses it to ignore pairing and bond broadcasts for every other device.
     */
    private String mConnectingPeerAddress;
    private String mConnectingPeerName;
    private ConnectThread mConnectThread;
    /**
     * Driven by the receiver on STATE_ON and STATE_OFF: onEnabled creates and starts whichever
     * thread is missing or not running, and onDisabled terminates and clears both.
     */
    private OnStateChangeListener mOnBtStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onEnabled() {
            if (mServerThread == null) {
                mServerThread = new ServerThread(BluetoothConnector.this);
            }
            if (!mServerThread.isAlive()) {
                mServerThread.start();
            }
            // The receiver is passed in so the connect thread can register its bond listener on
            // the same object that sees the bond broadcasts.
            if (mConnectThread == null) {
                mConnectThread = new ConnectThread(BluetoothConnector.this, mEventReceiver);
            }
            if (!mConnectThread.isAlive()) {
                mConnectThread.start();
            }
        }

        @Override
        public void onDisabled() {
            if (mServerThread != null && mServerThread.isAlive()) {
                mServerThread.terminate();
            }
            // Each field is cleared even when its thread had already stopped, so the next
            // onEnabled builds a new thread; a Java Thread cannot be started twice.
            mServerThread = null;
            if (mConnectThread != null && mConnectThread.isAlive()) {
                mConnectThread.terminate();
            }
            mConnectThread = null;
        }
    };

    public BluetoothConnector(Context context, Callback callback) {
        super(context, TransportType.Bluetooth, BluetoothConnector.class.getName(), callback);
    }

    @Override
    public void onInitialize() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mEventReceiver = new BluetoothEventReceiver();
        mEventReceiver.setOnStateChangeListener(mOnBtStateChangeListener);
        registerBluetoothEventReceiver();

        // The receiver is registered before this check, so when the adapter is off now a later
        // STATE_ON broadcast still starts both threads through mOnBtStateChangeListener.
        if (!isBluetoothReady()) {
            Log.e(TAG, "Bluetooth not ready!");
            return;
        }

        mServerThread = new ServerThread(this);
        mServerThread.start();

        mConnectThread = new ConnectThread(this, mEventReceiver);
        mConnectThread.start();

    }

    @Override
    public void onDeinitialize() {
        // With no adapter only the receiver is unregistered; clearing mAdapter below sends a
        // repeated call down this path as well.
        if (mAdapter == null) {
            unregisterBluetoothEventReceiver();
            return;
        }
        mAdapter = null;

        unregisterBluetoothEventReceiver();

        if (mServerThread != null && mServerThread.isAlive()) {
            mServerThread.terminate();
        }
        mServerThread = null;

        if (mConnectThread != null && mConnectThread.isAlive()) {
            mConnectThread.terminate();
        }
        mConnectThread = null;
    }

    /**
     * Reads the default adapter afresh instead of mAdapter, so the static ServerThread can call
     * it; false when the device has no Bluetooth or it is switched off.
     */
    private static boolean isBluetoothReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Log.e(TAG, "isBluetoothReady: BT not available!");
            return false;
        }

        if (!adapter.isEnabled()) {
            Log.e(TAG, "isBluetoothReady: BT not enabled!");
            return false;
        }

        return true;
    }

    @Override
    public void startListen() {

    }

    @Override
    public void stopListen() {

    }

    @Override
    public void startConnect(String address, ConnectParams params) {
        Log.d(TAG, "startConnect: connect to " + address);
        // mConnectThread stays null until Bluetooth is on, so a connect requested earlier is
        // dropped with a log rather than queued; params is not used on this path.
        if (mConnectThread == null) {
            Log.e(TAG, "startConnect: Bluetooth not ready");
            return;
        }
        mConnectThread.connect(address);
    }

    @Override
    public void stopConnect() {
        // Affects only the last connection opened by actualConnect; a bonding that is still in
        // progress is left running.
        if (mConnectThread != null) {
            mConnectThread.stopConnect();
        }
    }

    private void registerBluetoothEventReceiver() {
        Log.d(TAG, "registerPairEventReceiver");

        // The filter covers exactly the three actions that BluetoothEventReceiver.onReceive
        // handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mContext.registerReceiver(mEventReceiver, filter);
    }

    private void unregisterBluetoothEventReceiver() {
        Log.d(TAG, "unregisterPairEventReceiver");
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a repeated deinitialize; that case is logged and ignored.
        try {
            mContext.unregisterReceiver(mEventReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public ConnectParams getExtra() {
        return null;
    }

    /**
     * Called from BluetoothEventReceiver only when the adapter reaches STATE_ON or STATE_OFF; the
     * turning-on and turning-off states do not reach it.
     */
    interface OnStateChangeListener {
        void onEnabled();

        void onDisabled();
    }

    /**
     * One-shot callback: the receiver clears it after the first BOND_BONDED broadcast for the
     * connecting peer.
     */
    interface OnBondListener {
        void onBonded();
    }

    /**
     * An inner, non-static class so it can read the connector's context and callback and the
     * connecting peer's address and name.
     */
    private class BluetoothEventReceiver extends BroadcastReceiver {
        boolean mIsAutoPairEnabled;
        OnStateChangeListener mStateChangeListener;
        OnBondListener mOnBondListener;

        BluetoothEventReceiver() {
            // Auto-pairing is enabled only for a system app, because setPairingConfirmation needs
            // a privileged Bluetooth permission on Android.
            mIsAutoPairEnabled = DeviceUtil.isSystemApp(mContext.getApplicationInfo());
            Log.d(TAG, "Auto pairing is " + (mIsAutoPairEnabled ? "enabled" : "disable"));
        }

        void setOnStateChangeListener(OnStateChangeListener listener) {
            mStateChangeListener = listener;
        }

        void setOnBondListener(OnBondListener listener) {
            mOnBondListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action: " + action);

            // Read for every action; ACTION_STATE_CHANGED carries no device, so the value is null
            // in that case and is not used there.
            BluetoothDevice bondedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // With the -1 default, an intent without the extra matches neither branch, and
                    // intermediate turning states are ignored the same way.
                    int stateCode = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (BluetoothAdapter.STATE_OFF == stateCode) {
                        Log.d(TAG, "Bluetooth turned off");
                        if (mStateChangeListener != null) {
                            mStateChangeListener.onDisabled();
                        }
                    } else if (BluetoothAdapter.STATE_ON == stateCode) {
                        Log.d(TAG, "Bluetooth turned on");
                        if (mStateChangeListener != null) {
                            mStateChangeListener.onEnabled();
                        }
                    }
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    if (!mIsAutoPairEnabled) {
                        Log.d(TAG, "AutoPair is disabled, ignore this event");
                        break;
                    }
                    // Only pairing requests for the peer that ConnectThread is bonding are
                    // answered; mConnectingPeerAddress stays null until the first connect to an
                    // unbonded device, so every request is skipped before that.
                    if (bondedDevice == null || !bondedDevice.getAddress().equals(mConnectingPeerAddress)) {
                        break;
                    }
                    try {
                        // The key defaults to 0 when the extra is missing and is sent as its
                        // decimal text, so a key of 123456 becomes the UTF-8 bytes of "123456".
                        int pin = intent.getIntExtra(
                                BluetoothDevice.EXTRA_PAIRING_KEY, 0);

                        Log.d(TAG, "BluetoothEventReceiver: pin=" + pin + " , bonded=" + bondedDevice.getName());
                        bondedDevice.setPin(String.valueOf(pin).getBytes("UTF-8"));
                        bondedDevice.setPairingConfirmation(true);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "Error occurs when trying to auto pair", e);
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    if (bondedDevice == null || !bondedDevice.getAddress().equals(mConnectingPeerAddress)) {
                        break;
                    }
                    // Uses the device's current bond state instead of the bond-state extra carried
                    // by the broadcast.
                    int mode = bondedDevice.getBondState();
                    if (BluetoothDevice.BOND_BONDING == mode) {
                        Log.d(TAG, "Bonding process is still working");
                    } else if (BluetoothDevice.BOND_BONDED == mode) {
                        Log.d(TAG, "Bonding process was successful");
                        // Clearing the listener after one call keeps a later BOND_BONDED broadcast
                        // for the same peer from posting a second actualConnect.
                        if (mOnBondListener != null) {
                            mOnBondListener.onBonded();
                            mOnBondListener = null;
                        }
                    } else if (BluetoothDevice.BOND_NONE == mode) {
                        Log.e(TAG, "Bonding process failed");

                        // The product name comes from a system property on this device, with
                        // "error" when unset; notifyAcceptance and actualConnect use the same
                        // lookup.
                        SystemPropertyUtil systemProp = new SystemPropertyUtil();
                        String productName = systemProp.get("ro.nuwa.product.name", "error");

                        ConnectableDevice peerDevice = new ConnectableDevice(mConnectingPeerName, productName,
                                TransportType.Bluetooth, mConnectingPeerAddress);

                        try {
                            // No socket exists after a failed bond, so onError receives a
                            // placeholder connection that carries only the peer device; exceptions
                            // from the callback are caught so the receiver keeps working.
                            mCallback.onError(createFakeConnection(peerDevice), ErrorCode.ERROR_BLUETOOTH_BONDING_FAILED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "Unknown state code: " + mode);
                    }
                    break;
            }
        }

        /**
         * Built with null or empty arguments except the transport and the peer device; sending and
         * releasing do nothing and isSocketAvailable reports false, so the object serves only to
         * identify the peer.
         */
        private UnderlyingConnection createFakeConnection(ConnectableDevice peerDevice) {

            return new UnderlyingConnection(TransportType.Bluetooth, null, "", null,
                    peerDevice, null) {
                @Override
                protected void onSendPackedData(byte[] data) throws Exception {

                }

                @Override
                protected void onSendMessage(String message) throws Exception {

                }

                @Override
                protected void onReleaseResources(int reason) {

                }

                @Override
                protected boolean isSocketAvailable() {
                    return false;
                }
            };
        }
    }

    /**
     * Runs a blocking accept loop on an RFCOMM server socket in its own thread; being static, it
     * reaches the connector only through mConnector.
     */
    private static class ServerThread extends HandlerThread {
        private BluetoothConnector mConnector;
        /**
         * Set by terminate() so the outer loop in run() stops instead of opening a new server
         * socket.
         */
        private boolean mTerminated = false;
        private BluetoothServerSocket mServerSocket;

        ServerThread(BluetoothConnector connector) {
            super(ServerThread.class.getSimpleName());
            mConnector = connector;
        }

        /**
         * The order matters: the flag is set first so run() does not reopen a socket, then the
         * server socket is closed so a blocked accept() throws and leaves the inner loop, then the
         * thread is interrupted and its looper quit.
         */
        void terminate() {
            Log.d(TAG, "Terminate BT server thread");
            mTerminated = true;
            shutdown();
            interrupt();
            quit();
        }

        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            // Each round opens a server socket and accepts until accept fails, then closes it and
            // starts over unless terminated; a return when Bluetooth is off or the socket cannot
            // be created ends the thread without running the looper.
            while (!mTerminated) {
                if (!BluetoothConnector.isBluetoothReady()) {
                    Log.e(TAG, "BT not ready, cannot start server");
                    return;
                }

                BluetoothServerSocket serverSocket;
                try {
                    // The reference is also kept in mServerSocket so that shutdown(), called from
                    // another thread, can close it.
                    serverSocket = mServerSocket = adapter.
                            listenUsingRfcommWithServiceRecord(BT_SERVICE_NAME, BT_SERVICE_UUID);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to create a RFCOMM socket", e);
                    return;
                }

                if (serverSocket == null) {
                    Log.e(TAG, "No server socket instance");
                    return;
                }

                Log.d(TAG, "BT server starts");
                // Read the field once per round, since terminate() may clear it from another thread
                while ((serverSocket = mServerSocket) != null) {
                    try {
                        // accept() blocks until a peer connects; each socket is handed off and the
                        // loop waits again, so several peers can connect through one server
                        // socket.
                        BluetoothSocket socket = serverSocket.accept();
                        Log.v(TAG, "Ccheck accepted connection: " + socket.toString());
                        notifyAcceptance(socket);
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to accept connection", e);
                        break;
                    }
                }

                // Closes and clears the socket before the outer loop possibly opens a new one.
                shutdown();
                Log.d(TAG, "BT server stops");
            }
            super.run();
        }

        /**
         * Wraps an accepted socket in a BluetoothConnection and reports it with FLAG_OPEN_ACCEPT;
         * when the peer reports no UUIDs or there is no callback the socket is closed instead, and
         * otherwise it is handed to the connection.
         */
        void notifyAcceptance(BluetoothSocket socket) throws IOException {
            BluetoothDevice remoteDevice = socket.getRemoteDevice();
            String address = remoteDevice.getAddress();
            String name = remoteDevice.getName();

            SystemPropertyUtil systemProp = new SystemPropertyUtil();
            String productName = systemProp.get("ro.nuwa.product.name", "error");

            ConnectableDevice peerDevice = new ConnectableDevice(name, productName, TransportType.Bluetooth, address);

            Log.d(TAG, "onAccept: peer address=" + address + ", name=" + name);
            ParcelUuid[] uuids = remoteDevice.getUuids();
            if (uuids == null || uuids.length == 0) {
                Log.e(TAG, "onAccept: no peer UUID, close socket");
                socket.close();
                return;
            }
            // The first of the peer's cached service UUIDs is passed to BluetoothConnection as its
            // UUID string.
            String deviceUUID = uuids[0].getUuid().toString();

            if (mConnector.mCallback == null) {
                Log.d(TAG, "onAccept: callback is null, close socket");
                socket.close();
                return;
            }
            ConnectableDevice localDevice = new ConnectableDevice(DeviceUtil.getDeviceName(mConnector.getContext()), productName,
                    TransportType.Bluetooth, DeviceUtil.getBluetoothLocalAddress());
            BluetoothConnection connection = new BluetoothConnection(mConnector.getContext(),
                    deviceUUID, localDevice, peerDevice,
                    socket, mConnector.mCallback);
            try {
                // Exceptions from onOpen are caught so a failing callback does not end the accept
                // loop.
                mConnector.mCallback.onOpen(connection, FLAG_OPEN_ACCEPT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Reads the field once so a concurrent clear cannot cause a null dereference; a second
         * call finds null and returns at once.
         */
        void shutdown() {
            BluetoothServerSocket serverSocket = mServerSocket;
            if (serverSocket == null) {
                return;
            }
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close server socket", e);
            }
            mServerSocket = null;
        }
    }

    /**
     * Runs outgoing connects one at a time on its own looper: connect() posts a task that either
     * starts bonding and leaves actualConnect to the bond listener, or connects right away when
     * the device is already bonded.
     */
    private static class ConnectThread extends HandlerThread {

        private Handler mHandler;
        private BluetoothConnector mConnector;
        /**
         * Holds only the latest connection opened by actualConnect; stopConnect closes that one.
         */
        private BluetoothConnection mConnection;
        private BluetoothEventReceiver mEventReceiver;

        ConnectThread(BluetoothConnector connector, BluetoothEventReceiver receiver) {
            super(ConnectThread.class.getSimpleName());
            mConnector = connector;
            mEventReceiver = receiver;
        }

        void terminate() {
            Log.d(TAG, "Terminate BT connect thread");
            stopConnect();
            interrupt();
            quit();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();

            // Binds the handler to this thread's looper so posted connect tasks, including the
            // blocking socket connect, run here and not on the caller's thread.
            mHandler = new Handler(getLooper());
        }

        void connect(final String address) {
            // connect() may be called before onLooperPrepared has run; getLooper() waits until the
            // looper exists, so the handler can be created here instead.
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    final BluetoothDevice device = adapter.getRemoteDevice(address);
                    if (device == null) {
                        Log.e(TAG, "connect: no device instance");
                        return;
                    }

                    // A device that is still in BOND_BONDING matches neither branch, so the
                    // request is dropped.
                    if (BluetoothDevice.BOND_NONE == device.getBondState()) {
                        // Recorded so the receiver reacts to pairing requests and bond changes for
                        // this peer only.
                        mConnector.mConnectingPeerAddress = device.getAddress();
                        mConnector.mConnectingPeerName = device.getName();

                        mEventReceiver.setOnBondListener(new OnBondListener() {
                            @Override
                            public void onBonded() {
                                // The bond broadcast arrives on the receiver's thread, so the
                                // blocking connect is posted back to this thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        actualConnect(device);
                                    }
                                });
                            }
                        });
                        Log.d(TAG, "connect: start pairing...");
                        device.createBond();
                    } else if (BluetoothDevice.BOND_BONDED == device.getBondState()) {
                        actualConnect(device);
                    }
                }
            });
        }

        /**
         * socket.connect() blocks until the peer's server listening on BT_SERVICE_UUID accepts the
         * connection or the attempt fails.
         */
        void actualConnect(BluetoothDevice device) {
            String name = device.getName();
            String address = device.getAddress();

            try {
                final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BT_SERVICE_UUID);
                Log.v(TAG, "actualConnect: peer address=" + address + ", name=" + name);
                if (socket == null) {
                    Log.e(TAG, "actualConnect: error opening connection");
                    return;
                }
                // A failed connect closes the socket before the exception is rethrown, so the
                // outer catch only has to log it.
                try {
                    socket.connect();
                } catch (IOException e) {
                    closeQuietly(socket);
                    throw e;
                }

                SystemPropertyUtil systemProp = new SystemPropertyUtil();
                String productName = systemProp.get("ro.nuwa.product.name", "error");

                ConnectableDevice peerDevice = new ConnectableDevice(name, productName, TransportType.Bluetooth, address);

                // Uses the same rule as the accept path: with no peer UUIDs or no callback the
                // socket is closed and nothing is reported.
                ParcelUuid[] uuids = socket.getRemoteDevice().getUuids();
                if (uuids == null || uuids.length == 0 || mConnector.mCallback == null) {
                    Log.e(TAG, "actualConnect: no peer UUID or callback, close socket");
                    closeQuietly(socket);
                    return;
                }
                String uuid = uuids[0].getUuid().toString();
                ConnectableDevice localDevice = new ConnectableDevice(DeviceUtil.getDeviceName(mConnector.getContext()),
                        productName, TransportType.Bluetooth, DeviceUtil.getBluetoothLocalAddress());

                mConnection = new BluetoothConnection(mConnector.getContext(),
                        uuid, localDevice, peerDevice,
                        socket, mConnector.mCallback);

                // This path reports FLAG_OPEN_CONNECT and the accept path FLAG_OPEN_ACCEPT, so the
                // callback can tell the two kinds of connection apart.
                mConnector.mCallback.onOpen(mConnection, FLAG_OPEN_CONNECT);
            } catch (IOException e) {
                Log.e(TAG, "", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Logs a close failure instead of throwing, so it can be used on error paths.
         */
        private static void closeQuietly(BluetoothSocket socket) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close socket", e);
            }
        }

        /**
         * Does nothing until actualConnect has opened a connection.
         */
        void stopConnect() {
            if (mConnection != null) {
                Log.v(TAG, "stopConnect");
                mConnection.close(FLAG_CLOSE_LOCAL);
            }
        }
    }
}
