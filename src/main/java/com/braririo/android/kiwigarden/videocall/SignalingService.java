/*
 * Runs as a foreground service that keeps a signaling login alive and routes video-call events
 * between bound clients, the signaling backend and a set of call-state objects. Client requests
 * arriving on the binder go to the current CallState, which calls back into this service, acting
 * as CallStateMonitor, to send signaling requests or to fan events out to the registered remote
 * callbacks. Backend events arrive through the SignalingApi callback and are likewise handed to
 * the current state. Login happens only once the robot, admin id and user are all stored in
 * AppProperties, either at creation or when ALREADY_OOBE later turns true. For an incoming call
 * the service rings, then shows a notification with accept and reject actions or launches the
 * incoming-call activity, and when the device is locked it shows the notification again after
 * unlock.
 */
package com.braririo.android.kiwigarden.videocall;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.braririo.android.kiwigarden.Constants;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.RingtoneManager;
import com.braririo.android.kiwigarden.data.RingtoneManagerImpl;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.signaling.SignalingApi;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.notification.NotificationConfig;
import com.braririo.android.kiwigarden.notification.NotificationCreatorImpl;
import com.braririo.android.kiwigarden.notification.broadcast.NotificationReceiver;
import com.braririo.android.kiwigarden.signaling.ISignalingCallback;
import com.braririo.android.kiwigarden.signaling.ISignalingService;
import com.braririo.android.kiwigarden.signaling.VideoCallSolution;
import com.braririo.android.kiwigarden.utils.AndroidVersionCode;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.android.kiwigarden.utils.NotificationUtils;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.android.kiwigarden.videocall.incoming.IncomingCallActivity;
import com.braririo.android.kiwigarden.videocall.state.CallState;
import com.braririo.android.kiwigarden.videocall.state.CallStateMonitor;
import com.braririo.android.kiwigarden.videocall.state.DialingState;
import com.braririo.android.kiwigarden.videocall.state.IdleState;
import com.braririo.android.kiwigarden.videocall.state.OnCallState;
import com.braririo.lib.util.Logger;

import com.my.api.xpc.XPC;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;

/**
 * Implements CallStateMonitor so the IdleState, DialingState and OnCallState objects built in
 * initState can read and swap the current state and reach the signaling API through this service.
 */
public class SignalingService extends Service implements CallStateMonitor {
    /**
     * Start-command action that logs out of the signaling backend while the service keeps running;
     * onStartCommand handles it.
     */
    public static final String ACTION_SIGNALING_LOGOUT = "ACTION_SIGNALING_LOGOUT";
    private static final String TAG = SignalingService.class.getSimpleName();

    private static final boolean EAGERLY_CHECK_LOG = false;

    // Remote callback IDs
    private static final int REMOTE_CALLBACK_CALLER_CANCEL = 100;
    /**
     * Each ID selects one ISignalingCallback method in notifyRemoteCallback; ERROR and
     * PEER_NOT_ONLINE are sent with the error code as the first extra argument, and
     * RECEIVE_MESSAGE with the message text.
     */
    private static final int REMOTE_CALLBACK_CALLEE_ACCEPT = 101;
    private static final int REMOTE_CALLBACK_CALLEE_REJECT = 102;
    private static final int REMOTE_CALLBACK_PEER_HANGUP = 103;
    private static final int REMOTE_CALLBACK_RECONNECT_CHANNEL = 104;
    private static final int REMOTE_CALLBACK_DISCONNECT_CHANNEL = 105;
    private static final int REMOTE_CALLBACK_ERROR = 108;
    private static final int REMOTE_CALLBACK_PEER_NOT_ONLINE = 106;
    private static final int REMOTE_CALLBACK_RECEIVE_MESSAGE = 107;

    /**
     * Clients registered over the binder; RemoteCallbackList drops entries whose process dies. The
     * list object also serves as the lock that serializes broadcasts in notifyRemoteCallback.
     */
    private final RemoteCallbackList<ISignalingCallback> mCallbacks = new RemoteCallbackList<>();
    /**
     * Set in onDestroy so the property listener ignores ALREADY_OOBE changes that arrive after
     * teardown.
     */
    boolean mDestroyed = false;

    /**
     * Built by init as adminId + "+" + robotId, for example admin "a1" and robot "r9" give
     * "a1+r9"; null until the login requirements are met.
     */
    private String mChannel;
    /**
     * Built by init as the user id, "@", then the Wi-Fi MAC address; used as the login name and as
     * the callee extra in every incoming-call intent.
     */
    private String mMyName;
    private SignalingApi mSignalingApi;
    /**
     * Null until initState runs; onExceedHeartbeatTolerance checks for that case before using it.
     */
    private CallState mState;
    /**
     * The three state instances are created together in initState and compared by identity with
     * mState to tell which phase the call is in.
     */
    private CallState mIdleState;
    private CallState mDialingState;
    private CallState mOnCallState;
    private AppProperties mAppProperties;

    private NotificationManager mNotificationManager;

    private RingtoneManager mRingtoneManager;
    /**
     * Last delayed re-show posted by the unlock receiver, kept so onCallerCancelCall can remove it
     * from mHeadsUpHandler before it runs.
     */
    private Runnable mHeadsUpRun;

    /**
     * Registered in onCreate for ACTION_USER_PRESENT and ACTION_SCREEN_OFF and unregistered in
     * onDestroy.
     */
    PhoneUnlockedReceiver mPhoneUnlockedReceiver = new PhoneUnlockedReceiver();

    /**
     * Holds the details of the last incoming call shown while the device was locked and, on the
     * next unlock, replaces that notification with a new one. Whether it acts is kept in the
     * PHONE_UNLOCK_STATUS property, not in a field.
     */
    public class PhoneUnlockedReceiver extends BroadcastReceiver {
        private String channel;
        private String peerId;
        private String peerNickName;
        private String roomInfo;

        /**
         * Called from showNotificationOrUi right after enable(true), so the stored details always
         * belong to the call that armed the receiver.
         */
        public void setIncomingCallInfo(String channel, String peerId, String peerNickName,
                                        String roomInfo) {
            this.channel = channel;
            this.peerId = peerId;
            this.peerNickName = peerNickName;
            this.roomInfo = roomInfo;
        }

        /**
         * Stores the flag in AppProperties; onReceive reads it back from there rather than from
         * this object.
         */
        public void enable(boolean enable) {
            mAppProperties.setProperty(PropertyKey.PHONE_UNLOCK_STATUS, enable);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only these two actions reach here, because of the filter registered in onCreate.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                boolean enable = mAppProperties.getProperty(PropertyKey.PHONE_UNLOCK_STATUS);
                Logger.d(TAG, "Phone unlocked enable = " + enable);
                if (enable) {
                    // Disarms first, so a second unlock before the next locked incoming call does
                    // nothing.
                    mAppProperties.setProperty(PropertyKey.PHONE_UNLOCK_STATUS, false);
                    // Removes the notification posted while locked before the replacement is
                    // posted.
                    deleteIncomingCallNotification();
                    mHeadsUpRun = new Runnable() {
                        @Override
                        public void run() {
                            showNotificationOrUi(channel, peerId, peerNickName, roomInfo);
                        }
                    };
                    // After 300 ms, showNotificationOrUi runs again with the stored details, which
                    // decides afresh between notification and activity using the now-unlocked
                    // state.
                    mHeadsUpHandler.postDelayed(mHeadsUpRun, 300);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.d(TAG, "Phone locked");
            }
        }
    }

    /**
     * Binder returned to every client by onBind. The five call methods only delegate to mState, so
     * what they do depends on which state is current; the callback methods only edit mCallbacks.
     */
    private final ISignalingService.Stub mBinder = new ISignalingService.Stub() {
        @Override
        public void startCall(String callee, String roomInfo) throws RemoteException {
            Logger.v("callee: " + callee + "/" + roomInfo);
            mState.startCall(callee, roomInfo);
        }

        @Override
        public void rejectCall() throws RemoteException {
            mState.rejectCall();
        }

        @Override
        public void acceptCall() throws RemoteException {
            mState.acceptCall();
        }

        @Override
        public void hangupCall() throws RemoteException {
            mState.hangupCall();
        }

        @Override
        public void cancelCall() throws RemoteException {
            mState.cancelCall();
        }

        @Override
        public void sendData(byte[] data) throws RemoteException {
            // Data goes out on the call engine's data channel to every peer of the room.
            for (String peer : XPC.xpc_peers()) {
                // Peers with no instance are skipped; the bytes are decoded as UTF-8 and sent as a
                // String.
                XPC xpc = XPC.xpc_get(peer);
                if (xpc != null) {
                    xpc.data_channel_send(new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        @Override
        public void registerCallback(ISignalingCallback cb) throws RemoteException {
            // Null callbacks are ignored in both register and unregister.
            if (cb != null) {
                mCallbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(ISignalingCallback cb) throws RemoteException {
            if (cb != null) {
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public void sendMessage(String text) throws RemoteException {
            mSignalingApi.sendMessage("", text, "");
        }
    };

    /**
     * Order matters: foreground promotion comes first, then AppProperties and the SignalingApi
     * must exist before checkInitRequirement, which may log in; the ringtone and notification
     * managers are set up before any incoming-call path can reach them.
     */
    @Override
    public void onCreate() {
        Logger.d("onCreate");
        super.onCreate();

        NotificationCreatorImpl notificationCreator = new NotificationCreatorImpl();
        // Promotes the service to the foreground with the notification built by
        // NotificationCreatorImpl.
        startForeground(NotificationConfig.SERVICE_NOTIFICATION_ID,
            notificationCreator.create(this));

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        // The listener re-runs checkInitRequirement once ALREADY_OOBE turns true, covering setup
        // that finishes after the service has started.
        mAppProperties.addOnPropertyChangeListener(mOnResetListener);

        // mSignalingApiCallback is a field initializer, so it already exists when passed here.
        mSignalingApi = VideoCallSolution
            .getSignalingApi(getApplicationContext(), mSignalingApiCallback);

        mRingtoneManager = new RingtoneManagerImpl(this);
        mRingtoneManager.init();

        SignalingConnectHelper.getInstance().init(this);

        mNotificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Logs in at once if robot, admin id and user are already stored; otherwise login waits
        // for the listener registered above.
        checkInitRequirement();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mPhoneUnlockedReceiver, intentFilter);

        IntentFilter notificationIntentFilter = new IntentFilter();
        notificationIntentFilter.addAction("com.video.call.incoming");
        notificationIntentFilter.addAction("com.video.call.accept");
        notificationIntentFilter.addAction("com.video.call.reject");
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering these actions to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNotificationReceiver, notificationIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationReceiver, notificationIntentFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.v("onStartCommand with flags=" + flags + ", startId=" + startId);
        if (!(intent == null || intent.getAction() == null)) {
            Logger.v("onStartCommand with action intent.getAction()");
            if (TextUtils.equals(intent.getAction(), ACTION_SIGNALING_LOGOUT)) {
                // mSignalingApi is null after onDestroy, so a late logout request is ignored.
                if (mSignalingApi != null) {
                    mSignalingApi.logout();
                }
            } else if (TextUtils.equals(intent.getAction(), "com.video.call.reject") ||
                TextUtils.equals(intent.getAction(), "com.video.call.accept")) {
                mRingtoneManager.stopRingtone();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * All three values are required; a null robot or user, or a null or empty admin id, defers
     * login. It can run more than once, at creation and on each change of ALREADY_OOBE to true,
     * and each run rebuilds the states and logs in again.
     */
    private void checkInitRequirement() {
        Robot robot = mAppProperties.getProperty(PropertyKey.ROBOT);
        String adminId = mAppProperties.getProperty(PropertyKey.ADMIN_ID);
        Contact me = mAppProperties.getProperty(PropertyKey.USER);
        Logger.d("Check robot=" + (robot != null ? robot.getId() : "null") + ", admin=" + adminId +
            ", me=" + (me != null ? me.getId() : "null"));
        if (robot != null && !TextUtils.isEmpty(adminId) && me != null) {
            init(robot.getId(), adminId, me.getId());
        } else {
            Logger.w("Should wait for OOBE");
        }
    }

    /**
     * Builds the identity and channel, resets the call states to idle, then logs in. Example: user
     * "u7", admin "a1" and robot "r9" give the name "u7@" followed by the MAC, and the channel
     * "a1+r9".
     */
    private void init(String robotId, String adminId, String me) {
        Logger.v("Initialization starts");

        String wifiMacAddress = NetworkUtils.getWifiMacAddress(this);
        mMyName = me + "@" + wifiMacAddress;  //generate an unique name
        mChannel = adminId + "+" + robotId;
        // States are created before login so that backend events following login find a non-null
        // mState.
        initState(mMyName, mChannel);

        if (mSignalingApi != null) {
            mSignalingApi.login(mMyName);

            Logger.v("Login as " + mMyName);
        } else {
            Logger.v("mSignalingApi == null released");
        }

        Logger.v("Initialization ends");
    }

    /**
     * Marks the service destroyed, detaches the property listener, releases the signaling API and
     * kills the callback list so no client receives further events; the receivers are unregistered
     * last.
     */
    @Override
    public void onDestroy() {
        Logger.d("Signaling service is going to be destroyed");
        mDestroyed = true;
        mAppProperties.removeOnPropertyChangeListener(mOnResetListener);
        if (mSignalingApi != null) {
            mSignalingApi.release();
            // Cleared so later paths that check for null, such as the logout branch in
            // onStartCommand, skip the released API.
            mSignalingApi = null;
        }
        mCallbacks.kill();
        super.onDestroy();
        unregisterReceiver(mPhoneUnlockedReceiver);
        unregisterReceiver(mNotificationReceiver);
    }

    /**
     * Each state gets this service as its monitor plus the local name and channel. Calling it
     * again replaces all three state objects, and any call info they held, and puts mState back to
     * idle.
     */
    private void initState(String from, String channel) {
        mIdleState = new IdleState(this, from, channel);
        mDialingState = new DialingState(this, from, channel);
        mOnCallState = new OnCallState(this, from, channel);
        mState = mIdleState;
    }

    /**
     * Created during field initialization, so it is bound to the thread that constructs the
     * service, which for a Service is the main thread.
     */
    private Handler mHeadsUpHandler = new Handler();
    /**
     * Observes only ALREADY_OOBE.
     */
    private AppProperties.OnPropertyChangeListener mOnResetListener =
        new AppProperties.OnPropertyChangeListener() {
            @Override
            public PropertyKey[] getObservedPropertyKeys() {
                return new PropertyKey[]{
                    PropertyKey.ALREADY_OOBE
                };
            }

            @Override
            public void onChange(PropertyKey key) {
                if (mDestroyed) {
                    Logger.e("Service is destroyed");
                    return;
                }
                if (key == PropertyKey.ALREADY_OOBE) {
                    // Only a change to true starts initialization; a change to false does nothing
                    // here.
                    if (mAppProperties.getProperty(PropertyKey.ALREADY_OOBE).booleanValue()) {
                        Logger.v("mOnResetListener.onChange(" + key + ")");
                        checkInitRequirement();
                    }
                }
            }
        };

    /**
     * Receives backend events; call-related ones are forwarded to the matching onPeer method of
     * the current state, which decides whether to ring, change state or notify clients.
     */
    private SignalingApi.Callback mSignalingApiCallback = new SignalingApi.Callback() {
        @Override
        public void onConnect() {
            Logger.v("onConnect");
        }

        @Override
        public void onDisconnected() {
             Logger.v("onDisconnected");
            // A lost connection is handled like a missed heartbeat: the current call is ended and
            // clients are told the channel disconnected.
            onExceedHeartbeatTolerance();
        }

        @Override
        public void onReconnecting() {
            Logger.v("onReconnecting");
        }

        @Override
        public void onLoginSuccess(String uid) {
            Logger.v("onLoginSuccess uid=" + uid);
        }

        @Override
        public void onLoginFailed(int errorCode) {
            Logger.e("code=" + errorCode + ". Retry logging in...");
            // Logs out and logs in again with the name built in init; each failure leads straight
            // to another attempt.
            mSignalingApi.logout();
            mSignalingApi.login(mMyName);
        }

        @Override
        public void onLogout(int errorCode) {
            // 100 is the code this callback treats as a normal logout; any other code is only
            // logged.
            if (100 == errorCode) {
                Logger.d("Successfully logged out");
            } else {
                Logger.d("Unexpected code: " + errorCode);
            }
        }

        @Override
        public void onReceiveInvitation(String channel, String peer, String uid, String info) {
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid + ",extra=" + info);
            // The invitation goes to the state first, with an empty string for the second argument
            // and the invitation's extra info as the room info.
            mState.onPeerStartCall(peer, "", info);
            PowerManager powerManager =
                (PowerManager) getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on for the incoming call;
            // the 30000 ms timeout releases the lock on its own, and ON_AFTER_RELEASE keeps the
            // screen on a little longer after that.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "videocall");
            wakeLock.acquire(30000);
        }

        @Override
        public void onPeerReceiveInvitation(String channel, String peer, String uid, String info) {
            // Only logged; no state changes when the peer reports that it received our invitation.
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid);
        }

        @Override
        public void onPeerAcceptInvitation(String channel, String peer, String uid, String info) {
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid);
            SignalingService.this.mState.onPeerAcceptCall(peer, info);
        }

        @Override
        public void onPeerRejectInvitation(String channel, String peer, String uid, String info) {
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid);
            SignalingService.this.mState.onPeerRejectCall(peer, info);
        }

        @Override
        public void onPeerCancelInvitation(String channel, String peer, String uid, String info) {
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid);
            SignalingService.this.mState.onPeerCancelCall(peer, info);
        }

        @Override
        public void onPeerHangup(String channel, String peer, String uid, String info) {
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid);
            SignalingService.this.mState.onPeerHangupCall(peer, info);
        }

        @Override
        public void onPeerDisconnected(String channel, String peer, String uid, String info) {
            Logger.v("channel=" + channel + ", account=" + peer + ", uid=" + uid);
            SignalingService.this.mState.onPeerDisconnected(peer, info);
        }

        @Override
        public void onReceiveInstantMessage(String channel, String peer, String uid, String text) {
            Logger.v("msg: " + text);
            notifyReceiveMessage(text);
        }

        @Override
        public void onLog(String code) {
        }

        // Only two codes are handled and any other code is ignored. A remote timeout shows a
        // toast, cancels an outgoing dial in progress and reports the code to clients;
        // peer-not-online only reports to clients.
        @Override
        public void onError(int code, Object... args) {
            switch (code) {
                case SignalingApi.VIDEOCALL_IVIO_REMOTE_TIMEOUT:
                    // Posted to the main thread because a Toast must be shown from a thread with a
                    // Looper.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SignalingService.this, "VIDEOCALL_IVIO_REMOTE_TIMEOUT", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Only the dialing phase of an outgoing call is cancelled; an incoming ring or
                    // an ongoing call is left as it is.
                    if (getState() == mDialingState && getState().getInfo().getCallDirection() == CallDirection.OUTGOING) {
                        SignalingService.this.mState.cancelCall();
                    }

                    notifyRemoteCallback(REMOTE_CALLBACK_ERROR, null, null, 0, code);
                    break;
                case Constants.ERROR_PEER_NOT_ONLINE:
                    notifyRemoteCallback(REMOTE_CALLBACK_PEER_NOT_ONLINE, null, null, 0, code);
                    break;
            }
        }
    };

    private void notifyReconnectChannel() {
        notifyRemoteCallback(REMOTE_CALLBACK_RECONNECT_CHANNEL, null, null, 0);
    }

    private void notifyDisconnectChannel() {
        notifyRemoteCallback(REMOTE_CALLBACK_DISCONNECT_CHANNEL, null, null, 0);
    }

    private void notifyReceiveMessage(String text) {
        notifyRemoteCallback(REMOTE_CALLBACK_RECEIVE_MESSAGE, null, null, 0, text);
    }

    /**
     * Sends one event to every registered client. beginBroadcast and finishBroadcast must be
     * paired and must not overlap, which the synchronized block ensures across threads; a
     * RemoteException from one client is logged and the loop moves on to the next. args is read
     * only for ERROR and RECEIVE_MESSAGE, and an unknown id calls nothing.
     */
    private void notifyRemoteCallback(int id, String channel, String peer, int uid,
        Object... args) {
        synchronized (mCallbacks) {

            final int len = mCallbacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    ISignalingCallback callback = mCallbacks.getBroadcastItem(i);
                    switch (id) {
                        case REMOTE_CALLBACK_CALLER_CANCEL:
                            callback.onCallerCancelCall(channel, peer, uid);
                            break;
                        case REMOTE_CALLBACK_CALLEE_ACCEPT:
                            // The room info is read from the signaling API at broadcast time, not
                            // passed in by the caller.
                            callback.onCalleeAcceptCall(channel, peer, uid, mSignalingApi.getRoomInfo());
                            break;
                        case REMOTE_CALLBACK_CALLEE_REJECT:
                            callback.onCalleeRejectCall(channel, peer, uid);
                            break;
                        case REMOTE_CALLBACK_PEER_HANGUP:
                            callback.onPeerHangupCall(channel, peer, uid);
                            break;
                        case REMOTE_CALLBACK_RECONNECT_CHANNEL:
                            callback.onReconnectChannel();
                            break;
                        case REMOTE_CALLBACK_DISCONNECT_CHANNEL:
                            callback.onDisconnectChannel();
                            break;
                        case REMOTE_CALLBACK_ERROR:
                            // Expects an Integer as the first extra argument; a missing or
                            // differently typed value throws here, since only RemoteException is
                            // caught.
                            callback.onError((int) args[0]);
                            break;
                        case REMOTE_CALLBACK_PEER_NOT_ONLINE:
                            callback.onPeerNotOnline();
                            break;
                        case REMOTE_CALLBACK_RECEIVE_MESSAGE:
                            // Expects the message String as the first extra argument.
                            callback.onMessage((String) args[0]);
                            break;
                    }
                } catch (RemoteException e) {
                    Logger.e(TAG, "Failed to invoke remote callback", e);
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * These getters return the instances built by initState and are null before init has run.
     */
    @Override
    public CallState getIdleState() {
        return mIdleState;
    }

    @Override
    public CallState getDialingState() {
        return mDialingState;
    }

    @Override
    public CallState getOnCallState() {
        return mOnCallState;
    }

    @Override
    public void onExceedHeartbeatTolerance() {
        // mState stays null until init runs, which requires OOBE to be complete.
        if (getState() == null) {
            Logger.e("Service is not init yet");
            return;
        }

        if (getState() == mOnCallState) {
            mState.hangupCall();
            notifyRemoteCallback(REMOTE_CALLBACK_PEER_HANGUP, null, null, 0, 0);
        } else if (getState() == mDialingState) {
            if (getState().getInfo().getCallDirection() == CallDirection.INCOMING) {
                mState.rejectCall();
            } else {
                mState.cancelCall();
            }
        }
        notifyRemoteCallback(REMOTE_CALLBACK_DISCONNECT_CHANNEL, null, null, 0);
    }

    @Override
    public void onRejectCall(String channel, String peer, String roomInfo) {
        // CALL_DIRECTION is reset to 0 before the reject is sent, the same value setState writes
        // when a state has no call info.
        mAppProperties.setProperty(PropertyKey.CALL_DIRECTION, 0);
        mSignalingApi.rejectCall(channel, peer, roomInfo);
    }

    @Override
    public void onHangupCall() {
        mSignalingApi.hangupCall();
    }

    @Override
    public void onCancelCall(String channel, String peer, String roomInfo) {
        // Passes mChannel, built in init, as the channel; the channel parameter is not read here,
        // and onAcceptCall does the same.
        mSignalingApi.cancelCall(mChannel, peer, roomInfo);
    }

    @Override
    public void onAcceptCall(String channel, String peer, String roomInfo) {
        mAppProperties.setProperty(PropertyKey.CALL_DIRECTION, 0);
        mSignalingApi.acceptCall(mChannel, peer, roomInfo);
    }

    @Override
    public void onCalleeAcceptCall(String channel, String peer, int uid) {
        notifyRemoteCallback(REMOTE_CALLBACK_CALLEE_ACCEPT, channel, peer, uid);
    }

    @Override
    public void onCalleeRejectCall(String channel, String peer, int uid) {
        notifyRemoteCallback(REMOTE_CALLBACK_CALLEE_REJECT, channel, peer, uid);
    }

    @Override
    public void onCallerCancelCall(String channel, String peer, int uid) {
        mAppProperties.setProperty(PropertyKey.CALL_DIRECTION, 0);
        notifyRemoteCallback(REMOTE_CALLBACK_CALLER_CANCEL, channel, peer, uid);
        mPhoneUnlockedReceiver.enable(false);
        if (mHeadsUpHandler != null) {
            // Removing it matters because enable(false) only stops new re-shows; one already
            // posted by an unlock would otherwise still show the cancelled call.
            mHeadsUpHandler.removeCallbacks(mHeadsUpRun);
        }
        mRingtoneManager.stopRingtone();
        showCallerCancelCallNotification();
        deleteIncomingCallNotification();
    }

    @Override
    public void onCallerStartCall(String channel, String peer, String from, String roomInfo) {
        // Starts the ringtone, then shows the call; the ringtone is stopped by onCallerCancelCall
        // or by the accept and reject start commands.
        mRingtoneManager.playRingtone(false);
        showNotificationOrUi(channel, peer, from, roomInfo);
    }

    @Override
    public void onPeerHangupCall(String channel, String peer, String uid) {
        // The String uid parameter is not forwarded; clients receive 0.
        notifyRemoteCallback(REMOTE_CALLBACK_PEER_HANGUP, channel, peer, 0);
    }

    private void showHomeUi() {
        // SINGLE_TOP reuses a HomeActivity already on top, and NEW_TASK is required to start an
        // activity from a Service context.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
            Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * When isAndroidQ is true the call is shown as a notification in both branches; if the device
     * is locked, the unlock receiver is also armed with the details so the notification is posted
     * again after unlock. Otherwise HomeActivity is started first and IncomingCallActivity after
     * it.
     */
    private void showNotificationOrUi(String channel, String peer, String peerName,
        String roomInfo) {
        if (AndroidVersionCode.isAndroidQ()) {
            if (isDeviceLocked(getApplicationContext())) {
                mPhoneUnlockedReceiver.enable(true);
                mPhoneUnlockedReceiver.setIncomingCallInfo(channel, peer, peerName, roomInfo);
                showIncomingCallNotification(channel, peer, peerName, roomInfo);
                Log.d(TAG, "showNotificationOrUi: showNotification");
            } else {
                showIncomingCallNotification(channel, peer, peerName, roomInfo);
                Log.d(TAG, "showNotificationOrUi: showNotification");
            }
        } else {
            showHomeUi();
            Log.d(TAG, "showNotificationOrUi: showUI");
            showIncomingCallUi(channel, peer, peerName, roomInfo);
        }
    }

    /**
     * A keyguard in restricted-input mode counts as locked; otherwise a screen that is not
     * interactive also counts as locked, so a dark but unsecured device reports true.
     */
    public static boolean isDeviceLocked(Context context) {
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager =
            (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
        if (inKeyguardRestrictedInputMode) {
            isLocked = true;
        } else {
            // Otherwise treat a screen that is not interactive as locked
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // isInteractive exists from API 20 (KITKAT_WATCH); older versions use isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isLocked = !powerManager.isInteractive();
            } else {
                isLocked = !powerManager.isScreenOn();
            }
        }
        Logger.d(String.format("Now device is %s.", isLocked ? "locked" : "unlocked"));
        return isLocked;
    }

    /**
     * Passes direction 1, an empty is_answer and mMyName as callee to IncomingCallActivity; the
     * notification intents below use the same extra keys. NO_HISTORY keeps the activity out of the
     * back stack once the user leaves it.
     */
    public void showIncomingCallUi(String channel, String peer, String peer_name, String roomInfo) {
        Logger.v("Channel=" + channel + ", caller=" + peer +
                "callerName=" + peer_name + ",roomInfo=" + roomInfo);
        Intent intent = new Intent(this, IncomingCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("direction", 1);
        intent.putExtra("caller", peer);
        intent.putExtra("caller_name", peer_name);
        intent.putExtra("callee", mMyName);
        intent.putExtra("channel", channel);
        intent.putExtra("roomInfo", roomInfo);
        intent.putExtra("is_answer", "");
        startActivity(intent);
    }

    /**
     * Below Android O (API 26) nothing is posted.
     */
    private void showIncomingCallNotification(String channel, String caller, String caller_name,
                                              String roomInfo) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Log.d(TAG, "showIncomingCallNotification: ");
            // Recreating a channel that already exists leaves its importance and light settings as
            // they were first set, so changes to these lines do not reach existing installs.
            NotificationChannel notificationChannel = new NotificationChannel("IncomingCall",
                "Incoming Call Channel", android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            // for default notification click action
            Intent incomingIntent = new Intent(this, NotificationReceiver.class);
            incomingIntent.setAction("com.video.call.incoming");
            incomingIntent.putExtra("direction", 1);
            incomingIntent.putExtra("caller", caller);
            incomingIntent.putExtra("caller_name", caller_name);
            incomingIntent.putExtra("callee", mMyName);
            incomingIntent.putExtra("channel", channel);
            incomingIntent.putExtra("roomInfo", roomInfo);
            // Distinct actions and request codes 0, 1 and 2 keep the three PendingIntents
            // separate; with FLAG_UPDATE_CURRENT each new call replaces the extras of the previous
            // call's intents.
            PendingIntent incomingPendingIntent = PendingIntent.getBroadcast(this,
                0, incomingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // for accept action button click action
            Intent acceptIntent = new Intent(this, NotificationReceiver.class);
            acceptIntent.setAction("com.video.call.accept");
            acceptIntent.putExtra("direction", 1);
            acceptIntent.putExtra("caller", caller);
            acceptIntent.putExtra("caller_name", caller_name);
            acceptIntent.putExtra("callee", mMyName);
            acceptIntent.putExtra("channel", channel);
            acceptIntent.putExtra("roomInfo", roomInfo);
            PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(this,
                1, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // for reject action button click action
            Intent rejectIntent = new Intent(this, NotificationReceiver.class);
            rejectIntent.setAction("com.video.call.reject");
            rejectIntent.putExtra("direction", 1);
            rejectIntent.putExtra("caller", caller);
            rejectIntent.putExtra("caller_name", caller_name);
            rejectIntent.putExtra("callee", mMyName);
            rejectIntent.putExtra("channel", channel);
            rejectIntent.putExtra("roomInfo", roomInfo);
            PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(this,
                2, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // setOngoing keeps the notification from being swiped away, and setAutoCancel removes
            // it when its content is tapped. It is posted under NOTIFICATION_INCOMING_CALL, the ID
            // deleteIncomingCallNotification cancels.
            Notification notification = new NotificationCompat.Builder(this, notificationChannel.getId())
                .setOngoing(true)
                .setContentTitle(ProductUtils.format(this, R.string.robot_name))
                .setContentText(getResources()
                    .getString(R.string.video_call_notification_incoming_message))
                .setCategory(Notification.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.img_family_nor_scan_robot))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(incomingPendingIntent)
                .addAction(R.drawable.btn_remote_nor_try_again_copy,
                    getResources().getString(R.string.video_call_answer),
                    acceptPendingIntent) //accept action
                .addAction(R.drawable.btn_remote_nor_disconnection,
                    getResources().getString(R.string.video_call_leave),
                    rejectPendingIntent) //reject action
                .setAutoCancel(true)
                .build();
            mNotificationManager.notify(NotificationUtils.NOTIFICATION_INCOMING_CALL, notification);
        }
    }

    /**
     * Posts a dismissible missed-call notification on its own channel whose tap opens
     * HomeActivity; below Android O nothing is posted.
     */
    private void showCallerCancelCallNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                new NotificationChannel("CallerCancelCall",
                    "Cancel Call Channel",
                    android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Intent caller_hungup_intent = new Intent(this, HomeActivity.class);
            caller_hungup_intent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                caller_hungup_intent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(this, notificationChannel.getId())
                .setOngoing(false)
                .setContentTitle(
                    com.braririo.android.kiwigarden.utils.ProductUtils.format(this,
                        R.string.robot_name))
                .setContentText(getResources()
                    .getString(R.string.video_call_notification_miss_call_message))
                .setCategory(Notification.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_phone)
                .setLargeIcon(BitmapFactory
                    .decodeResource(getApplicationContext().getResources(),
                        R.drawable.img_family_nor_scan_robot))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
            mNotificationManager.notify(NotificationUtils.NOTIFICATION_CANCEL_CALL, notification);
        }
    }

    private void deleteCancelCallNotification() {
        mNotificationManager.cancel(NotificationUtils.NOTIFICATION_CANCEL_CALL);
    }

    private void deleteIncomingCallNotification() {
        mNotificationManager.cancel(NotificationUtils.NOTIFICATION_INCOMING_CALL);
    }

    /**
     * Registered in onCreate for the three com.video.call actions and unregistered in onDestroy;
     * the notification PendingIntents target NotificationReceiver by class.
     */
    private NotificationReceiver mNotificationReceiver = new NotificationReceiver();

    @Override
    public CallState getState() {
        return mState;
    }

    @Override
    public void setState(CallState state) {
        Logger.v("State is set to " + state.getClass().getSimpleName());
        mState = state;
        if (state.getInfo() != null) {
            mAppProperties
                .setProperty(PropertyKey.CALL_DIRECTION, mState.getInfo().getCallDirection());
        }
        if (mState.getInfo() != null) {
            mAppProperties
                .setProperty(PropertyKey.CALL_DIRECTION, mState.getInfo().getCallDirection());
        } else {
            mAppProperties.setProperty(PropertyKey.CALL_DIRECTION, 0);
        }
    }

    @Override
    public SignalingApi getSignalingApi() {
        return mSignalingApi;
    }

}
