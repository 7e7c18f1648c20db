/*
 * Keeps a WebSocket connection to a signaling server, logs in with stored push credentials, and
 * drives video call setup and teardown by exchanging JSON commands, each built with a "cmd" and a
 * "data" field. The constructor registers a connectivity receiver and starts connecting.
 * Connectivity changes, socket closes and errors lead to a delayed reconnect on the main-thread
 * handler, and each new connection triggers a login and then sends the commands queued while
 * offline. An outgoing call runs get_contact_list, then optionally waits for a STUN binding on a
 * background handler thread, then get_relay_key, then media_invite, with
 * mQueryOnlineContactForCall and mPreparingCall gating the steps. Incoming commands are dispatched
 * in handleReceivedMessage, which updates the shared call state, copies parts of it into
 * RtcServerInfo and reports to the callback.
 */
package com.braririo.android.kiwigarden.data.signaling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.my.api.xrtc.RtcRoom;
import com.braririo.android.kiwigarden.Constants;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.MiboWebSocketClient;
import com.braririo.android.kiwigarden.data.RtcServerInfo;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.push.PushInfo;
import com.braririo.android.kiwigarden.data.rtc.MediaConnect;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.stun.StunManager;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.util.Logger;
import com.braririo.lib.util.SecurityUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns at most one MiboWebSocketClient at a time. closeAndRetry drops it, and the
 * next connect attempt builds a new one with a fresh URI.
 */
public class MiboSignalingApi implements SignalingApi {
    /**
     * Sent through LocalBroadcastManager with EXTRA_LOGIN_STATE set to STATE_LOGIN on a login
     * response (plus the relay and STUN server extras), or to STATE_LOGOUT on a logout response or
     * a lost connection.
     */
    public static final String ACTION_LOGIN_STATE_CHANGED = "com.braririo.android.kiwigarden.signaling.ACTION_LOGIN_STATE_CHANGED";

    public static final String EXTRA_LOGIN_STATE = "login_state";
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_LOGOUT = 2;

    /**
     * These two keys serve as broadcast extras and also as JSON field names in login responses and
     * in the media_invite payload.
     */
    public static final String KEY_RELAY_SERVER = "relayServer";
    public static final String KEY_STUN_SERVER = "stunServer";

    private static final String COMMAND_LOGIN = "login";
    private static final String COMMAND_LOGOUT = "logout";
    private static final String COMMAND_GET_USER_STATUS = "get_user_status";
    private static final String COMMAND_GET_CONTACT_LIST = "get_contact_list";
    private static final String COMMAND_UPDATE_CONTACT_LIST = "update_contact_list";
    private static final String COMMAND_GET_STUN_LIST = "get_stun_list";
    private static final String COMMAND_GET_RELAY_LIST = "get_relay_list";
    private static final String COMMAND_GET_RELAY_KEY = "get_relay_key";
    private static final String COMMAND_MEDIA_INVITE = "media_invite";
    private static final String COMMAND_MEDIA_ACCEPT = "media_accept";
    private static final String COMMAND_MEDIA_REJECT = "media_reject";
    private static final String COMMAND_MEDIA_CANCEL = "media_cancel";
    private static final String COMMAND_MEDIA_STOP = "media_stop";
    private static final String COMMAND_PASS_MESSAGE = "pass_message";

    /**
     * Field names of the JSON envelope and of the payloads exchanged with the server.
     */
    private static final String KEY_COMMAND = "cmd";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATUS = "status";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MIBO_ID = "miboId";
    private static final String KEY_LIST = "list";
    /**
     * In a get_contact_list response, this list decides the call type. If the callee is found in
     * it, the call uses an rtc room; if it is missing, the call uses STUN.
     */
    private static final String KEY_LIST_V2 = "v2list";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    private static final String KEY_RELAY_KEY = "relayKey";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_TARGET_SERVER = "targetServer";
    private static final String KEY_CLIENTS = "clients";
    private static final String KEY_VERSION = "ver";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_STUN_MAPPED_ADDRESS = "stun_maddr";
    private static final String KEY_STUN_LOCAL_ADDRESS = "stun_local";
    private static final String KEY_ROOM_INFO = "v2_room_info";

    /**
     * Sent as "ver" in login, get_contact_list, media_accept and media_invite, and in
     * get_relay_key only for non-STUN calls.
     */
    public static final String VERSION_2 = "v2";

    // Minimum interval between two login commands
    private static final long SEND_LOGIN_DURATION = 1000L;
    /**
     * Total wait for a STUN binding, polled in steps of WAIT_STUN_BINDING_DURATION. With 10000 and
     * 1000 ms, the callback gets up to ten delayed checks, so the runnable runs after about ten
     * seconds at most.
     */
    private static long WAIT_STUN_BINDING_TIME = 10 * 1000L;
    private static long WAIT_STUN_BINDING_DURATION = 1000L;
    private boolean mIsServerConnected; // Server has sent onOpen() and not yet sent onClose()
    /**
     * Null means the next connectToSignalingServer call creates a new client. closeAndRetry nulls
     * it after closing.
     */
    private MiboWebSocketClient mWebSocketClient;
    /**
     * A weak reference lets the context be collected. It is cleared in release, after which
     * broadcasts are skipped and connecting throws.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * Main-looper handler for the delayed reconnect and the throttled login retries.
     */
    private Handler mHandler;
    /**
     * Handler on the "stun" background thread, used to poll for the STUN binding and to run the
     * continuation. Its looper is quit in release.
     */
    private Handler stunHandler;
    private AppProperties mAppProperties;
    private SignalingApi.Callback mCallback;
    private PushInfo mPushInfo;
    private ConnectivityManager mConnectivityManager;
    private Robot mRobot;
    private String mMiboId; // My Mibo ID
    // payload
    private String mAccessToken;
    private String mLoginName; // Login name which is used to login
    private String mMyClientId;
    /**
     * Full client id of the peer, whether the call is outgoing (taken from the contact list) or
     * incoming (taken from the invite's "from"). Every call command sends it as "to".
     */
    private String mCalleeClientId;  // Record the callee client id
    private String mRelayServer;
    private String mStunServer;
    private String mRelayKey;
    private String mPeerMappedAddress;
    private String mPeerLocalAddress;
    private long mRelayKeyExpireInSecond;
    /**
     * Replaced as a whole, not merged, by each login, get_contact_list, get_relay_key and
     * update_contact_list response.
     */
    private final List<String> mOnlineContactIdList = new ArrayList<>();
    /**
     * Serialized commands sent while not connected. onConnect sends them in insertion order after
     * the login, then empties the queue.
     */
    private final Queue<String> mPendingCommands = new ConcurrentLinkedQueue<>();

    // flags
    private long mSendLoginLatestTime;
    /**
     * True from call() until media_invite is sent or cancelCall runs. The STUN wait and the
     * get_relay_key response only move the call forward while it is true.
     */
    private boolean mPreparingCall = false;
    /**
     * Updated only while the context is still available, because the matching broadcast needs it.
     */
    private int mLoginState = STATE_UNKNOWN;
    /**
     * Stays empty for STUN calls. Holds the v2_room_info JSON for rtc calls and is returned by
     * getRoomInfo.
     */
    private String mRoomInfo = "";

    /**
     * Every connectivity broadcast, whether the network goes up or down, triggers a connect
     * attempt. connectToSignalingServer decides whether to connect, wait or schedule a retry.
     */
    private final BroadcastReceiver mConnectivityActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Logger.i("Connectivity state changed: " + getStateDescription());
                connectToSignalingServer();
            }
        }

        // Used only to build the log line, not to make decisions.
        private String getStateDescription() {
            final NetworkInfo active = mConnectivityManager.getActiveNetworkInfo();
            if (active == null) {
                return "Disconnected";
            }
            if (active.isConnected()) {
                return "Connected";
            }
            if (active.isConnectedOrConnecting()) {
                return "Connecting";
            }
            return "Unknown";
        }
    };

    /**
     * Reacts only to PUSH_INFO. A logout followed by a login with the saved name makes the server
     * see the new credentials. The logout also deinitializes StunManager right away.
     */
    private AppProperties.OnPropertyChangeListener mOnPropertyChangeListener = new AppProperties.OnPropertyChangeListener() {
        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            return new PropertyKey[]{PropertyKey.PUSH_INFO};
        }

        @Override
        public void onChange(PropertyKey key) {
            // log in again with the new push info
            logout();
            login(mLoginName);
        }
    };

    private final MiboWebSocketClient.Callback mWebSocketCallback = new MiboWebSocketClient.Callback() {

        // The connected flag is set before login so that sendLogin does not bail out. If no login
        // name was saved yet, the method returns before the callback and the queue flush, so
        // queued commands wait for a later connection.
        @Override
        public void onConnect() {
            Logger.d("Connected to signaling server");
            mIsServerConnected = true;
            if (STATE_LOGIN == mLoginState) {
                Logger.w("Already logged in");
            } else {
                Logger.v("Retry logging in");
                if (TextUtils.isEmpty(mLoginName)) {
                    Logger.e("No login name");
                    return;
                }
                // The login goes straight to the socket here, since the flag is already set. That
                // normally puts it ahead of the queued commands flushed below.
                login(mLoginName);
            }
            if (mCallback != null) {
                mCallback.onConnect();
            }
            if (!mPendingCommands.isEmpty()) {
                for (String cmd : mPendingCommands) {
                    Logger.v("Send " + cmd + hash());
                    mWebSocketClient.send(cmd);
                }
                mPendingCommands.clear();
            }
        }

        // Apart from the server dropping a duplicate connection, every close notifies the callback
        // and schedules a reconnect.
        @Override
        public void onDisconnect(int code, String reason, boolean remote) {
            Logger.d("Disconnected from signaling server: " + code + ", " + remote + ", " + reason + hash());

            if (remote && code == MiboWebSocketClient.DROP_DUPLICATE_CONNECTION) {
                // Closed by the server with code 4001: do not reconnect
                return;
            }

            if (mCallback != null) {
                mCallback.onDisconnected();
            }
            closeAndRetry();
        }

        // Handled like a close: the callback is told and the connection is rebuilt after the
        // reconnect delay.
        @Override
        public void onError(Throwable cause) {
            Logger.e("Error occurred during connecting to signaling server on instance " + hash(), cause);
            if (mCallback != null) {
                mCallback.onDisconnected();
            }
            closeAndRetry();
        }

        // A JSONException anywhere in handling, including getJSONObject on a missing "data",
        // aborts the rest of that message and is only logged.
        @Override
        public void onReceiveMessage(String msg) {
            Logger.v("Received msg: " + msg);
            try {
                handleReceivedMessage(msg);
            } catch (JSONException e) {
                Logger.e("Failed to parse " + msg, e);
            }
        }

        @Override
        public void onReceiveData(byte[] data) {

        }

    };

    /**
     * Posted only through reconnect(), which removes any pending copy first, so at most one
     * reconnect is pending.
     */
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("Try reconnecting now");
            connectToSignalingServer();
        }
    };

    /**
     * Posted by the sendLogin throttle. It goes through login() again, so the properties are
     * re-read when it runs.
     */
    private final Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            login(mLoginName);
        }
    };

    /**
     * Callee id given to call(). findClient matches it as a substring of the online client ids.
     */
    private String mCallee = "";
    /**
     * Set from v2list for outgoing calls and from the invite fields for incoming ones. It selects
     * STUN init and deinit and the extra fields in accept, invite and get_relay_key.
     */
    boolean mUseStunVideoCall = false;
    /**
     * Set by release. It turns connectToSignalingServer into a no-op, so pending or future
     * reconnects stop.
     */
    private boolean mInternalRelease = false;
    /**
     * Marks the next get_contact_list response as part of call(). The handler clears it on that
     * response.
     */
    private boolean mQueryOnlineContactForCall;

    /**
     * The handlers, AppProperties and ConnectivityManager must be set before registerReceiver and
     * connectToSignalingServer, because both use them. A missing ConnectivityManager or context
     * throws IllegalStateException.
     */
    public MiboSignalingApi(Context context, SignalingApi.Callback callback) {
        Logger.v("create " + hash());
        mWeakContext = new WeakReference<>(context);

        // create stun handler thread
        HandlerThread thread = new HandlerThread("stun");
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not running.
        thread.start();
        stunHandler = new Handler(thread.getLooper());

        mHandler = new Handler(Looper.getMainLooper());
        mAppProperties = ((KGApplication) context.getApplicationContext()).getAppProperties();
        mAppProperties.addOnPropertyChangeListener(mOnPropertyChangeListener);
        mCallback = callback;
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            throw new IllegalStateException("ConnectivityManager not available");
        }
        registerReceiver();
        connectToSignalingServer();
    }

    /**
     * Prefixes the instance hash code with a newline so log lines from different instances can be
     * told apart.
     */
    private String hash() {
        return "\n" + hashCode();
    }

    /**
     * Throws when the context has already been collected. Called from the constructor, this aborts
     * construction.
     */
    private void registerReceiver() {
        Context c = mWeakContext.get();
        if (c == null) {
            throw new IllegalStateException("Context not available");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        c.registerReceiver(mConnectivityActionReceiver, intentFilter);
    }

    /**
     * Unlike registerReceiver, a missing context only logs here, so release can continue.
     */
    private void unregisterReceiver() {
        Context c = mWeakContext.get();
        if (c == null) {
            Logger.e("Context not available");
        } else {
            c.unregisterReceiver(mConnectivityActionReceiver);
        }
    }

    /**
     * Exits early when released or when a client is already connecting or connected. While offline
     * it only schedules a retry. Otherwise it creates and starts a client, but only if none
     * exists.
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
        // Offline: a 3 s retry is scheduled only if an access token was obtained earlier.
        // Otherwise the next connectivity broadcast triggers the next attempt.
        if (!isInternetConnected()) {
            Logger.e("No active network... Let's wait for it...");
            // XXX: make sure the instance is not connected
            if (mWebSocketClient != null && mWebSocketClient.isConnectingToServer()) {
                try {
                    Logger.v("Close current connection first");
                    mWebSocketClient.closeBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mAccessToken)) {
                reconnect();
            }
            return;
        }
        Logger.v("Connect to signaling server");
        // A non-null client that is neither connecting nor connected is left as it is. Only
        // closeAndRetry clears it, which lets a later attempt create a new one.
        if (mWebSocketClient == null) {
            // Missing authorization or an empty token schedules a retry, so the properties can be
            // filled in later. The token is re-read only when a new client is built.
            NuwaOAuthAuthorize authorization = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);
            if (authorization == null) {
                Logger.e("AppProperties AUTHORIZATION is null");
                reconnect();
                return;
            }
            mAccessToken = authorization.getAccess_token();
            if (TextUtils.isEmpty(mAccessToken)) {
                Logger.e("mAccessToken isEmpty");
                reconnect();
                return;
            }

            URI uri;
            try {
                uri = createSignalingServerUri();
            } catch (URISyntaxException e) {
                Logger.e("Unknown uri syntax", e);
                return;
            }
            Context c = mWeakContext.get();
            if (c == null) {
                throw new IllegalStateException("No available context");
            }
            mWebSocketClient = new MiboWebSocketClient(c, uri, mWebSocketCallback);

            // Logs only the scheme, host and port, so the query, which carries the access token,
            // stays out of the log.
            Logger.i("uri=" + uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort());
            mWebSocketClient.connect();
        }
    }


    /**
     * Counts "connecting" as connected, so a connect attempt can start while the network is still
     * coming up.
     */
    private boolean isInternetConnected() {
        final NetworkInfo active = mConnectivityManager.getActiveNetworkInfo();
        return active != null && active.isConnectedOrConnecting();
    }

    /**
     * The access token and the tCode are appended as query parameters. URISyntaxException goes up
     * to connectToSignalingServer.
     */
    private URI createSignalingServerUri() throws URISyntaxException {
        String sc = "wss://signaling.example:9600?token=" + mAccessToken + "&tCode=" + createTCode();
        return new URI(sc);
    }

    /**
     * Joins the device serial, this instance's hash code and the current milliseconds with dashes,
     * as SERIAL-hash-millis, so the value differs per instance and per connect attempt.
     */
    private String createTCode() {
        return Build.SERIAL + "-" + hashCode() + "-" + System.currentTimeMillis();
    }

    /**
     * The flag is cleared first so that sendSignalingCommand queues instead of sending. The client
     * is nulled so connect builds a new one. The logout broadcast and the state change happen only
     * while the context exists.
     */
    private void closeAndRetry() {
        mIsServerConnected = false;
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
        mWebSocketClient = null;
        if (mWeakContext.get() != null) {
            Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
            intent.putExtra(EXTRA_LOGIN_STATE, STATE_LOGOUT);
            LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);
            mLoginState = STATE_LOGOUT;
        }
        reconnect();
    }

    /**
     * Removing before posting merges repeated failures into a single attempt, timed from the last
     * call.
     */
    private void reconnect() {
        // sleep 3 second for reconnecting
        Logger.d("Try reconnecting after 3 seconds");
        mHandler.removeCallbacks(mReconnectRunnable);
        mHandler.postDelayed(mReconnectRunnable, 3000);
    }

    /**
     * Re-reads the push info, Mibo ID, user and robot on each call, so later calls pick up changed
     * properties. If the user or the push info is missing, nothing is sent, and the login waits
     * for the next onConnect, property change or call().
     */
    @Override
    public void login(String account) {
        Logger.v("Login to signaling server for " + account);
        mLoginName = account; // save login name
        mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        Contact contact = mAppProperties.getProperty(PropertyKey.USER);
        mRobot = mAppProperties.getProperty(PropertyKey.ROBOT);
        if (contact == null) {
            Logger.w(String.format("%s cache contact is not found.", account));
        } else {
            // For example, Mibo ID "m7", contact id "42" and serial "S1" give "1-m7-42-S1".
            // userIdOf later reads the "42" back from index 2.
            mMyClientId = String.format("1-%s-%s-%s", mMiboId, contact.getId(), Build.SERIAL);
            if (mPushInfo == null) {
                Logger.w("Push info not available yet at this moment.");
            } else {
                sendLogin();
            }
        }
    }

    /**
     * Returns silently when not connected, since onConnect calls login again. Within
     * SEND_LOGIN_DURATION of the last send, it cancels any pending retry and, unless already
     * logged in, reschedules for the rest of the interval. For example, 300 ms after the last send
     * it retries in 700 ms.
     */
    private void sendLogin() {
        if (!mIsServerConnected) {
            Logger.w("wait login until web socket connected");
            return;
        }
        long diff = System.currentTimeMillis() - mSendLoginLatestTime;
        // A difference of zero or less, including the first call, when the stored time is 0 and
        // the difference is large, falls through and sends.
        if (diff < SEND_LOGIN_DURATION && diff > 0) {
            // XXX: Do not send login again within a short time
            mHandler.removeCallbacks(mLoginRunnable);
            if (mLoginState == STATE_LOGIN) {
                Logger.d("skip login in ");
            } else {
                Logger.d("Try login in " + (SEND_LOGIN_DURATION - diff) + " ms");
                mHandler.postDelayed(mLoginRunnable, SEND_LOGIN_DURATION - diff);
            }
            return;
        }
        mSendLoginLatestTime = System.currentTimeMillis();
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_LOGIN);
            JSONObject params = new JSONObject();
            params.put(KEY_USER, mPushInfo.getUserName());
            // The password is passed through SecurityUtils.sha256 and not sent as stored.
            params.put(KEY_PASSWORD, SecurityUtils.sha256(mPushInfo.getPassword()));
            params.put(KEY_MIBO_ID, mMiboId);
            params.put(KEY_CLIENT_ID, mMyClientId);
            params.put(KEY_DEVICE, Build.SERIAL);
            params.put(KEY_VERSION, VERSION_2);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create login command", e);
        }
    }

    /**
     * Sends or queues the logout and deinitializes StunManager at once. The login state, servers,
     * relay key and peer id are cleared only when the server's logout response arrives.
     */
    @Override
    public void logout() {
        Logger.v("Logout from signaling server");
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_LOGOUT);
            JSONObject params = new JSONObject();
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
            StunManager.getInstance().deinit(true);
        } catch (JSONException e) {
            Logger.e("Failed to create logout command", e);
        }
    }

    /**
     * Clears the MediaConnect peer addresses left from an earlier call and fails fast when
     * offline. When not logged in, login is sent first, so it goes ahead of get_contact_list on
     * the socket or in the queue. The call continues in the get_contact_list branch of
     * handleReceivedMessage.
     */
    @Override
    public void call(String channel, String caller, String callee, String calleeName) {
        Logger.v("Call to " + callee);
        MediaConnect.getInstance().peer_peer_set(null);
        MediaConnect.getInstance().stun_peer_set(null);

        mCallee = callee; // save callee

        if (!isInternetConnected()) {
            Logger.e("No Internet connection");
            mCallback.onError(Constants.ERROR_NO_INTERNET_CONNECTION);
            return;
        }

        if (STATE_LOGIN != mLoginState) {
            Logger.w("I am not online!!");
            login(mLoginName); // log in again before querying the contact list
        }
        mQueryOnlineContactForCall = true;
        mPreparingCall = true;
        sendGetContactList();
    }

    private void sendGetContactList() {
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_GET_CONTACT_LIST);
            JSONObject params = new JSONObject();
            params.put(KEY_VERSION, VERSION_2);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create get_contact_list command", e);
        }
    }

    /**
     * The destination is always mCalleeClientId, the peer set by the last call, invite or accept,
     * not the given "to".
     */
    @Override
    public void sendMessage(String to, String msg, String msgId) {
        // send pass message command
        Logger.v("Send message to " + mCalleeClientId);
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_PASS_MESSAGE);
            JSONObject params = new JSONObject();
            params.put(KEY_FROM, mMyClientId);
            params.put(KEY_TO, mCalleeClientId);
            params.put(KEY_MESSAGE, msg);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_reject command", e);
        }
    }

    /**
     * Sends media_reject to the current peer together with the relay key, then tears down STUN if
     * this call used it. mCalleeClientId stays set.
     */
    @Override
    public void rejectCall(String channelName, String caller, String callee) {
        Logger.v("Reject call from " + caller);
        // send media reject command
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_MEDIA_REJECT);
            JSONObject params = new JSONObject();
            params.put(KEY_FROM, mMyClientId);
            params.put(KEY_TO, mCalleeClientId);
            params.put(KEY_RELAY_KEY, mRelayKey);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_reject command", e);
        }
        if (mUseStunVideoCall) {
            StunManager.getInstance().deinit();
        }
    }

    /**
     * mUseStunVideoCall comes from the incoming invite. For STUN, StunManager is started with the
     * STUN server and this socket, and the binding is polled on the stun thread for up to
     * WAIT_STUN_BINDING_TIME. On failure the call is cancelled instead of accepted.
     */
    @Override
    public void acceptCall(final String channelName, final String caller, final String callee) {
        Logger.v("Accept call from " + caller);

        // Use the stun ip:port p2p video call
        if (mUseStunVideoCall) {
            // Prepare for STUN
            StunManager.getInstance().init(mWeakContext.get(), mStunServer, mWebSocketClient);
            waitForStunBindingResponse(new Runnable() {
                @Override
                public void run() {
                    if (!StunManager.getInstance().isBindingResponseSuccess()) {
                        Logger.d("STUN binding response fail");
                        cancelCall(channelName, caller, callee);
                    } else {
                        sendMediaAccept();
                    }
                }
            }, WAIT_STUN_BINDING_TIME);
        } else {
            sendMediaAccept();
        }
    }

    /**
     * Adds this side's STUN mapped and local addresses only in STUN mode, so the caller can bind
     * to them.
     */
    void sendMediaAccept() {
        // send media accept command
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_MEDIA_ACCEPT);
            JSONObject params = new JSONObject();
            params.put(KEY_FROM, mMyClientId);
            params.put(KEY_TO, mCalleeClientId);
            if (mUseStunVideoCall) {
                params.put(KEY_STUN_MAPPED_ADDRESS, StunManager.getInstance().getMyMappedAddress());
                params.put(KEY_STUN_LOCAL_ADDRESS, StunManager.getInstance().getMyLocalAddress());
            }
            params.put(KEY_RELAY_KEY, mRelayKey);
            params.put(KEY_VERSION, VERSION_2);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_accept command", e);
        }
    }

    /**
     * Clearing mPreparingCall first makes a pending STUN wait or a late get_relay_key response
     * skip the next step, so no media_invite follows a cancel.
     */
    @Override
    public void cancelCall(String channelName, String caller, String callee) {
        Logger.v("Cancel call");
        // send media cancel command
        mPreparingCall = false;
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_MEDIA_CANCEL);
            JSONObject params = new JSONObject();
            params.put(KEY_FROM, mMyClientId);
            params.put(KEY_TO, mCalleeClientId);
            params.put(KEY_RELAY_KEY, mRelayKey);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_cancel command", e);
        }
        if (mUseStunVideoCall) {
            StunManager.getInstance().deinit();
        }
    }

    /**
     * Does nothing when there is no peer. Clearing mCalleeClientId after sending makes a second
     * hangup a no-op.
     */
    @Override
    public void hangupCall() {
        Logger.v("Hangup call");
        if (TextUtils.isEmpty(mCalleeClientId)) {
            Logger.w("No robot client in channel");
            return;
        }
        // send media stop command
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_MEDIA_STOP);
            JSONObject params = new JSONObject();
            params.put(KEY_FROM, mMyClientId);
            params.put(KEY_TO, mCalleeClientId);
            params.put(KEY_RELAY_KEY, mRelayKey);
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
            mCalleeClientId = null;
        } catch (JSONException e) {
            Logger.e("Failed to create media_cancel command", e);
        }
        if (mUseStunVideoCall) {
            StunManager.getInstance().deinit();
        }
    }

    /**
     * The callback is nulled and mInternalRelease is set first. A close triggered by closeBlocking
     * then reaches closeAndRetry, which skips the broadcast because the context is cleared, and
     * its reconnect does nothing. Quitting the stun looper drops any pending STUN waits.
     */
    @Override
    public void release() {
        Logger.d("release " + hash());
        mCallback = null;
        mInternalRelease = true;
        mAppProperties.removeOnPropertyChangeListener(mOnPropertyChangeListener);
        unregisterReceiver();
        mWeakContext.clear();
        stunHandler.getLooper().quit();
        if (mWebSocketClient != null) {
            // Sent if the socket is open, otherwise only queued.
            logout();
            if (mWebSocketClient.isConnectingToServer()) {
                try {
                    mWebSocketClient.closeBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Messages without "cmd" are dropped. A status code of 300 stops handling for any command,
     * before the switch runs.
     */
    private void handleReceivedMessage(String input) throws JSONException {
        JSONObject parser = new JSONObject(input);
        String command = parser.optString(KEY_COMMAND);
        if (TextUtils.isEmpty(command)) {
            Logger.w("Received unknown msg: " + input);
            return;
        }
        Logger.v("Received " + command + " cmd" + hash());

        JSONObject statusObject = parser.optJSONObject(KEY_STATUS);
        if (statusObject != null) {
            int code = statusObject.optInt(KEY_CODE);
            Logger.v("code = " + code);
            if (300 == code) {
                Logger.w("I don't login yet");
                return;
            }
        }

        JSONArray jsonArray;
        switch (command) {
            case COMMAND_LOGIN:
                // Login succeeded: replaces the online list, stores the STUN server, broadcasts
                // STATE_LOGIN, saves the token for RtcServerInfo, registers the STUN callback
                // under this class's simple name and initializes MediaConnect.
                JSONObject data = parser.optJSONObject(KEY_DATA);
                jsonArray = data.optJSONArray(KEY_LIST);
                updateOnlineClientId(jsonArray);
                mStunServer = data.optString(KEY_STUN_SERVER);

                // mRelayServer here holds whatever the last get_relay_key or invite set; it is
                // null after a logout.
                Logger.v("\nRelay server: " + mRelayServer + "\nSTUN server: " + mStunServer);

                if (mWeakContext.get() != null) {
                    Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
                    intent.putExtra(EXTRA_LOGIN_STATE, STATE_LOGIN);
                    intent.putExtra(KEY_RELAY_SERVER, mRelayServer);
                    intent.putExtra(KEY_STUN_SERVER, mStunServer);
                    LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);

                    mLoginState = STATE_LOGIN;
                }
                RtcServerInfo.getInstance().save("access_token", mAccessToken);
                Logger.v("Access token saved");

                StunManager.getInstance().addCallback(MiboSignalingApi.class.getSimpleName(), mStunManagerCallback);
                MediaConnect.getInstance().init(mWeakContext.get());

                mCallback.onLoginSuccess(mMyClientId);
                break;
            // Undoes what the login response set up: the broadcast, the STUN callback and session,
            // RtcServerInfo, and the servers, relay key and peer id.
            case COMMAND_LOGOUT:
                if (mWeakContext.get() != null) {
                    Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGED);
                    intent.putExtra(EXTRA_LOGIN_STATE, STATE_LOGOUT);
                    LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);

                    mLoginState = STATE_LOGOUT;
                }
                StunManager.getInstance().removeCallback(MiboSignalingApi.class.getSimpleName());
                StunManager.getInstance().deinit(true);
                RtcServerInfo.getInstance().clear();
                if (mCallback != null) {
                    mCallback.onLogout(100 /* no error code for now */);
                }
                mStunServer = null;
                mRelayServer = null;
                mRelayKey = null;
                mCalleeClientId = null;
                break;
            // These responses are accepted and ignored.
            case COMMAND_GET_USER_STATUS:
            case COMMAND_GET_STUN_LIST:
            case COMMAND_GET_RELAY_LIST:
                break;
            // The online list is refreshed on every response, but the call continues only when
            // call() asked for this list.
            case COMMAND_GET_CONTACT_LIST:
                JSONObject dataObject = parser.optJSONObject(KEY_DATA);
                jsonArray = dataObject.optJSONArray(KEY_LIST);
                updateOnlineClientId(jsonArray);
                if (mQueryOnlineContactForCall) {
                    mQueryOnlineContactForCall = false;
                    // The result is the peer's full client id, or null when the callee is not
                    // online.
                    String clientId = isClientOnline(mCallee);
                    if (!TextUtils.isEmpty(clientId)) {
                        if (dataObject.has(KEY_LIST_V2)) {
                            JSONArray v2Array = dataObject.optJSONArray(KEY_LIST_V2);
                            List<String> v2OnlineClientIdList = jsonArrayToStringList(v2Array);
                            String v2Client = findClient(v2OnlineClientIdList, mCallee);
                            if (TextUtils.isEmpty(v2Client)) {
                                Logger.v("Use stun video call");
                                mUseStunVideoCall = true;
                            } else {
                                Logger.v("Use rtc video call");
                                mUseStunVideoCall = false;
                            }
                        } else {
                            // no v2list
                            Logger.v("Use rtc video call");
                            mUseStunVideoCall = false;
                        }
                        // Set before the STUN wait so sendGetRelayKey has a target when it runs on
                        // the stun thread.
                        mCalleeClientId = clientId;
                        if (mUseStunVideoCall) {
                            // Prepare for STUN
                            StunManager.getInstance().init(mWeakContext.get(), mStunServer, mWebSocketClient);
                            // The continuation runs on the stun thread after the binding succeeds
                            // or the wait ends. It acts only if the call has not been cancelled in
                            // the meantime.
                            waitForStunBindingResponse(new Runnable() {
                                @Override
                                public void run() {
                                    if (!StunManager.getInstance().isBindingResponseSuccess()) {
                                        Logger.d("STUN binding response fail");
                                        if (mPreparingCall) {
                                            mCallback.onError(VIDEOCALL_IVIO_REMOTE_TIMEOUT);
                                        }
                                    } else {
                                        if (mPreparingCall) {
                                            sendGetRelayKey();
                                        }
                                    }
                                }
                            }, WAIT_STUN_BINDING_TIME);
                        } else {
                            if (mPreparingCall) {
                                sendGetRelayKey();
                            }
                        }
                    } else {
                        Logger.e("Robot is still not found");
                        // mPreparingCall stays true here. Only a new call or cancelCall resets it.
                        mCallback.onError(Constants.ERROR_PEER_NOT_ONLINE, "Robot");
                    }
                }
                break;
            // A status code equal to VIDEOCALL_IVIO_REMOTE_TIMEOUT reports that error and stops
            // the call flow.
            case COMMAND_GET_RELAY_KEY:
                if (statusObject != null) {
                    int code = statusObject.optInt(KEY_CODE);
                    Logger.v("code = " + code);
                    if (VIDEOCALL_IVIO_REMOTE_TIMEOUT == code) {
                        Logger.w("I don't login yet");
                        mCallback.onError(VIDEOCALL_IVIO_REMOTE_TIMEOUT);
                        return;
                    }
                }
                // Stores the relay key, its expiry and the target server, and replaces the online
                // list with the response's "clients".
                data = parser.optJSONObject(KEY_DATA);
                mRelayKey = data.optString(KEY_RELAY_KEY);
                mRelayKeyExpireInSecond = data.optLong(KEY_EXPIRE);
                mRelayServer = data.optString(KEY_TARGET_SERVER);
                jsonArray = data.optJSONArray(KEY_CLIENTS);
                updateOnlineClientId(jsonArray);
                String clientId = isClientOnline(mCallee);
                if (!TextUtils.isEmpty(clientId)) {
                    mCalleeClientId = clientId;
                    RtcServerInfo.getInstance().save("client_id", mMyClientId);
                    // Room info is empty for STUN. Otherwise the server's v2_room_info is used
                    // when present, and requestRoomInfo builds one when it is not.
                    if (mUseStunVideoCall) {
                        mRoomInfo = "";
                    } else if (data.has(KEY_ROOM_INFO)) {
                        mRoomInfo = data.optString(KEY_ROOM_INFO);
                    } else {
                        mRoomInfo = requestRoomInfo();
                    }
                    Logger.d("RoomInfo=" + mRoomInfo);

                    // Clearing the flag before sending makes sure at most one invite goes out per
                    // call.
                    if (mPreparingCall) {
                        mPreparingCall = false;
                        sendMediaInvite(mMyClientId, mCalleeClientId);
                    }
                } else {
                    Logger.e("Cannot find peer in the get_relay_key response");
                }
                break;
            // Incoming invite: the sender becomes the peer. A room info selects rtc; both STUN
            // addresses select STUN and are saved in RtcServerInfo. With neither,
            // mUseStunVideoCall keeps its previous value and the callback still gets an empty room
            // info.
            case COMMAND_MEDIA_INVITE:
                MediaConnect.getInstance().peer_peer_set(null);
                MediaConnect.getInstance().stun_peer_set(null);

                data = parser.getJSONObject(KEY_DATA);
                mCalleeClientId = data.optString(KEY_FROM);
                mRelayKey = data.optString(KEY_RELAY_KEY);

                mRelayServer = data.optString(KEY_RELAY_SERVER);
                mStunServer = data.optString(KEY_STUN_SERVER);

                // Caller name is not available
                String callerName = "";

                // For "1-m7-42-S1" this is "42".
                String callerId = userIdOf(mCalleeClientId);

                String roomInfo = "";
                if (data.has(KEY_ROOM_INFO)) {
                    // rtc
                    roomInfo = data.getString(KEY_ROOM_INFO);
                    mRoomInfo = roomInfo;
                    Logger.v("Use rtc video call");
                    Logger.v("MEDIA Invite: "
                                    + "\nRoomInfo=" + mRoomInfo);
                    mUseStunVideoCall = false;
                } else if (data.has(KEY_STUN_MAPPED_ADDRESS) && data.has(KEY_STUN_LOCAL_ADDRESS)) {
                    // STUN
                    Logger.v("Use stun video call");
                    mUseStunVideoCall = true;

                    mPeerMappedAddress = data.optString(KEY_STUN_MAPPED_ADDRESS);
                    mPeerLocalAddress = data.optString(KEY_STUN_LOCAL_ADDRESS);

                    RtcServerInfo.getInstance().save("access_token", mAccessToken);
                    RtcServerInfo.getInstance().save("client_id", mMyClientId);
                    RtcServerInfo.getInstance().save("relay_key", mRelayKey);
                    RtcServerInfo.getInstance().save("relay_server", mRelayServer);
                    RtcServerInfo.getInstance().save("stun_server", mStunServer);
                    RtcServerInfo.getInstance().save("stun_mapped_address", mPeerMappedAddress);

                    Logger.v("Received Invite: "
                            + "\nrelayServer=" + mRelayServer
                            + "\nrelayKey=" + mRelayKey
                            + "\nstunServer=" + mStunServer
                            + "\npeerMappedAddress=" + mPeerMappedAddress);

                    MediaConnect.getInstance().stun_peer_set(mPeerMappedAddress);
                } else {
                    Logger.e("invalid param: receive command media invite");
                }
                mCallback.onReceiveInvitation(callerName, callerId, mCalleeClientId, roomInfo);
                break;
            // The peer accepted this side's invite. In STUN mode with both addresses, the peer's
            // mapped address goes to MediaConnect and a binding request goes to its local address.
            case COMMAND_MEDIA_ACCEPT:
                data = parser.getJSONObject(KEY_DATA);
                mCalleeClientId = data.optString(KEY_FROM);

                String calleeName = "";
                String calleeId = userIdOf(mCalleeClientId);
                if (data.has(KEY_STUN_MAPPED_ADDRESS) && data.has(KEY_STUN_LOCAL_ADDRESS) && mUseStunVideoCall) {
                    mPeerMappedAddress = data.optString(KEY_STUN_MAPPED_ADDRESS);
                    mPeerLocalAddress = data.getString(KEY_STUN_LOCAL_ADDRESS);

                    RtcServerInfo.getInstance().save("stun_mapped_address", mPeerMappedAddress);
                    MediaConnect.getInstance().stun_peer_set(mPeerMappedAddress);
                    StunManager.getInstance().sendPeerBindingRequest(mPeerLocalAddress);
                } else if (mUseStunVideoCall) {
                    Logger.e("no STUN info for stun video call");
                }
                mCallback.onPeerAcceptInvitation(calleeName, calleeId, mCalleeClientId, "");
                break;
            // The peer hung up: the callback is told and the call's relay state and RtcServerInfo
            // are cleared.
            case COMMAND_MEDIA_STOP:
                data = parser.getJSONObject(KEY_DATA);
                String callId = data.optString(KEY_FROM);
                String peerName = "";
                if (TextUtils.isEmpty(callId)) {
                    mCallback.onPeerHangup(peerName, "", callId, "");
                } else {
                    String id = userIdOf(callId);
                    mCallback.onPeerHangup(peerName, id, callId, "");
                }

                RtcServerInfo.getInstance().clear();
                mCalleeClientId = null;
                mRelayServer = null;
                mRelayKey = null;
                mRelayKeyExpireInSecond = 0;
                break;
            case COMMAND_MEDIA_REJECT:
                data = parser.getJSONObject(KEY_DATA);
                callId = data.optString(KEY_FROM);
                peerName = "";
                calleeId = userIdOf(callId);
                mCallback.onPeerRejectInvitation(peerName, calleeId, callId, "");

                RtcServerInfo.getInstance().clear();
                mCalleeClientId = null;
                mRelayServer = null;
                mRelayKey = null;
                mRelayKeyExpireInSecond = 0;
                break;
            // Unlike stop and reject, this leaves mCalleeClientId set.
            case COMMAND_MEDIA_CANCEL:
                data = parser.getJSONObject(KEY_DATA);
                callId = data.optString(KEY_FROM);
                peerName = "";
                calleeId = userIdOf(callId);
                mCallback.onPeerCancelInvitation(peerName, calleeId, callId, "");

                RtcServerInfo.getInstance().clear();
                mRelayServer = null;
                mRelayKey = null;
                mRelayKeyExpireInSecond = 0;
                break;
            // The instant message goes to the callback with the sender's user id. No call state
            // changes.
            case COMMAND_PASS_MESSAGE:
                // received instant message
                data = parser.getJSONObject(KEY_DATA);
                callId = data.optString(KEY_FROM);
                calleeId = userIdOf(callId);
                calleeName = "";
                String message = data.optString(KEY_MESSAGE);
                mCallback.onReceiveInstantMessage(calleeName, calleeId, callId, message);
                break;
            // Replaces the online list. If the current peer's id is no longer in it, the peer is
            // reported as disconnected and cleared.
            case COMMAND_UPDATE_CONTACT_LIST:
                data = parser.getJSONObject(KEY_DATA);
                jsonArray = data.optJSONArray(KEY_LIST);
                updateOnlineClientId(jsonArray);
                if (!TextUtils.isEmpty(mCalleeClientId) && TextUtils.isEmpty(isClientOnline(mCalleeClientId))) {
                    peerName = "";
                    calleeId = userIdOf(mCalleeClientId);
                    mCallback.onPeerDisconnected(peerName, calleeId, mCalleeClientId, "");
                    mCalleeClientId = null;
                }
                break;
            default:
                Logger.w("Unsupported command: " + command);
                break;
        }
    }

    /**
     * A negative expire_check counts as valid. Otherwise one room_request is made and the check is
     * repeated. An empty string means no valid room could be obtained.
     */
    private String requestRoomInfo() {
        RtcRoom room_cfg = RtcRoom.load();
        if (room_cfg.expire_check() < 0) {
            Logger.d("room valid");
            return RtcRoom.room_obj(room_cfg).toString();
        } else {
            Logger.e("room invalid retry");
            if (RtcRoom.room_request(room_cfg)) {
                Logger.d("expire_check after room_request");
                if (room_cfg.expire_check() < 0) {
                    return RtcRoom.room_obj(room_cfg).toString();
                }
            }
        }
        return "";
    }

    /**
     * A null or missing array empties the list, because jsonArrayToStringList returns an empty
     * list for null.
     */
    private void updateOnlineClientId(JSONArray array) throws JSONException {
        mOnlineContactIdList.clear();
        List<String> clients = jsonArrayToStringList(array);
        mOnlineContactIdList.addAll(clients);
    }

    /**
     * Returns the matching full client id or null, not a boolean.
     */
    private String isClientOnline(String clientId) {
        return findClient(mOnlineContactIdList, clientId);
    }

    /**
     * Returns the first id that contains clientId and is not this device's own id. For example,
     * with ["1-m7-42-S1", "2-m9-42-S2"] and callee "42", the first id is returned unless it is
     * mMyClientId. An id starting with "17" first restricts the search to entries starting with
     * "1".
     */
    private String findClient(List<String> clientList, String clientId) {
        String prefix = "";
        if (clientId.startsWith("17")) {
            // ids starting with "17" only match clients starting with "1"
            prefix = "1";
        }

        for (String id : clientList) {
            if (TextUtils.isEmpty(prefix) || id.startsWith(prefix)) {
                // skip my own client
                if (id.contains(clientId) && !id.equals(mMyClientId)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * Takes the third dash-separated part. "1-m7-42-S1" gives "42", and ids with fewer than three
     * parts give "".
     */
    private String userIdOf(String clientId) {
        String[] parts = clientId.split("-");
        return parts.length > 2 ? parts[2] : "";
    }

    /**
     * Sends get_relay_list with an empty data object. handleReceivedMessage accepts the response
     * without acting on it.
     */
    private void sendGetRelayList() {
        Logger.v("Get relay list");
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_GET_RELAY_LIST);
            command.put(KEY_DATA, new JSONObject());
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create get_relay_list command", e);
        }
    }

    /**
     * The clients array lists the peer first and this device second. "ver" is added only for
     * non-STUN calls.
     */
    private void sendGetRelayKey() {
        // send get relay key
        if (TextUtils.isEmpty(mCalleeClientId)) {
            Logger.w("No robot client ID.");
            return;
        }
        Logger.v("call to robot client ID: " + mCalleeClientId);
        JSONObject command = new JSONObject();
        try {
            command.put(KEY_COMMAND, COMMAND_GET_RELAY_KEY);
            JSONObject params = new JSONObject();
            JSONArray clients = new JSONArray();
            clients.put(mCalleeClientId);
            clients.put(mMyClientId);
            params.put(KEY_CLIENTS, clients);
            if (!mUseStunVideoCall) {
                params.put(KEY_VERSION, VERSION_2);
            }
            command.put(KEY_DATA, params);
            sendSignalingCommand(command.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create get_relay_key command", e);
        }
    }

    /**
     * For STUN, this side's addresses are added only when the mapped address is known, the relay
     * details are saved in RtcServerInfo, and the MediaConnect STUN peer is cleared until the
     * peer's media_accept provides it. For rtc, an empty room info still sends the invite, just
     * without v2_room_info.
     */
    private void sendMediaInvite(String caller, String callee) {
        // send media invite command
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_COMMAND, COMMAND_MEDIA_INVITE);
            JSONObject params = new JSONObject();
            params.put(KEY_FROM, caller);
            params.put(KEY_TO, callee);
            params.put(KEY_VERSION, VERSION_2);
            params.put(KEY_RELAY_SERVER, mRelayServer);
            params.put(KEY_STUN_SERVER, mStunServer);
            params.put(KEY_RELAY_KEY, mRelayKey);
            if (mUseStunVideoCall) {
                if (!TextUtils.isEmpty(StunManager.getInstance().getMyMappedAddress())) {
                    params.put(KEY_STUN_MAPPED_ADDRESS, StunManager.getInstance().getMyMappedAddress());
                    params.put(KEY_STUN_LOCAL_ADDRESS, StunManager.getInstance().getMyLocalAddress());
                }

                RtcServerInfo.getInstance().save("access_token", mAccessToken);
                RtcServerInfo.getInstance().save("relay_server", mRelayServer);
                RtcServerInfo.getInstance().save("relay_key", mRelayKey);
                RtcServerInfo.getInstance().save("stun_server", mStunServer);
                Logger.v("Send Invite: "
                        + "\nrelayServer=" + mRelayServer
                        + "\nrelayKey=" + mRelayKey
                        + "\nstunServer=" + mStunServer);
                MediaConnect.getInstance().stun_peer_set(null);
            } else {
                if (!TextUtils.isEmpty(mRoomInfo)) {
                    params.put(KEY_ROOM_INFO, mRoomInfo.toString());
                    Logger.v("Send Invite: "
                            + "\nRoomInfo=" + mRoomInfo);
                } else {
                    Logger.e("Send invalid Invite: "
                            + "\nRoomInfo=" + mRoomInfo);
                }
            }

            jsonObject.put(KEY_DATA, params);
            sendSignalingCommand(jsonObject.toString());
        } catch (JSONException e) {
            Logger.e("Failed to create media_invite command", e);
        }
    }

    /**
     * Connected and open: sends now. Connected but not open: resets the connection through
     * closeAndRetry, then queues. Not connected: queues. Any command containing a "password" key
     * is logged only as "login".
     */
    private void sendSignalingCommand(String cmd) {
        if (mIsServerConnected) {
            if (mWebSocketClient.isOpen()) {
                Logger.v("Send " + (cmd.contains("\"" + KEY_PASSWORD + "\"") ? COMMAND_LOGIN : cmd) + hash());
                mWebSocketClient.send(cmd);
            } else {
                closeAndRetry();
                Logger.v("Queue " + cmd + hash());
                mPendingCommands.add(cmd);
            }
        } else {
            Logger.v("Queue " + cmd + hash());
            mPendingCommands.add(cmd);
        }
    }

    /**
     * A null array gives an empty list. If reading fails partway, the strings read so far are
     * returned.
     */
    private List<String> jsonArrayToStringList(JSONArray array) {
        List<String> strings = new ArrayList<>();
        if (array == null) {
            return strings;
        }
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                strings.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.e("Failed to convert json array to string list", e);
        }
        return strings;
    }

    /**
     * Blocks the calling thread, sleeping one second between checks, until the binding succeeds or
     * WAIT_STUN_BINDING_TIME has passed.
     */
    @Deprecated
    private void waitForStunBindingResponse() {
        // wait for 10 seconds at maximum
        long diff = 0;
        long begin = System.currentTimeMillis();
        while (!StunManager.getInstance().isBindingResponseSuccess()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            diff = System.currentTimeMillis() - begin;
            if (StunManager.getInstance().isBindingResponseSuccess() || diff > WAIT_STUN_BINDING_TIME) {
                break;
            }
        }
    }

    /**
     * Checks again every WAIT_STUN_BINDING_DURATION, lowering time by that step, until the binding
     * succeeds or time drops below one step. It then posts the runnable, which must itself check
     * whether the binding succeeded.
     */
    private void waitForStunBindingResponse(Runnable runnable, long time) {
        if (!StunManager.getInstance().isBindingResponseSuccess() && time >= WAIT_STUN_BINDING_DURATION) {
            stunHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForStunBindingResponse(runnable, time - WAIT_STUN_BINDING_DURATION);
                }
            }, WAIT_STUN_BINDING_DURATION);
        } else {
            stunHandler.post(runnable);
        }
    }

    /**
     * Registered on each login response and removed on logout. It passes the peer address learned
     * by binding and the incoming media data to MediaConnect.
     */
    private StunManager.Callback mStunManagerCallback = new StunManager.Callback() {
        @Override
        public void onOpen(final String localAddress, String mappedAddress) {
            Logger.v("local address=" + localAddress + ", mapped address=" + mappedAddress);
        }

        @Override
        public void onBind(final String peerMappedAddress, boolean isCallee) {
            Logger.v("peer address=" + peerMappedAddress);
            MediaConnect.getInstance().peer_peer_set(peerMappedAddress);
        }

        @Override
        public void onData(JSONObject contentData, byte[] data) {
            MediaConnect.getInstance().conn_recv_media_data(contentData, data);
        }
    };

    /**
     * Empty until a get_relay_key response or an invite sets it. Ending a call does not clear it.
     */
    @Override
    public String getRoomInfo() {
        return mRoomInfo;
    }
}
