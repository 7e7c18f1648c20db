/*
 * Keeps the app linked to its stored Robot over two transports: a local Wifi link, found by
 * scanning for a device whose id matches the robot, and an Internet link to a relay server built
 * from push info, mibo id and access token. connect() sets CONNECTING and starts both attempts.
 * The connect callback stores the resulting links, closes the Internet link once a live Wifi link
 * exists, and moves the shared ConnectivityStateManager, which notifies the registered listeners.
 * Drops, errors, network broadcasts and property changes lead back into connect(), often through
 * delayed tasks on RxJava's single scheduler. init() must run before connect(), disconnect() or
 * monitor(), since they use the context, manager and properties it stores.
 */
package com.braririo.android.kiwigarden.data.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.push.PushInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton from getInstance(); its mutable fields are read and written by the
 * callbacks, the broadcast receiver and tasks run on Schedulers.single().
 */
public class AutoConnectHelper {

    private static final String TAG = AutoConnectHelper.class.getSimpleName();
    private static final int SCANNING_PERIOD_SECONDS = 3;
    private static final int ATTEMPT_CONNECT_PERIOD_SECONDS = 10;

    private static final int TRANSPORT_TYPE_WIFI = 0;
    private static final int TRANSPORT_TYPE_INTERNET = 1;

    private Context mAppContext;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;

    /**
     * Current link per transport, set by onConnected or monitor() and cleared by onDisconnected;
     * getAvailableConnection() prefers Wifi when both are alive.
     */
    private Connection mWifiConnection;
    private Connection mInternetConnection;

    /**
     * True from startScan in scanAndConnectRobot() until a match, the 3-second timeout or
     * disconnect() stops the scan; onScanned ignores results while it is false, so a later
     * matching device cannot start a second connect.
     */
    private boolean mScanning;
    /**
     * Set by disconnect() so reconnectLater() queues no retry after a requested shutdown; cleared
     * again by connect() and onConnected.
     */
    private boolean mDisconnectRequested;
    /**
     * Target device: onScanned matches scanned Wifi ids against its id and writes the found name
     * and address back into it.
     */
    private Robot mRobot;
    /**
     * Cached push info, reloaded by init() and on a PUSH_INFO change;
     * createInternetConnectParams() reads the property afresh instead of this field.
     */
    private PushInfo mPushInfo;

    /**
     * Pending delayed connect() from reconnectLater(); while non-null, further drops do not queue
     * another one.
     */
    private Disposable mReconnectDisposable;
    /**
     * Pending CONNECTING timeout from countDownReconnectAttempts(); when it fires the state falls
     * back to DISCONNECTED.
     */
    private Disposable mAttemptConnectCountDownDisposable;
    /**
     * Pending 3-second scan stop from countDownScanning().
     */
    private Disposable mScanCountDownDisposable;

    /**
     * Pending 5-second retry queued by connect() while an attempt is still CONNECTING; each new
     * call disposes the old one, so at most one such retry waits.
     */
    private Disposable mConnectAgainDisposable;

    private static final String KEY_PORT = "port";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MIBO_ID = "miboId";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_SECURITY_TOKEN = "security_token";

    /**
     * Receives the results of both connect attempts and turns them into tracked links and state
     * changes.
     */
    private ConnectionManager.ConnectCallback mConnectCallback = new ConnectionManager.ConnectCallback() {
        @Override
        public void onConnected(Connection connection) throws Exception {
            Logger.d("onConnected Type = " + connection.getType());
            mDisconnectRequested = false;
            if (TransportType.Wifi == connection.getType()) {
                Log.d(TAG, "onConnected: Wifi");
                mWifiConnection = connection;
            } else if (TransportType.Internet == connection.getType()) {
                Log.d(TAG, "onConnected: Internet");
                mInternetConnection = connection;
            }

            // Wifi takes precedence: once a live Wifi link exists, the relay link is closed and
            // forgotten, whichever of the two connected last.
            if (mWifiConnection != null && mWifiConnection.isAlive() && mInternetConnection != null) {
                Logger.d("close Internet connection");
                mConnectionManager.disconnect(mInternetConnection);
                mInternetConnection = null;
            }

            // Incoming data on this link goes to the application's callback; the cast requires the
            // stored application context to be a KGApplication.
            mConnectionManager.addReceiveDataCallback(connection, ((KGApplication) mAppContext).getAppReceiveDataCallback());
            // setState ignores a repeat, so a second transport connecting does not notify
            // listeners again.
            mStateManager.setState(ConnectivityStateManager.STATE_CONNECTED);
        }

        @Override
        public void onDisconnected(Connection connection, String reason) throws Exception {
            Logger.d("onDisconnected: connection getType = " + connection.getType() + ", reason = " + reason);
            // The state falls to DISCONNECTED and a retry is queued only when the other transport
            // is also gone; losing one of two links leaves the state unchanged. Any exception here
            // is logged and dropped.
            try {
                if (TransportType.Wifi == connection.getType()) {
                    Log.d(TAG, "onDisconnected: Wifi");
                    mWifiConnection = null;
                    if (mInternetConnection == null) {
                        mStateManager.setState(ConnectivityStateManager.STATE_DISCONNECTED);
                        reconnectLater();
                    }
                } else if (TransportType.Internet == connection.getType()) {
                    Log.d(TAG, "onDisconnected: Internet");
                    mInternetConnection = null;
                    if (mWifiConnection == null) {
                        mStateManager.setState(ConnectivityStateManager.STATE_DISCONNECTED);
                        reconnectLater();
                    }
                }
                // Runs after either branch so the closed link no longer feeds the app callback.
                mConnectionManager.removeReceiveDataCallback(connection);
            } catch (Exception e) {
                Log.d(TAG, "onDisconnected: " + e.toString());
            }
        }

        @Override
        public void onError(Connection connection, int code) throws Exception {
            Logger.e("code = " + code);
            Logger.d("Try reconnecting after 10 seconds");
            // A retry of connect() is queued 5 seconds out before the failed link is closed;
            // connect() returns early if the state is CONNECTED by then, or defers again if it is
            // CONNECTING.
            Schedulers.single().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 5, TimeUnit.SECONDS);
            mConnectionManager.disconnect(connection);
        }
    };

    /**
     * Handles results of the scan started by scanAndConnectRobot(); any exception while handling
     * one device is logged and dropped.
     */
    private ConnectionManager.ScanCallback mScanCallback = new ConnectionManager.ScanCallback() {
        @Override
        public void onScanned(ConnectableDevice device) {
            try {
                Log.d(TAG, "onScanned: " + device);
                //Filter Wifi
                if (TransportType.Wifi == device.getType() &&
                        mRobot != null &&
                        device.getId() != null &&
                        device.getId().equals(mRobot.getId()) &&
                        mScanning) {
                    // Reached only for a Wifi device whose id equals the stored robot's id while
                    // mScanning is still true. The extra map is appended to the log message and,
                    // when present, checked for a matching mibo id.
                    String message = ",ConnectorPort = " + device.getConnectorPort();
                    Map<String, String> extra = device.getExtra();
                    if (extra != null) {
                        for (Map.Entry<String, String> entry : extra.entrySet()) {
                            message += "," + entry.getKey() + "=" + entry.getValue();
                        }
                        // Skip the robot when its advertised mibo id differs from the stored one
                        String miboIdLocal = mAppProperties.getProperty(PropertyKey.MIBO_ID);
                        String miboIdRemote = extra.get("mibo_id");
                        // TextUtils.equals treats two nulls as equal, so a device without mibo_id
                        // passes only when no MIBO_ID is stored. With no extra map at all this
                        // check is skipped.
                        if(!TextUtils.equals(miboIdLocal, miboIdRemote)) {
                            Log.d(TAG, "mibo id unequal" +
                                    " self = " + miboIdLocal +
                                    ", device = " + miboIdRemote);
                            return;
                        }
                    }
                    Log.d(TAG, "found robot" + message + ", connecting to it...");

                    // The scan is stopped and the flag cleared before connecting, so further
                    // matches from the same scan are ignored.
                    mConnectionManager.stopScan(TransportType.Wifi);
                    mScanning = false;
                    mRobot.setDisplayName(device.getName());
                    mRobot.setIpAddress(device.getAddress());
                    // Saving the robot fires the ROBOT property listener; since mRobot is non-null
                    // and its id is unchanged, that listener does not re-run init().
                    mAppProperties.setProperty(PropertyKey.ROBOT, mRobot);
                    // A null or empty connector port uses the plain connect; otherwise the port is
                    // passed under the "port" key.
                    if (TextUtils.isEmpty(device.getConnectorPort())) {
                        mConnectionManager.connect(TransportType.Wifi, device.getAddress(), mConnectCallback);
                    } else {
                        ConnectParams params = new ConnectParams();
                        params.addParam(KEY_PORT, device.getConnectorPort());
                        mConnectionManager.connect(TransportType.Wifi, device.getAddress(), params, mConnectCallback);
                    }
                }
            }catch (Exception e) {
                Log.e(TAG, "onScanned: ", e);
            }
        }
    };

    /**
     * Each CONNECTIVITY_ACTION broadcast calls connect(), which returns at once when connected and
     * defers by 5 seconds when still connecting.
     */
    private final BroadcastReceiver mConnectivityStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.d("CONNECTIVITY_ACTION change");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                connect();
            }
        }
    };

    /**
     * Single state holder for this helper; every transition goes through its setState, so
     * listeners and the CONNECTING timeout stay in step.
     */
    private ConnectivityStateManager mStateManager = new ConnectivityStateManager(this);

    /**
     * Watches PUSH_INFO and ROBOT so new credentials or a new robot restart the connection without
     * a caller.
     */
    private AppProperties.OnPropertyChangeListener mOnPropertyChangeListener = new AppProperties.OnPropertyChangeListener() {
        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            return new PropertyKey[]{PropertyKey.PUSH_INFO, PropertyKey.ROBOT};
        }

        @Override
        public void onChange(PropertyKey key) {
            if (key.equals(PropertyKey.PUSH_INFO)) {
                mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
                // Only the relay link is started, and only while no Wifi link exists, since a live
                // Wifi link makes onConnected close the relay link anyway.
                if (mPushInfo != null && mWifiConnection == null) {
                    connectToRelayServer();
                }
            } else if (key.equals(PropertyKey.ROBOT)) {
                Robot robot = mAppProperties.getProperty(PropertyKey.ROBOT);
                // A re-init runs when there was no robot before or the stored robot's id changed;
                // a null new robot replacing an existing one, or the same id, changes nothing.
                // init() reloads mRobot and mPushInfo and, given the same context and properties,
                // registers neither the receiver nor the listener again.
                if (mRobot == null || (robot != null && !robot.getId().equals(mRobot.getId()))) {
                    init(mAppContext, mConnectionManager, mAppProperties);
                    connect();
                }
            }
        }
    };

    /**
     * volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile AutoConnectHelper sInstance;

    private AutoConnectHelper() {

    }

    /**
     * The second null check inside the lock stops two racing threads from both constructing an
     * instance.
     */
    public static AutoConnectHelper getInstance() {
        if (sInstance == null) {
            synchronized (AutoConnectHelper.class) {
                if (sInstance == null) {
                    sInstance = new AutoConnectHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the collaborators and loads the robot and push info. Safe to repeat: the property
     * listener is added only when a different AppProperties object is passed, and the connectivity
     * receiver only when the application context differs from the stored one.
     */
    public void init(Context context, @NonNull ConnectionManager connectionManager, @NonNull AppProperties appProperties) {
        // On the first call mAppContext is null, so this is false and the receiver gets
        // registered.
        boolean receiverRegistered = mAppContext == context.getApplicationContext();
        mAppContext = context.getApplicationContext();
        mConnectionManager = connectionManager;
        if (mAppProperties != appProperties) {
            appProperties.addOnPropertyChangeListener(mOnPropertyChangeListener);
        }
        mAppProperties = appProperties;
        mRobot = mAppProperties.getProperty(PropertyKey.ROBOT);
        mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
        if (!receiverRegistered) {
            mAppContext.registerReceiver(mConnectivityStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Example timeline: at t=0 the state goes CONNECTING and a 10-second timeout starts; a
     * connect() at t=3 sees CONNECTING and requeues itself for t=8, which requeues for t=13; the
     * timeout sets DISCONNECTED at t=10, so the t=13 call scans and dials the relay again.
     */
    public void connect() {
        // Cleared first so drops after an explicit connect() are retried by reconnectLater().
        mDisconnectRequested = false;
        boolean alreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
        Log.d(TAG, "connect: alreadyOobe = "+alreadyOobe);
        if(isConnecting()){
            Logger.d("isConnecting wait 5 sec to connect again");
            if(mConnectAgainDisposable != null && !mConnectAgainDisposable.isDisposed()){
                mConnectAgainDisposable.dispose();
                mConnectAgainDisposable = null;
            }
            mConnectAgainDisposable = Schedulers.single().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 5, TimeUnit.SECONDS);
            return;
        }
        if(isConnected()){
            Logger.d("isConnected no need connect again");
            return;
        }
        // Before ALREADY_OOBE is set nothing is attempted and the state stays as it was.
        if (alreadyOobe) {
            Log.d(TAG, "start connect: alreadyOobe = "+alreadyOobe);
            // Setting CONNECTING first starts the attempt timeout and makes later connect() calls
            // defer instead of starting a parallel scan.
            mStateManager.setState(ConnectivityStateManager.STATE_CONNECTING);
            scanAndConnectRobot();
            connectToRelayServer();
        }
    }

    /**
     * Marks the shutdown as requested, so any onDisconnected that follows queues no reconnect,
     * then cancels the attempt and scan timeouts, stops a running scan and closes both links.
     */
    public void disconnect() {
        mDisconnectRequested = true;
        resetReconnectAttempts();
        resetScanCountDownTask();
        if (mScanning) {
            mConnectionManager.stopScan(TransportType.Wifi);
            mScanning = false;
        }
        if (mWifiConnection != null) mConnectionManager.disconnect(mWifiConnection);
        if (mInternetConnection != null) mConnectionManager.disconnect(mInternetConnection);
        // onDisconnected may set the same state again; setState ignores the repeat.
        mStateManager.setState(ConnectivityStateManager.STATE_DISCONNECTED);
    }

    public boolean isConnecting() {
        return mStateManager.isConnecting();
    }

    public boolean isConnected() {
        return mStateManager.isConnected();
    }

    /**
     * Returns only a link whose isAlive() is true, preferring Wifi; null when neither is alive,
     * whatever the state says.
     */
    public Connection getAvailableConnection() {
        if (mWifiConnection != null && mWifiConnection.isAlive()) {
            return mWifiConnection;
        }
        if (mInternetConnection != null && mInternetConnection.isAlive()) {
            return mInternetConnection;
        }
        return null;
    }

    /**
     * Listeners are keyed by string; adding under an existing key replaces the earlier listener.
     */
    public void addConnectivityChangeListener(String key, AutoConnectHelper.OnConnectivityChangeListener listener) {
        mStateManager.addConnectivityChangeListener(key, listener);
    }

    public void removeConnectivityChangeListener(String key) {
        mStateManager.removeConnectivityChangeListener(key);
    }

    public void removeAllConnectivityChangeListeners() {
        mStateManager.removeAllConnectivityChangeListeners();
    }

    /**
     * Adopts a link opened elsewhere as the tracked Wifi or Internet link and sets CONNECTED. A
     * null link only sets DISCONNECTED and leaves the stored links as they are.
     */
    public void monitor(@Nullable Connection connection) {
        if (connection == null) {
            mStateManager.setState(ConnectivityStateManager.STATE_DISCONNECTED);
            return;
        }

        Logger.d("Monitoring " + connection.getType().name() + " connection");
        switch (connection.getType()) {
            case Wifi:
                mWifiConnection = connection;
                mStateManager.setState(ConnectivityStateManager.STATE_CONNECTED);
                break;
            case Internet:
                mInternetConnection = connection;
                mStateManager.setState(ConnectivityStateManager.STATE_CONNECTED);
                break;
            // Other transport types are not tracked and do not change the state, but still get the
            // data callback below.
            default:
                break;
        }
        mConnectionManager.addReceiveDataCallback(connection, ((KGApplication) mAppContext).getAppReceiveDataCallback());
    }

    /**
     * Listening on Wifi is stopped before the scan starts; the scan then runs for at most 3
     * seconds through countDownScanning().
     */
    private void scanAndConnectRobot() {
        mConnectionManager.stopListen(TransportType.Wifi);
        mConnectionManager.startScan(TransportType.Wifi, mScanCallback, null);
        mScanning = true;
        countDownScanning();
    }

    /**
     * Replaces any earlier timeout, then stops the scan after 3 seconds unless onScanned or
     * disconnect() already did.
     */
    private void countDownScanning() {
        resetScanCountDownTask();
        mScanCountDownDisposable = Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mScanning) {
                    mConnectionManager.stopScan(TransportType.Wifi);
                    mScanning = false;
                }
            }
        }, 3, TimeUnit.SECONDS);
    }

    private void resetScanCountDownTask() {
        if (mScanCountDownDisposable != null && !mScanCountDownDisposable.isDisposed()) {
            mScanCountDownDisposable.dispose();
            mScanCountDownDisposable = null;
        }
    }

    /**
     * Dials the relay only when createInternetConnectParams() yields params; otherwise nothing
     * happens and the Wifi scan is the only attempt.
     */
    private void connectToRelayServer() {
        ConnectParams params = createInternetConnectParams();
        if (params != null) {
            Logger.d("connectToRelayServer");
            // The host comes from UrlUtils.getSkuUrl filling this template; scheme and port travel
            // in params, not in the URL.
            String url = UrlUtils.getSkuUrl(mAppContext,"mibo-connection.braririo.%1$s");
            mConnectionManager.connect(TransportType.Internet, url, params, mConnectCallback);
        }
    }

    /**
     * No-op after disconnect(); otherwise queues one connect() 5 seconds out. The field is cleared
     * inside the task after connect() returns, so drops before that do not queue a second retry.
     */
    private void reconnectLater() {
        if (mDisconnectRequested) return;
        Logger.d("Try reconnecting after " + 5 + " seconds");
        if (mReconnectDisposable == null) {
            mReconnectDisposable = Schedulers.single().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    connect();
                    mReconnectDisposable = null;
                }
            }, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Started on entry to CONNECTING; if CONNECTED is not reached within 10 seconds the state
     * drops to DISCONNECTED, which lets a deferred connect() start a fresh attempt. A second start
     * while one is pending does nothing.
     */
    private void countDownReconnectAttempts() {
        if (mAttemptConnectCountDownDisposable == null) {
            mAttemptConnectCountDownDisposable = Schedulers.single().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mStateManager.setState(ConnectivityStateManager.STATE_DISCONNECTED);
                    mAttemptConnectCountDownDisposable = null;
                }
            }, ATTEMPT_CONNECT_PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * Called on CONNECTED and by disconnect(), so a stale timeout cannot later flip a live
     * connection to DISCONNECTED.
     */
    private void resetReconnectAttempts() {
        if (mAttemptConnectCountDownDisposable != null) {
            if (!mAttemptConnectCountDownDisposable.isDisposed()) {
                mAttemptConnectCountDownDisposable.dispose();
            }
            mAttemptConnectCountDownDisposable = null;
        }
    }

    /**
     * @return params for the relay server connection, or null when push info, mibo id or
     * authorization is missing.
     */
    private ConnectParams createInternetConnectParams() {
        PushInfo pushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
        if (pushInfo == null) return null;

        String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        if (miboId == null) return null;

        NuwaOAuthAuthorize authorize = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);
        if (authorize == null) return null;

        String accessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        if (accessToken == null) return null;

        String user = pushInfo.getUserName();
        String password = pushInfo.getPassword();
        // The user name must hold at least three dash-separated parts with a '#' in the third, or
        // the index or substring throws. Example: "a-b-c#d" splits to ["a","b","c#d"] and yields
        // sID "c".
        String sID = user.split("-")[2];
        sID = sID.substring(0, sID.indexOf("#"));

        // Continuing the example with miboId "M" and Android id "X", clientID becomes "1-M-c-X".
        String clientID = String.format("1-%s-%s-%s", miboId, sID, AppUtils.getAndroidId(mAppContext));


        ConnectParams params = new ConnectParams();
        params.addParam(KEY_SCHEME, "wss://");
        params.addParam(KEY_PORT, Integer.toString(BuildConfig.CONNECTION_SERVER_PORT));
        params.addParam(KEY_ACCESS_TOKEN, accessToken);
        params.addParam(KEY_USER, user);
        params.addParam(KEY_PASSWORD, password);
        params.addParam(KEY_MIBO_ID, miboId);
        params.addParam(KEY_CLIENT_ID, clientID);
        params.addParam(KEY_DEVICE, AppUtils.getAndroidId(mAppContext));

        return params;
    }

    /**
     * Notified by ConnectivityStateManager on each real state change, on the thread that made the
     * change.
     */
    public interface OnConnectivityChangeListener {
        void onConnected();

        void onConnecting();

        void onDisconnected();
    }


    /**
     * Holds the three-value connection state and the keyed listeners; the side effects of a change
     * run inside setState.
     */
    private class ConnectivityStateManager {
        static final int STATE_DISCONNECTED = 0;
        static final int STATE_CONNECTING = 1;
        static final int STATE_CONNECTED = 2;

        private final Map<String, OnConnectivityChangeListener> mOnConnectivityChangeListenerMap = new ArrayMap<>();
        private AutoConnectHelper autoConnectHelper;
        int mState = STATE_DISCONNECTED;

        public ConnectivityStateManager(AutoConnectHelper autoConnectHelper) {
            this.autoConnectHelper = autoConnectHelper;
        }

        int getState() {
            return mState;
        }

        /**
         * A repeated state is ignored, so listeners hear only real transitions. CONNECTED cancels
         * the attempt timeout, CONNECTING starts it, and DISCONNECTED only notifies. An exception
         * from a listener is printed and ends that round, so listeners after it in the map miss
         * the change.
         */
        void setState(int newState) {
            if (newState == mState) {
                return;
            }
            Logger.v("State: " + toString(mState) + " -> " + toString(newState));

            mState = newState;
            try {
                switch (newState) {
                    case STATE_CONNECTED:
                        resetReconnectAttempts();
                        notifyOnConnected();
                        break;
                    case STATE_CONNECTING:
                        countDownReconnectAttempts();
                        notifyOnConnecting();
                        break;
                    case STATE_DISCONNECTED:
                        notifyOnDisconnected();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isConnected() {
            return STATE_CONNECTED == mState;
        }

        boolean isConnecting() {
            return STATE_CONNECTING == mState;
        }

        boolean isDisconnected() {
            return mState == STATE_DISCONNECTED;
        }

        void addConnectivityChangeListener(String key, AutoConnectHelper.OnConnectivityChangeListener listener) {
            Logger.v("Added listener for " + key);
            mOnConnectivityChangeListenerMap.put(key, listener);
        }

        void removeConnectivityChangeListener(String key) {
            Logger.v("Remove listener for " + key);
            mOnConnectivityChangeListenerMap.remove(key);
        }

        void removeAllConnectivityChangeListeners() {
            Logger.v("Remove all listeners");
            mOnConnectivityChangeListenerMap.clear();
        }

        /**
         * Each notify method walks the map in its iteration order on the thread that called
         * setState.
         */
        void notifyOnConnected() throws Exception {
            for (Map.Entry<String, AutoConnectHelper.OnConnectivityChangeListener> entry : mOnConnectivityChangeListenerMap.entrySet()) {
                Logger.v("notify onConnected() for " + entry.getKey());
                entry.getValue().onConnected();
            }
        }

        void notifyOnConnecting() throws Exception {
            for (Map.Entry<String, AutoConnectHelper.OnConnectivityChangeListener> entry : mOnConnectivityChangeListenerMap.entrySet()) {
                Logger.v("notify onConnecting() for " + entry.getKey());
                entry.getValue().onConnecting();
            }
        }

        void notifyOnDisconnected() throws Exception {
            for (Map.Entry<String, AutoConnectHelper.OnConnectivityChangeListener> entry : mOnConnectivityChangeListenerMap.entrySet()) {
                Logger.v("notify onDisconnected() for " + entry.getKey());
                entry.getValue().onDisconnected();
            }
        }

        /**
         * Formats states for the transition log; values other than 0, 1 and 2 print as
         * STATE_UNKNOWN.
         */
        String toString(int state) {
            switch (state) {
                case STATE_CONNECTED:
                    return "STATE_CONNECTED(" + state + ")";
                case STATE_CONNECTING:
                    return "STATE_CONNECTING(" + state + ")";
                case STATE_DISCONNECTED:
                    return "STATE_DISCONNECTED(" + state + ")";
                default:
                    return "STATE_UNKNOWN(" + state + ")";
            }
        }
    }
}
