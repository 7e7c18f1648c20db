/*
 * Keeps one WebSocket signaling session per instance: it opens the socket with an access token,
 * logs in with the stored push credentials, sends JSON commands shaped as a cmd name plus a data
 * object, and turns server replies into SignalingApi.Callback events. Errors and most disconnects
 * go through closeAndRetry, and connectivity broadcasts also start attempts; reconnects run on a
 * main-looper handler 3 seconds later, while commands issued with no open connection are queued
 * and flushed after the next connect. An outgoing call is a chain of replies: call() requests the
 * contact list, that reply resolves the callee's client id and requests a relay key from a room
 * server, and the relay-key reply builds the room info and sends media_invite. Server lists, relay
 * key, peer id and the online client list are shared fields that these steps read and reset. A
 * background thread fetches coordinates for the login payload, and once release() has run no
 * further connection is opened.
 */
package com.braririo.android.kiwigarden.signaling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.Constants;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.push.PushInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.signaling.MiboWebSocketClient;
import com.braririo.android.kiwigarden.data.signaling.SignalingApi;
import com.braririo.android.kiwigarden.godmode.GodMode;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.android.kiwigarden.videocall.SignalingConnectHelper;
import com.braririo.lib.backend.BackendClientFactory;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.util.Logger;
import com.braririo.lib.util.SecurityUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept per instance; the identity hash appears in the tCode and in log lines, so output
 * from different instances can be told apart.
 */
public class MiboSignalingApi implements SignalingApi {

    // Signaling command
    private static final String COMMAND_LOGIN = "login";
    /**
     * Each command name goes into the cmd field of an outgoing object, and handleReceivedMessage
     * dispatches incoming messages on the same field.
     */
    private static final String COMMAND_LOGOUT = "logout";
    private static final String COMMAND_GET_CONTACT_LIST = "get_contact_list";
    private static final String COMMAND_PASS_MESSAGE = "pass_message";
    private static final String COMMAND_GET_USER_STATUS = "get_user_status";
    private static final String COMMAND_GET_STUN_LIST = "get_stun_list";
    private static final String COMMAND_GET_RELAY_LIST = "get_relay_list";
    private static final String COMMAND_GET_RELAY_KEY = "get_relay_key";
    private static final String COMMAND_MEDIA_INVITE = "media_invite";
    private static final String COMMAND_MEDIA_ACCEPT = "media_accept";
    private static final String COMMAND_MEDIA_REJECT = "media_reject";
    private static final String COMMAND_MEDIA_CANCEL = "media_cancel";
    private static final String COMMAND_MEDIA_STOP = "media_stop";
    private static final String COMMAND_UPDATE_CONTACT_LIST = "update_contact_list";

    // Signaling key

    private static final String KEY_VERSION = "ver";
    /**
     * Top-level keys are cmd, data and, on replies, status; the other keys appear inside the data
     * object or the status object.
     */
    private static final String KEY_COMMAND = "cmd";
    private static final String KEY_DATA = "data";
    private static final String KEY_USER = "user";
    /**
     * In the login reply these two keys name the room and TURN server arrays, which are copied
     * into two lists read through the same mV3ServerIndex.
     */
    public static final String KEY_V3_ROOM_SERVER = "v3RoomServer";
    public static final String KEY_V3_TURN_SERVER = "v3TurnServer";
    private static final String KEY_RELAY_KEY = "relayKey";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CODE = "code";
    private static final String KEY_CLIENTS = "clients";
    private static final String KEY_LIST_V3 = "v3list";
    private static final String KEY_V3_ROOM_INFO = "v3_room_info";
    private static final String KEY_TARGET_SERVER = "targetServer";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_MIBO_ID = "miboId";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_SERVER = "server";

    // Signaling value
    public static final String VERSION_3 = "v3";

    /**
     * These values are broadcast as EXTRA_LOGIN_STATE in ACTION_LOGIN_STATE_CHANGED intents
     * through LocalBroadcastManager; STATE_UNKNOWN is only the starting value of mLoginState.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_LOGOUT = 2;
    public static final String EXTRA_LOGIN_STATE = "login_state";
    public static final String ACTION_LOGIN_STATE_CHANGED = "com.braririo.android.kiwigarden.signaling.ACTION_LOGIN_STATE_CHANGED";

    /**
     * Minimum gap in milliseconds between two login commands, enforced in sendLogin.
     */
    private static final long SEND_LOGIN_DURATION = 1000;
    private static final String TAG = MiboSignalingApi.class.getSimpleName();
    /**
     * System property read in createSignalingServerUri; when it is set, its value replaces the
     * whole base URL.
     */
    public static final String SIGNALING_PROPERTY = "kiwigarden.signaling";
    //-----------------------------------------------------------------------------------
    private SignalingApi.Callback mCallback;
    /**
     * Client ids the server last reported as online; every update replaces the whole list, and an
     * absent array empties it.
     */
    private final List<String> mOnlineContactIdList = new ArrayList<>();
    /**
     * JSON text of commands issued while no open connection existed, sent in insertion order from
     * onConnect.
     */
    private final Queue<String> mPendingCommands = new ConcurrentLinkedQueue<>();
    /**
     * Set by call() and consumed by the next get_contact_list reply, which then resolves the
     * callee's client id.
     */
    private boolean mQueryOnlineContactForCall;
    private WeakReference<Context> mWeakContext;
    /**
     * Id passed to call(); findClient matches it as a substring of online client ids.
     */
    private String mCallee = "";
    private ConnectivityManager mConnectivityManager;
    private MiboWebSocketClient mWebSocketClient;
    private String mAccessToken;
    /**
     * True from onConnect until closeAndRetry; sendLogin waits for it and sendSignalingCommand
     * queues while it is false.
     */
    private boolean mIsServerConnected;
    private String mStunServer;
    private String mRelayServer;
    private String mRelayKey;
    /**
     * Full client id of the peer for the current or pending call; set by contact and relay-key
     * lookups or by the from field of an incoming invite or accept, and cleared by hangup, stop,
     * reject, logout or the peer going offline.
     */
    private String mCalleeClientId;
    /**
     * Built in login() as 1-<mMiboId>-<contact id>-<Android id>; findClient never returns this id.
     */
    private String mMyClientId;
    /**
     * Replaced only when a relay-key reply or an invite carries v3_room_info; otherwise the
     * previous value stays.
     */
    private String mRoomInfo = "";
    private List<String> mV3RoomServerList = new ArrayList<>();
    private List<String> mV3TurnServerList = new ArrayList<>();
    /**
     * One position used for both server lists; reset to 0 on login, on each login reply and after
     * media_invite is built, and advanced on relay-key timeouts.
     */
    private int mV3ServerIndex = 0;
    private Handler mHandler;
    /**
     * True between call() and sending media_invite; cancelCall clears it, so a late contact-list
     * or relay-key reply does not move the call forward.
     */
    private boolean mPreparingCall = false;
    private PushInfo mPushInfo;

    private String mLoginName;

    /**
     * Changed only while the weak context is alive, right after the matching broadcast.
     */
    private int mLoginState = STATE_UNKNOWN;
    private AppProperties mAppProperties;
    /**
     * Time of the last sent login; starting at 0, the first interval is large enough to send at
     * once.
     */
    private long mSendLoginLatestTime;
    /**
     * Set only by release(); connectToSignalingServer then returns at once, which ends the
     * reconnect loop.
     */
    private boolean mInternalRelease = false;
    /**
     * Posted by sendLogin when a login comes too soon; running login() again rereads the user and
     * push info before the command is built.
     */
    private final Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            login(mLoginName);
        }
    };
    /**
     * Watches only PUSH_INFO; a change sends logout and then login with the stored name, which
     * rereads the push info for the new login command.
     */
    private AppProperties.OnPropertyChangeListener mOnPropertyChangeListener = new AppProperties.OnPropertyChangeListener() {
        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            return new PropertyKey[]{
                    PropertyKey.PUSH_INFO,
            };
        }

        @Override
        public void onChange(PropertyKey propertyKey) {
            logout();
            login(mLoginName);
        }
    };
    private String mMiboId;
    /**
     * Posted by reconnect() on the main-looper handler; each run is one new connection attempt.
     */
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("Try reconnecting now");
            connectToSignalingServer();
        }
    };
    private Robot mRobot;
    /**
     * Failure count for the location lookup; each retry sleeps twice this many seconds.
     */
    private long mReGetLatLonTime = 0;
    /**
     * Socket events: a connect triggers login and flushes the queue, while every error and most
     * disconnects lead into closeAndRetry.
     */
    private final MiboWebSocketClient.Callback mWebSocketCallback = new MiboWebSocketClient.Callback() {
        @Override
        public void onConnect() {
            Logger.d("Connected to signaling server");
            mIsServerConnected = true;
            // A connect while already logged in skips the login command but still notifies the
            // callback and flushes the queue.
            if (STATE_LOGIN == mLoginState) {
                Logger.w("Already logged in");
            } else {
                Logger.v("Retry logging in");

                // With no stored login name this returns early, so neither the callback nor the
                // queue flush runs on this connect.
                if (TextUtils.isEmpty(mLoginName)) {
                    Logger.e("No login name");
                    return;
                }

                // Because mIsServerConnected was set just above, this login goes to the open
                // socket ahead of the queued commands flushed below.
                login(mLoginName);
            }

            if (mCallback != null) {
                mCallback.onConnect();
            }

            // Queued commands go out in the order they were added, and then the queue is emptied.
            if (!mPendingCommands.isEmpty()) {
                for (String command : mPendingCommands) {
                    Logger.v("Send " + command + hash());
                    mWebSocketClient.send(command);
                }
                mPendingCommands.clear();
            }
        }

        @Override
        public void onDisconnect(int code, String reason, boolean remote) {
            Logger.d("Disconnected from signaling server: " + code + ", " + remote + ", " + reason + hash());
            if (remote && code == MiboWebSocketClient.DROP_DUPLICATE_CONNECTION) {
                // A remote close with code 4001 does not trigger a reconnect
                return;
            }

            // Both the instance callback and the shared SignalingConnectHelper listener hear of
            // the drop before the reconnect is scheduled.
            if (mCallback != null) {
                mCallback.onDisconnected();
            }
            if (SignalingConnectHelper.getInstance().getOnSignalingConnectListener() != null) {
                SignalingConnectHelper.getInstance().getOnSignalingConnectListener().onDisconnected();
            }
            closeAndRetry();
        }

        @Override
        public void onError(Throwable e) {
            // Errors get the same handling as a disconnect, with no close code that skips the
            // retry.
            Logger.e("Error occurred during connecting to signaling server on instance " + hash(), e);

            if (mCallback != null) {
                mCallback.onDisconnected();
            }
            if (SignalingConnectHelper.getInstance().getOnSignalingConnectListener() != null) {
                SignalingConnectHelper.getInstance().getOnSignalingConnectListener().onDisconnected();
            }
            closeAndRetry();
        }

        @Override
        public void onReceiveMessage(String msg) {
            Logger.v("Received msg: " + msg);
            try {
                // A message that fails to parse is logged and dropped; the connection stays as it
                // is.
                handleReceivedMessage(msg);
            } catch (JSONException e) {
                Logger.e("Failed to parse " + msg, e);
            }
        }

        // Binary frames are received and dropped.
        @Override
        public void onReceiveData(byte[] data) {

        }
    };
    /**
     * Every CONNECTIVITY_ACTION broadcast calls connectToSignalingServer, which itself decides
     * whether to connect, wait, or close and retry.
     */
    private final BroadcastReceiver mConnectivityActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger.i("Connectivity state changed: " + getStateDescription());
                connectToSignalingServer();
            }
        }

        // Used only for the log line; it reads the active network at the moment the broadcast
        // arrives.
        private String getStateDescription() {
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    return "Connected";
                } else if (networkInfo.isConnectedOrConnecting()) {
                    return "Connecting";
                }

                return "Unknown";
            }

            return "Disconnected";
        }
    };

    private Handler stunHandler;

    /**
     * Fields used by connectToSignalingServer and its retry path (handler, properties,
     * connectivity manager) are all set before the receiver is registered and the first connect
     * runs. If the connectivity service is missing, the constructor throws before any receiver is
     * registered.
     */
    public MiboSignalingApi(Context context, SignalingApi.Callback callback) {
        Logger.v("create " + hash());

        mWeakContext = new WeakReference<>(context);

        // The location lookup runs on its own thread, so the constructor does not wait for the
        // network request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLatitudeLongitude();
            }
        }).start();

        // A dedicated looper thread that is started here and quit in release().
        HandlerThread stunThread = new HandlerThread("stun");
        stunThread.start();
        stunHandler = new Handler(stunThread.getLooper());

        // Reconnect and delayed-login runnables are posted to this main-looper handler.
        mHandler = new Handler(Looper.getMainLooper());
        mAppProperties = ((KGApplication) context.getApplicationContext()).getAppProperties();
        mAppProperties.addOnPropertyChangeListener(mOnPropertyChangeListener);
        mCallback = callback;
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is fatal here, because isInternetConnected and the
        // receiver's state description both read it.
        if (mConnectivityManager == null) {
            throw new IllegalStateException("ConnectivityManager not available");
        }

        registerReceiver();
        connectToSignalingServer();
    }

    /**
     * Fetches a JSON location for the current network and, when status is success, stores lat and
     * lon as strings in the latlon preferences that sendLogin reads. Every exception, including a
     * timeout, starts another attempt on a new thread; a non-200 reply or a non-success status
     * ends without a retry.
     */
    private void getLatitudeLongitude() {
        Log.d(TAG, "Start getLatitudeLongitude: ");
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        try {
            URL url = new URL(BackendClientFactory.resolve("http://ip-api.com/json/"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // A connect or read that takes longer than seven seconds throws, so it falls into the
            // retry path below.
            urlConnection.setReadTimeout(7000);
            urlConnection.setConnectTimeout(7000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);

            int resultCode = urlConnection.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();

                //獲取到伺服器返回的數據
                String resultData = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                resultData = builder.toString();

                // The finally block closes the stream and connection again, which also covers the
                // exception path.
                reader.close();
                urlConnection.disconnect();

                JSONObject jsonObject = new JSONObject(resultData);
                String status = jsonObject.optString("status");

                // optString returns an empty string when status is absent, so a missing field
                // counts as failure without throwing.
                if (status.equals("success")) {
                    String lat = jsonObject.optString("lat");
                    String lon = jsonObject.optString("lon");
                    Log.d(TAG, "getLatitudeLongitude: lat = " + lat + ", lon = " + lon);
                    Context context = mWeakContext.get();
                    if (context != null) {
                        // commit() writes synchronously, on this background thread.
                        context.getSharedPreferences("latlon", Context.MODE_PRIVATE).edit().
                                putString("lat", lat).putString("lon", lon).commit();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getLatitudeLongitude error: ", e);

            // Example: the first failure sleeps 2 s, the tenth 20 s, the 600th 1200 s; the 601st
            // failure resets the count first, so it sleeps 2 s again.
            if (mReGetLatLonTime >= 600) { //當間隔時間大於20分鐘，重置時間
                mReGetLatLonTime = 0;
            }
            mReGetLatLonTime++;

            // The retry thread sleeps and then calls this method again, so repeated failures form
            // a chain of threads, one after another.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(mReGetLatLonTime * 2 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getLatitudeLongitude();
                }
            }).start();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Appended to log lines so that output from different instances can be told apart.
     */
    private String hash() {
        return "\n" + hashCode();
    }

    /**
     * Registers on the context passed to the constructor; unregisterReceiver in release() uses the
     * same weak reference.
     */
    private void registerReceiver() {
        Context context = mWeakContext.get();

        if (context == null) {
            throw new IllegalStateException("Context not available");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mConnectivityActionReceiver, intentFilter);
    }

    /**
     * If the weak context is already gone, the receiver is not unregistered and only an error is
     * logged.
     */
    private void unregisterReceiver() {
        Context context = mWeakContext.get();

        if (context == null) {
            Logger.e("Context not available");
            return;
        }

        context.unregisterReceiver(mConnectivityActionReceiver);
    }

    /**
     * Returns at once when released or when the current client is already connecting; when online
     * it builds and opens a client only if the field is null; when offline it closes any live
     * client and schedules a retry. closeAndRetry nulls the field, so the next attempt reaches the
     * build step.
     */
    private void connectToSignalingServer() {
        if (mInternalRelease) {
            Logger.e("Internal Release");
            return;
        }

        if (mWebSocketClient != null && mWebSocketClient.isConnectingToServer()) {
            Logger.v("WebSocket already connecting or connected");
            return;
        }

        if (isInternetConnected()) {
            Logger.v("Connect to signaling server");
            URI uri = null;

            if (mWebSocketClient == null) {
                NuwaOAuthAuthorize authorize = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);

                // A missing authorization or an empty access token schedules another try in 3
                // seconds, so the connection starts once a token is stored.
                if (authorize == null) {
                    Logger.e("AppProperties AUTHORIZATION is null");
                    reconnect();
                    return;
                }
                this.mAccessToken = authorize.getAccess_token();

                if (TextUtils.isEmpty(mAccessToken)) {
                    Logger.e("mAccessToken isEmpty");
                    reconnect();
                    return;
                }

                try {
                    uri = createSignalingServerUri();
                } catch (URISyntaxException e) {
                    // A malformed URI returns without scheduling a retry; the next connectivity
                    // broadcast is the next attempt.
                    Logger.e("Unknown uri syntax", e);
                    return;
                }

                Context context = mWeakContext.get();

                if (context == null) {
                    throw new IllegalStateException("No available context");
                }
                // The new client is stored in the field before connect() is called.
                mWebSocketClient = new MiboWebSocketClient(context, uri, mWebSocketCallback);

                // The query carries the access token, so only the server part is logged
                Logger.i("uri = " + uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort());
                mWebSocketClient.connect();
            }
        } else {
            Logger.e("No active network... Let's wait for it...");
            // When offline, a client that is still connecting or connected is closed, and this
            // call blocks until the close completes.
            if (mWebSocketClient != null && mWebSocketClient.isConnectingToServer()) {
                try {
                    Logger.v("Close current connection first");
                    mWebSocketClient.closeBlocking();
                } catch (InterruptedException e) {
                    Log.d(TAG, "connectToSignalingServer: " + e.toString());
                }
            }
            // Until a token has been read once, no retry is scheduled; the next connectivity
            // broadcast starts the attempt again.
            if (TextUtils.isEmpty(mAccessToken)) {
                return;
            }
            reconnect();
        }
    }

    /**
     * A network that is still connecting counts as available.
     */
    private boolean isInternetConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private URI createSignalingServerUri() throws URISyntaxException {
        String url = UrlUtils.getSkuUrl(mWeakContext.get().getApplicationContext(), "wss://signaling-server.%1$s.example:9600");
        // The kiwigarden.signaling setting, when given, names another server.
        url = System.getProperty(SIGNALING_PROPERTY, url);

        // The access token and a per-attempt tCode are appended as query parameters to whichever
        // base URL was chosen.
        return new URI(url + "?token=" + mAccessToken + "&tCode=" + createTCode());
    }

    /**
     * Joins the Android id, this instance's hash code and the current milliseconds with dashes, so
     * the value differs on every connection attempt.
     */
    private String createTCode() {
        return AppUtils.getAndroidId(mWeakContext.get()) + "-" + hashCode() + "-" + System.currentTimeMillis();
    }

    /**
     * Shared failure path: marks the socket down, closes and drops the client so a fresh one is
     * built next, broadcasts STATE_LOGOUT while the context is alive, then schedules a reconnect.
     */
    private void closeAndRetry() {
        mIsServerConnected = false;

        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }

        mWebSocketClient = null;

        if (mWeakContext.get() != null) {
            final Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
            intent.putExtra(EXTRA_LOGIN_STATE, STATE_LOGOUT);
            LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);
            mLoginState = STATE_LOGOUT;
        }
        reconnect();
    }

    /**
     * Removing the pending runnable first merges repeated calls into one attempt 3 seconds after
     * the latest call; the helper listener gets onConnecting on each call.
     */
    private void reconnect() {
        Logger.d("Try reconnecting after 3 seconds");
        if (SignalingConnectHelper.getInstance().getOnSignalingConnectListener() != null) {
            SignalingConnectHelper.getInstance().getOnSignalingConnectListener().onConnecting();
        }
        mHandler.removeCallbacks(mReconnectRunnable);
        mHandler.postDelayed(mReconnectRunnable, 3000);
    }

    /**
     * Rereads push info, id, user and robot on every call and rebuilds mMyClientId, then sends
     * only when both a cached user and push info exist. When either is missing it returns with
     * only a warning; a later connect, push-info change or call() tries again.
     */
    @Override
    public void login(String loginName) {
        Logger.v("Login to signaling server for " + loginName);
        mLoginName = loginName;
        mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        Contact myContactInfo = mAppProperties.getProperty(PropertyKey.USER);
        mRobot = mAppProperties.getProperty(PropertyKey.ROBOT);
        if (myContactInfo == null) {
            Logger.w(String.format("%s cache contact is not found.", loginName));
            return;
        }
        // Example: mMiboId M, contact id 42 and Android id A give 1-M-42-A.
        mMyClientId = String.format("1-%s-%s-%s", mMiboId, myContactInfo.getId(), AppUtils.getAndroidId(mWeakContext.get()));
        Log.d(TAG, "mMyClientId: " + mMyClientId);
        if (mPushInfo == null) {
            Logger.w("Push info not available yet at this moment.");
            return;
        }

        sendLogin();
    }

    /**
     * Sends nothing until the socket is connected; onConnect calls login() again once it is.
     */
    private void sendLogin() {
        if (!mIsServerConnected) {
            Logger.w("wait login until web socket connected");
            return;
        }

        // Logins less than 1000 ms apart are not sent directly. Any pending delayed login is
        // cancelled. If already logged in, the attempt is dropped; otherwise login() is posted
        // again when the window ends. For example, a call 300 ms after the last send retries
        // after 700 ms. A zero interval, meaning the same millisecond, falls through and sends.
        long interval = System.currentTimeMillis() - mSendLoginLatestTime;
        if (interval < SEND_LOGIN_DURATION && interval > 0) {
            mHandler.removeCallbacks(mLoginRunnable);
            if (mLoginState == STATE_LOGIN) {
                Logger.d("skip login in ");
                return;
            }
            Logger.d("Try login in " + (SEND_LOGIN_DURATION - interval) + " ms");
            mHandler.postDelayed(mLoginRunnable, SEND_LOGIN_DURATION - interval);
            return;
        }

        // Clears the server lists and index; the reply to this login fills them again.
        mV3RoomServerList = new ArrayList<>();
        mV3TurnServerList = new ArrayList<>();
        mV3ServerIndex = 0;

        // The coordinates come from getLatitudeLongitude; until it has stored them both are empty
        // and are left out of the payload.
        String lat = mWeakContext.get().getSharedPreferences("latlon", Context.MODE_PRIVATE).getString("lat", "");
        String lon = mWeakContext.get().getSharedPreferences("latlon", Context.MODE_PRIVATE).getString("lon", "");

        // The send time is recorded before the command is built, so even a queued login starts a
        // new throttle window.
        mSendLoginLatestTime = System.currentTimeMillis();
        JSONObject commandObject = new JSONObject();
        try {
            commandObject.put(KEY_COMMAND, COMMAND_LOGIN);
            JSONObject dataObject = new JSONObject();
            dataObject.put(KEY_USER, mPushInfo.getUserName());
            // The push password goes through SecurityUtils.sha256 before it enters the payload.
            dataObject.put(KEY_PASSWORD, SecurityUtils.sha256(mPushInfo.getPassword()));
            dataObject.put(KEY_MIBO_ID, mMiboId);
            dataObject.put(KEY_CLIENT_ID, mMyClientId);
            dataObject.put(KEY_DEVICE, AppUtils.getAndroidId(mWeakContext.get()));
            dataObject.put(KEY_VERSION, VERSION_3);

            if (lat != null && !lat.isEmpty())
                dataObject.put(KEY_LATITUDE, lat);
            if (lon != null && !lon.isEmpty())
                dataObject.put(KEY_LONGITUDE, lon);

            commandObject.put(KEY_DATA, dataObject);

            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create login command", e);
        }
    }

    /**
     * Sends a logout with empty data; local login state and relay details are reset only when the
     * server's logout reply arrives in handleReceivedMessage.
     */
    @Override
    public void logout() {
        Logger.v("Logout from signaling server");

        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_LOGOUT);
            commandObject.put(KEY_DATA, new JSONObject());
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create logout command", e);
        }
    }

    /**
     * Starts the outgoing call chain. If not logged in it triggers login but carries on, and the
     * contact-list request is queued when the socket is not connected; the get_contact_list reply
     * continues the call.
     */
    @Override
    public void call(String channel, String caller, String callee, String info) {
        Logger.v("Call to " + callee);
        mCallee = callee;

        if (!isInternetConnected()) {
            Logger.e("No Internet connection");
            mCallback.onError(Constants.ERROR_NO_INTERNET_CONNECTION);
            return;
        }
        if (STATE_LOGIN != mLoginState) {
            Logger.w("I am not online!!");
            login(mLoginName);
        }
        mQueryOnlineContactForCall = true;
        mPreparingCall = true;
        sendGetContactList();
    }

    /**
     * The reply refreshes the online list and, while a call is being set up, resolves the callee.
     */
    private void sendGetContactList() {
        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_GET_CONTACT_LIST);
            JSONObject paramObject = new JSONObject();
            paramObject.put(KEY_VERSION, VERSION_3);
            commandObject.put(KEY_DATA, paramObject);
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create get_contact_list command", e);
        }
    }

    /**
     * The target is mCalleeClientId, set by a call lookup or by an incoming invite or accept.
     */
    @Override
    public void sendMessage(String channel, String message, String info) {
        Logger.v("Send message to " + mCalleeClientId);

        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_PASS_MESSAGE);
            JSONObject paramObject = new JSONObject();
            paramObject.put(KEY_FROM, mMyClientId);
            paramObject.put(KEY_TO, mCalleeClientId);
            paramObject.put(KEY_MESSAGE, message);
            commandObject.put(KEY_DATA, paramObject);
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_reject command", e);
        }
    }

    /**
     * Uses the peer id and relay key stored from the last incoming invite.
     */
    @Override
    public void rejectCall(String channel, String from, String info) {
        Logger.v("Reject call from " + from);

        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_MEDIA_REJECT);
            JSONObject paramObject = new JSONObject();
            paramObject.put(KEY_FROM, mMyClientId);
            paramObject.put(KEY_TO, mCalleeClientId);
            paramObject.put(KEY_RELAY_KEY, mRelayKey);
            commandObject.put(KEY_DATA, paramObject);
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_reject command", e);
        }
    }

    @Override
    public void acceptCall(String channel, String from, String info) {
        Logger.v("Accept call from " + from);

        sendMediaAccept();
    }

    /**
     * Accepts with the peer id and relay key stored from the incoming media_invite, marked as
     * version v3.
     */
    void sendMediaAccept() {
        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_MEDIA_ACCEPT);
            JSONObject paramObject = new JSONObject();
            paramObject.put(KEY_FROM, mMyClientId);
            paramObject.put(KEY_TO, mCalleeClientId);
            paramObject.put(KEY_RELAY_KEY, mRelayKey);

            paramObject.put(KEY_VERSION, VERSION_3);

            commandObject.put(KEY_DATA, paramObject);
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_accept command", e);
        }
    }

    /**
     * Clearing mPreparingCall first means a later contact-list or relay-key reply sends neither a
     * relay-key request nor an invite.
     */
    @Override
    public void cancelCall(String channel, String caller, String callee) {
        Logger.v("Cancel call");

        mPreparingCall = false;

        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_MEDIA_CANCEL);
            JSONObject paramObject = new JSONObject();
            paramObject.put(KEY_FROM, mMyClientId);
            paramObject.put(KEY_TO, mCalleeClientId);
            paramObject.put(KEY_RELAY_KEY, mRelayKey);
            commandObject.put(KEY_DATA, paramObject);
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_cancel command", e);
        }
    }

    @Override
    public void hangupCall() {
        Logger.v("Hangup call");

        // Without a peer id nothing is sent.
        if (TextUtils.isEmpty(mCalleeClientId)) {
            Logger.w("No robot client in channel");
            return;
        }

        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_MEDIA_STOP);
            JSONObject paramObject = new JSONObject();
            paramObject.put(KEY_FROM, mMyClientId);
            paramObject.put(KEY_TO, mCalleeClientId);
            paramObject.put(KEY_RELAY_KEY, mRelayKey);
            commandObject.put(KEY_DATA, paramObject);

            sendSignalingCommand(commandObject.toString());

            // The peer id is cleared once the stop is sent or queued, so a second hangup sends
            // nothing.
            mCalleeClientId = null;
        } catch (JSONException e) {
            Logger.e("Failed to create media_cancel command", e);
        }
    }

    /**
     * The callback, released flag, listeners, receiver and weak context are all cleared before the
     * logout. With the context gone, a closeAndRetry reached from that logout skips the broadcast,
     * and the reconnect it schedules returns at once because mInternalRelease is set.
     */
    @Override
    public void release() {
        Logger.d("release " + hash());
        mCallback = null;
        mInternalRelease = true;
        mAppProperties.removeOnPropertyChangeListener(mOnPropertyChangeListener);
        // Quits the looper of the handler thread started in the constructor.
        stunHandler.getLooper().quit();
        unregisterReceiver();
        mWeakContext.clear();
        if (mWebSocketClient != null) {
            // The logout is sent, or queued if not connected, before the blocking close. Sending
            // on a socket that is no longer open resets the connection and drops the client.
            logout();
            if (mWebSocketClient != null && mWebSocketClient.isConnectingToServer()) {
                try {
                    mWebSocketClient.closeBlocking();
                } catch (InterruptedException e) {
                    Log.d(TAG, "release: " + e.toString());
                }
            }
        }
    }

    /**
     * Parses one text message, drops it when cmd is empty, and dispatches on cmd; each branch
     * updates shared call state and forwards an event to mCallback.
     */
    private void handleReceivedMessage(String jsonText) throws JSONException {
        JSONObject signalingObject = new JSONObject(jsonText);
        String command = signalingObject.optString(KEY_COMMAND);
        if (TextUtils.isEmpty(command)) {
            Logger.w("Received unknown msg: " + jsonText);
            return;
        }

        Logger.v("Received " + command + " cmd" + hash());

        // Stays -1 when the reply has no status object; the relay-key branch can pass it to
        // onError.
        int code = -1;
        JSONObject status = signalingObject.optJSONObject(KEY_STATUS);
        if (status != null) {
            code = status.optInt(KEY_CODE);
            Logger.v("code = " + code);
            // A status code of 300 ends handling here for every command, so none of the branches
            // below run.
            if (300 == code) {
                Logger.w("I don't login yet");
                return;
            }
        }
        switch (command) {
            case COMMAND_LOGIN:
                JSONObject loginObject = signalingObject.optJSONObject(KEY_DATA);
                if (loginObject == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                // The online list is replaced only when the reply contains v3list.
                if (loginObject.has(KEY_LIST_V3)) {
                    updateOnlineClientId(loginObject.optJSONArray(KEY_LIST_V3));
                }

                JSONArray v3RoomServerArray = loginObject.optJSONArray(KEY_V3_ROOM_SERVER);
                JSONArray v3TurnServerArray = loginObject.optJSONArray(KEY_V3_TURN_SERVER);
                // Without both server arrays the login is not reported: no state broadcast,
                // listener call or onLoginSuccess.
                if (v3RoomServerArray == null || v3TurnServerArray == null) {
                    Logger.w("No server list in " + command);
                    break;
                }
                Logger.v("\nRelay server: " + mRelayServer
                        + "\nSTUN server: " + mStunServer
                        + "\nV3 Room server: " + v3RoomServerArray.toString()
                        + "\nV3 Turn server: " + v3TurnServerArray.toString());

                mV3RoomServerList = new ArrayList<>();
                mV3TurnServerList = new ArrayList<>();
                mV3ServerIndex = 0;
                // Entries keep the reply's order, so sendGetRelayKey tries the first room server
                // first.
                for (int i = 0; i < v3RoomServerArray.length(); i++) {
                    mV3RoomServerList.add(v3RoomServerArray.get(i).toString());
                }
                for (int i = 0; i < v3TurnServerArray.length(); i++) {
                    mV3TurnServerList.add(v3TurnServerArray.get(i).toString());
                }

                GodMode.getInstance().setRoomServerList(mV3RoomServerList);
                GodMode.getInstance().setTurnServerList(mV3TurnServerList);

                if (mWeakContext.get() != null) {
                    final Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
                    intent.putExtra(EXTRA_LOGIN_STATE, STATE_LOGIN);
                    LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);
                    mLoginState = STATE_LOGIN;
                }
                if (SignalingConnectHelper.getInstance().getOnSignalingConnectListener() != null) {
                    SignalingConnectHelper.getInstance().getOnSignalingConnectListener().onConnected();
                }
                // Reports the client id built in login() as the logged-in id.
                mCallback.onLoginSuccess(mMyClientId);
                break;
            case COMMAND_LOGOUT:
                if (mWeakContext.get() != null) {
                    final Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
                    intent.putExtra(EXTRA_LOGIN_STATE, STATE_LOGOUT);
                    LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);
                    mLoginState = STATE_LOGOUT;
                }
                if (mCallback != null) {
                    mCallback.onLogout(100);
                }
                // A server logout also forgets the relay details and the current peer.
                mStunServer = null;
                mRelayServer = null;
                mRelayKey = null;
                mCalleeClientId = null;
                break;
            case COMMAND_GET_USER_STATUS:
            // These replies are accepted and ignored.
            case COMMAND_GET_STUN_LIST:
            case COMMAND_GET_RELAY_LIST:
                break;
            case COMMAND_GET_CONTACT_LIST:
                if (SignalingConnectHelper.getInstance().getOnSignalingConnectListener() != null) {
                    SignalingConnectHelper.getInstance().getOnSignalingConnectListener().onConnected();
                }
                JSONObject listObject = signalingObject.optJSONObject(KEY_DATA);
                // The online list is replaced on every contact-list reply, even when no call is
                // pending.
                updateOnlineClientId(listObject.optJSONArray(KEY_LIST_V3)); // online client list
                if (mQueryOnlineContactForCall) {
                    mQueryOnlineContactForCall = false;
                    // The callee id given to call() is looked up in the list just stored; when
                    // several entries match, the first one in list order wins.
                    String calleeClientId = isClientOnline(mCallee);

                    if (TextUtils.isEmpty(calleeClientId)) {
                        Logger.e("Robot is still not found");
                        // When the callee is not online, the call fails with ERROR_PEER_NOT_ONLINE
                        // and no relay key is requested.
                        mCallback.onError(Constants.ERROR_PEER_NOT_ONLINE, "Robot");
                        break;
                    }
                    if (listObject.has(KEY_LIST_V3)) {
                        findClient(jsonArrayToStringList(listObject.optJSONArray(KEY_LIST_V3)), mCallee);
                    }
                    // The found id becomes the call target, and the relay-key request follows only
                    // while the call is still being prepared.
                    mCalleeClientId = calleeClientId;
                    if (mPreparingCall) {
                        sendGetRelayKey();
                    }
                }
                break;
            case COMMAND_GET_RELAY_KEY:
                if (status != null) {
                    code = status.optInt(KEY_CODE);
                    Logger.v("code = " + code);
                    KGApplication kgApplication = (KGApplication) mWeakContext.get().getApplicationContext();
                    AppProperties prop = kgApplication.getAppProperties();
                    boolean isGodModeOn = prop.getProperty(PropertyKey.ENABLE_GOD_MODE);
                    // Example with three room servers: a timeout at index 0 retries on index 1,
                    // another on index 2, and a third reports the timeout through onError because
                    // 2 + 1 is not below 3.
                    if (VIDEOCALL_IVIO_REMOTE_TIMEOUT == code) {
                        Logger.w("get realy key error code: " + code);
                        // Retry with the next room server while one is left
                        if (mV3ServerIndex + 1 < mV3RoomServerList.size()) {
                            mV3ServerIndex++;
                            sendGetRelayKey();
                        } else {
                            mCallback.onError(VIDEOCALL_IVIO_REMOTE_TIMEOUT);
                        }
                        // A timeout reply ends handling here, so its data is never read.
                        return;
                    }
                }
                JSONObject relayKeyObject = signalingObject.optJSONObject(KEY_DATA);
                if (relayKeyObject == null) {
                    Logger.w("No data in " + command);
                    // Without data the status code is reported, which is -1 when the reply had no
                    // status.
                    mCallback.onError(code);
                    break;
                }
                mRelayKey = relayKeyObject.optString(KEY_RELAY_KEY);
                mRelayServer = relayKeyObject.optString(KEY_TARGET_SERVER);

                // The reply's clients array replaces the online list before the callee is looked
                // up in it.
                updateOnlineClientId(relayKeyObject.optJSONArray(KEY_CLIENTS));

                String calleeId = isClientOnline(mCallee);
                if (TextUtils.isEmpty(calleeId)) {
                    // If the callee is missing from that list, the chain stops here without a
                    // callback.
                    Logger.e("Cannot find peer in the get_relay_key response");
                    break;
                }
                mCalleeClientId = calleeId;

                if (relayKeyObject.has(KEY_V3_ROOM_INFO)) {
                    JSONObject v3RoomInfoObject = relayKeyObject.optJSONObject(KEY_V3_ROOM_INFO);
                    v3RoomInfoObject.put("ver", relayKeyObject.optString("ver"));
                    KGApplication kgApplication = (KGApplication) mWeakContext.get().getApplicationContext();
                    AppProperties prop = kgApplication.getAppProperties();
                    boolean isGodModeOn = prop.getProperty(PropertyKey.ENABLE_GOD_MODE);
                    // GodMode values fill base_url and turn_server only when the property is on
                    // and both inputs are non-empty; otherwise the room and TURN pair at
                    // mV3ServerIndex is used, the same index sendGetRelayKey read.
                    if (isGodModeOn && GodMode.getInstance().getInputRoomServer() != null &&
                            GodMode.getInstance().getInputTurnServer() != null
                            && !GodMode.getInstance().getInputRoomServer().isEmpty()
                            && !GodMode.getInstance().getInputTurnServer().isEmpty()) {
                        v3RoomInfoObject.put("base_url", GodMode.getInstance().getInputRoomServer());
                        v3RoomInfoObject.put("turn_server", GodMode.getInstance().getInputTurnServer());
                    } else {
                        // The TURN entry at the same index is paired with the room server, so both
                        // lists must reach that index.
                        v3RoomInfoObject.put("base_url", mV3RoomServerList.get(mV3ServerIndex));
                        v3RoomInfoObject.put("turn_server", mV3TurnServerList.get(mV3ServerIndex));
                    }
                    mRoomInfo = v3RoomInfoObject.toString();
                }
                Logger.d("RoomInfo = " + mRoomInfo);

                // The flag is cleared before sending, so one call gets at most one invite from
                // this path.
                if (mPreparingCall) {
                    mPreparingCall = false;
                    sendMediaInvite(mMyClientId, mCalleeClientId);
                }
                break;
            case COMMAND_MEDIA_INVITE:
                JSONObject inviteObject = signalingObject.optJSONObject(KEY_DATA);
                if (inviteObject == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                // An incoming invite makes the sender the current peer and stores its relay key,
                // which accept, reject and hangup then reuse.
                mCalleeClientId = inviteObject.optString(KEY_FROM);
                String version = inviteObject.optString(KEY_VERSION);
                mRelayKey = inviteObject.optString(KEY_RELAY_KEY);
                String mibo_id = miboIdOf(mCalleeClientId);

                // optString yields the field as text, which is parsed back into an object before
                // ver is added.
                if (inviteObject.has(KEY_V3_ROOM_INFO)) {
                    String v3RoomInfo = inviteObject.optString(KEY_V3_ROOM_INFO);
                    JSONObject v3RoomInfoObject = new JSONObject(v3RoomInfo);
                    v3RoomInfoObject.put("ver", inviteObject.optString("ver"));
                    mRoomInfo = v3RoomInfoObject.toString();

                    Logger.v("Use v3 rtc video call");
                    Logger.v("v3 MEDIA Invite: \nRoomInfo=" + mRoomInfo);
                }

                // When the invite carries no room info, the previous mRoomInfo is passed on.
                mCallback.onReceiveInvitation("", mibo_id, mCalleeClientId, mRoomInfo);
                break;
            case COMMAND_MEDIA_REJECT:
                JSONObject rejectObject = signalingObject.optJSONObject(KEY_DATA);
                if (rejectObject == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                // The rejecting peer's id goes to the callback, and then the call state is
                // cleared.
                String clientId = rejectObject.optString(KEY_FROM);
                String miboId = miboIdOf(clientId);
                mCallback.onPeerRejectInvitation("", miboId, clientId, "");
                mCalleeClientId = null;
                mRelayServer = null;
                mRelayKey = null;
                break;
            case COMMAND_MEDIA_ACCEPT:
                JSONObject acceptObject = signalingObject.optJSONObject(KEY_DATA);
                if (acceptObject == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                // An accept makes the sender the current peer; the relay details are kept for the
                // call.
                mCalleeClientId = acceptObject.optString(KEY_FROM);
                String mido = miboIdOf(mCalleeClientId);
                mCallback.onPeerAcceptInvitation("", mido, mCalleeClientId, "");
                break;
            case COMMAND_PASS_MESSAGE:
                JSONObject messageObject = signalingObject.optJSONObject(KEY_DATA);
                if (messageObject == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                String from = messageObject.optString(KEY_FROM);
                String miboId1 = miboIdOf(from);
                // Instant messages are forwarded with the sender's id and text; call state is left
                // as it is.
                String message = messageObject.optString(KEY_MESSAGE);
                mCallback.onReceiveInstantMessage("", miboId1, from, message);
                break;
            case COMMAND_MEDIA_CANCEL:
                JSONObject cancelObject = signalingObject.optJSONObject(KEY_DATA);
                if (cancelObject == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                String from1 = cancelObject.optString(KEY_FROM);
                String mibo = miboIdOf(from1);
                mCallback.onPeerCancelInvitation("", mibo, from1, "");
                // A cancel clears the relay details but keeps mCalleeClientId.
                mRelayServer = null;
                mRelayKey = null;
                break;
            case COMMAND_MEDIA_STOP:
                JSONObject stopObject = signalingObject.optJSONObject(KEY_DATA);
                // A stop with no data or no sender is still reported, with empty ids.
                String from2 = stopObject != null ? stopObject.optString(KEY_FROM) : "";
                if (TextUtils.isEmpty(from2)) {
                    mCallback.onPeerHangup("", "", from2, "");
                } else {
                    String mibo2 = miboIdOf(from2);
                    mCallback.onPeerHangup("", mibo2, from2, "");
                }
                mCalleeClientId = null;
                mRelayServer = null;
                mRelayKey = null;
                break;
            case COMMAND_UPDATE_CONTACT_LIST:
                // update online status immediately
                final JSONObject updateContactListJson = signalingObject.optJSONObject(KEY_DATA);
                if (updateContactListJson == null) {
                    Logger.w("No data in " + command);
                    break;
                }
                updateOnlineClientId(updateContactListJson.optJSONArray(KEY_LIST_V3));

                // offline check if on call or prepare to call
                // client id 1-miboId-kiwiId-device
                if (!TextUtils.isEmpty(mCalleeClientId) && TextUtils.isEmpty(isClientOnline(mCalleeClientId))) {
                    // Reached when the current peer is no longer in the refreshed list; the full
                    // id starts with 1-, so findClient applies no prefix filter and the id matches
                    // itself while it is still listed.
                    String mibo2 = miboIdOf(mCalleeClientId);
                    mCallback.onPeerDisconnected("", mibo2, mCalleeClientId, "");
                    // reset current callee client id
                    mCalleeClientId = null;
                }
                break;
            default:
                Logger.w("Unsupported command: " + command);
                break;
        }
    }

    /**
     * A null array clears the list, because jsonArrayToStringList returns an empty list for it.
     */
    private void updateOnlineClientId(JSONArray jsonArray) throws JSONException {
        mOnlineContactIdList.clear();
        mOnlineContactIdList.addAll(jsonArrayToStringList(jsonArray));
    }

    /**
     * Returns the first online client id matching the given id, or null when none matches.
     */
    private String isClientOnline(String kiwiId) {
        return findClient(mOnlineContactIdList, kiwiId);
    }

    /**
     * Returns the first entry that contains kiwiId as a substring and differs from this device's
     * own id, or null. An id starting with 17 limits the search to entries starting with 1; any
     * other id checks every entry. Example: kiwiId 17x over [2-b-17x-e, 1-a-17x-d] skips the first
     * entry and returns the second.
     */
    private String findClient(List<String> list, String kiwiId) {
        String deviceId;
        if (kiwiId.startsWith("17")) {
            deviceId = "1";
        } else {
            deviceId = "";
        }
        for (String clientId : list) {
            if (!TextUtils.isEmpty(deviceId) && !clientId.startsWith(deviceId)) {
                continue;
            }
            if (clientId.contains(kiwiId)) {
                if (!clientId.equals(mMyClientId)) {
                    return clientId;
                }
            }
        }
        return null;
    }

    /**
     * Returns the third dash-separated field, or an empty string for a null id or one with fewer
     * than three fields; for 1-M-42-A this is 42, the field login() fills with the contact id.
     */
    private static String miboIdOf(String clientId) {
        if (clientId == null) {
            return "";
        }
        String[] parts = clientId.split("-");
        return parts.length > 2 ? parts[2] : "";
    }

    /**
     * Requests the relay list with empty data; handleReceivedMessage accepts and ignores the
     * reply.
     */
    private void sendGetRelayList() {
        Logger.v("Get relay list");

        JSONObject commandObject = new JSONObject();
        try {
            commandObject.put(KEY_COMMAND, COMMAND_GET_RELAY_LIST);
            commandObject.put(KEY_DATA, new JSONObject());
            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create get_relay_list command", e);
        }
    }

    /**
     * Requests a relay key for the callee and this device on one room server: the GodMode room
     * input when enabled and non-empty, otherwise the entry at mV3ServerIndex, which the login
     * reply must have filled. Timeout replies advance the index and call this again.
     */
    private void sendGetRelayKey() {
        if (TextUtils.isEmpty(mCalleeClientId)) {
            Logger.w("No robot client ID.");
            return;
        }

        Logger.v("call to robot client ID: " + mCalleeClientId);

        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_GET_RELAY_KEY);

            JSONObject dataObject = new JSONObject();

            JSONArray clientArray = new JSONArray();
            // Peer first, then this device.
            clientArray.put(mCalleeClientId);
            clientArray.put(mMyClientId);
            dataObject.put(KEY_CLIENTS, clientArray);

            dataObject.put(KEY_VERSION, VERSION_3);

            KGApplication kgApplication = (KGApplication) mWeakContext.get().getApplicationContext();
            AppProperties prop = kgApplication.getAppProperties();
            boolean isGodModeOn = prop.getProperty(PropertyKey.ENABLE_GOD_MODE);
            if (isGodModeOn && GodMode.getInstance().getInputRoomServer() != null && !GodMode.getInstance().getInputRoomServer().isEmpty()) {
                dataObject.put(KEY_SERVER, GodMode.getInstance().getInputRoomServer());
                Log.d(TAG, "sendGetRelayKey use GodMode room server = " + GodMode.getInstance().getInputRoomServer());
            } else {
                dataObject.put(KEY_SERVER, mV3RoomServerList.get(mV3ServerIndex));
                Log.d(TAG, "sendGetRelayKey use room server = " + mV3RoomServerList.get(mV3ServerIndex) + ", index = " + mV3ServerIndex);
            }

            commandObject.put(KEY_DATA, dataObject);

            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create get_relay_key command", e);
        }
    }

    /**
     * The invite carries the relay key and, when known, the room info built from the relay-key
     * reply.
     */
    private void sendMediaInvite(String fromClientId, String toClientId) {
        JSONObject commandObject = new JSONObject();

        try {
            commandObject.put(KEY_COMMAND, COMMAND_MEDIA_INVITE);
            JSONObject dataObject = new JSONObject();
            dataObject.put(KEY_FROM, fromClientId);
            dataObject.put(KEY_TO, toClientId);
            dataObject.put(KEY_RELAY_KEY, mRelayKey);

            dataObject.put(KEY_VERSION, VERSION_3);

            if (!TextUtils.isEmpty(mRoomInfo)) {
                dataObject.put(KEY_V3_ROOM_INFO, mRoomInfo);
            }

            commandObject.put(KEY_DATA, dataObject);
            // The index is reset for the next call once the invite has been built.
            mV3ServerIndex = 0;

            sendSignalingCommand(commandObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_invite command", e);
        }
    }

    /**
     * Sends directly only when flagged connected and the socket is open. A socket flagged
     * connected but not open is reset and the command queued for the next connect; with no
     * connection the command is simply queued.
     */
    private void sendSignalingCommand(String command) {
        // Reads the field once, so the checks and the send use the same client even if
        // closeAndRetry clears the field meanwhile.
        MiboWebSocketClient client = mWebSocketClient;
        if (mIsServerConnected && client != null) {
            if (client.isOpen()) {
                // Any command containing the password key is logged as the word login, which keeps
                // the hashed password out of the log.
                Logger.v("Send " + (command.contains("\"" + KEY_PASSWORD + "\"") ? COMMAND_LOGIN : command) + hash());
                client.send(command);
            } else {
                // Marked as connected but the socket is not open: reset the connection.
                closeAndRetry();

                Logger.v("Queue " + command + hash());
                mPendingCommands.add(command);
            }
        } else {
            Logger.v("Queue " + command + hash());
            mPendingCommands.add(command);
        }
    }

    /**
     * A null array gives an empty list; if a conversion throws, the strings read before that
     * element are returned.
     */
    private List<String> jsonArrayToStringList(JSONArray jsonArray) {
        List<String> stringList = new ArrayList<>();

        if (jsonArray == null) {
            return stringList;
        }

        try {
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                stringList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.e("Failed to convert json array to string list", e);
        }

        return stringList;
    }

    /**
     * Returns the last room info built or received; it is empty until a relay-key reply or an
     * invite carries one.
     */
    @Override
    public String getRoomInfo() {
        return mRoomInfo;
    }

}
