/*
 * Drives a video call screen built on RtcVideo2: it wakes the device and shows over the lock
 * screen, binds to SignalingService, and sends call commands (start, cancel, accept, reject, hang
 * up, message, data) through the remote ISignalingService. Commands issued before the service
 * connection arrives are queued in mPendingTasks and replayed in onServiceConnected once the
 * callback has been registered. Signaling events return through ISignalingCallbackImpl, which
 * holds the activity weakly and forwards each event to a protected hook that subclasses override.
 * A Bluetooth receiver moves audio between a SCO headset and the speakerphone, and a connectivity
 * receiver is active only between onResume and onPause. onDestroy hangs up, unregisters the
 * callback, unbinds and stores a CallRecord with the call's duration.
 */
package com.braririo.android.kiwigarden.videocall.rtc;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.my.api.xpc.XPC;
import com.my.api.xrtc.RtcVideo2;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.data.signaling.Dialer;
import com.braririo.android.kiwigarden.signaling.ISignalingCallback;
import com.braririo.android.kiwigarden.signaling.ISignalingService;
import com.braririo.android.kiwigarden.videocall.CallDirection;
import com.braririo.android.kiwigarden.videocall.SignalingService;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Every Dialer command checks whether the signaling service is bound. If it is, the command is
 * forwarded at once; if not, a retry of the same call is queued and replayed after binding
 * completes.
 */
public class RTCVideoCallActivity2 extends RtcVideo2 implements Dialer {
    private static final String TAG = RTCVideoCallActivity2.class.getSimpleName();
    /**
     * Holds commands issued while mSignalingService is null. It is a concurrent queue so commands
     * can be added from any thread, and it is drained and cleared in onServiceConnected.
     */
    protected final Queue<Runnable> mPendingTasks = new ConcurrentLinkedQueue<>();
    private static final String KEY_DIRECTION = "direction";
    //audio
    private AudioManager mAudioManager;
    /**
     * Read from the launching intent in onCreate and written unchanged into the saved CallRecord.
     */
    private int mDirection;
    /**
     * Wall-clock time at the end of onCreate. For example, created at 1,000 ms and destroyed at
     * 61,000 ms gives a recorded duration of 60,000 ms.
     */
    private long mStartTime;
    /**
     * Guards the connectivity receiver so that repeated onResume or onPause calls never register
     * or unregister it twice.
     */
    private boolean mConnectivityReceiverRegistered;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BluetoothConnectionReceiver audioNoisyReceiver = new BluetoothConnectionReceiver();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // On API 27 and above the activity-level methods are used. Older releases fall back to
        // window flags, and only that path also adds FLAG_KEEP_SCREEN_ON.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // A null callback means the activity is not told whether the keyguard was actually
                // dismissed.
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onCreate(savedInstanceState);


        KGApplication application = (KGApplication) getApplicationContext();
        // The god-mode app property decides whether the base class is asked to show track
        // information on screen.
        Boolean enableGodMode = application.getAppProperties().getProperty(PropertyKey.ENABLE_GOD_MODE);
        if (enableGodMode) {
            setDisplayTrackInfo(true);
        } else {
            setDisplayTrackInfo(false);
        }

        // Fetched only once, because the Bluetooth receiver below relies on this instance for
        // every routing change.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        // The receiver only acts on adapter connection-state and adapter on/off broadcasts. The
        // other registered actions reach it but fall through those checks.
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(AudioManager.ACTION_SPEAKERPHONE_STATE_CHANGED);
        bluetoothFilter.addAction("android.bluetooth.device.action.FOUND");
        bluetoothFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        bluetoothFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        bluetoothFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
        bluetoothFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
        bluetoothFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
        registerReceiver(audioNoisyReceiver, bluetoothFilter);

        // Static XPC settings fix the maximum display resolution at 1280x720 and turn off
        // automatic detection before the call is set up.
        XPC.setMaxDisplayResolution(1280, 720);
        XPC.setAutoDetectResolution(false);
        // The callback must exist before binding, because onServiceConnected registers mCallback
        // with the service.
        mCallback = new ISignalingCallbackImpl(this);
        bindSignalingService();
        this.shouldHideSystemUi();
        // When the extra is absent, the direction defaults to CallDirection.UNKNOWN.
        mDirection = getIntent().getExtras().getInt(
                KEY_DIRECTION, CallDirection.UNKNOWN
        );
        mStartTime = System.currentTimeMillis();
    }

    /**
     * An inner, non-static class, so it uses the activity's mAudioManager directly. Every branch
     * keeps MODE_IN_COMMUNICATION and only changes where audio is routed.
     */
    public class BluetoothConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When a headset profile connects, audio is routed to Bluetooth SCO and the speaker is
            // turned off. When it disconnects, SCO is stopped and the speaker is turned back on.
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // The default of -1 matches neither STATE_CONNECTED nor STATE_DISCONNECTED, so a
                // missing extra leaves routing unchanged.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (blueState == BluetoothAdapter.STATE_CONNECTED) {
                    Log.d(TAG, "onReceive: 藍芽連線");
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.startBluetoothSco();
                    mAudioManager.setBluetoothScoOn(true);
                    mAudioManager.setSpeakerphoneOn(false);
                }
                if (blueState == BluetoothAdapter.STATE_DISCONNECTED) {
                    Log.d(TAG, "onReceive: 藍芽斷線");
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.setSpeakerphoneOn(true);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    // The adapter being switched off or turning off gets the same fallback to the
                    // speakerphone as a disconnect.
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(TAG, "onReceive: 藍芽斷開");
                        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        mAudioManager.stopBluetoothSco();
                        mAudioManager.setBluetoothScoOn(false);
                        mAudioManager.setSpeakerphoneOn(true);
                        break;
                    default:
                        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            Log.d(TAG, "藍芽設備已連接: " + bluetoothDevice.getBondState());
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            mAudioManager.startBluetoothSco();
                            mAudioManager.setBluetoothScoOn(true);
                            mAudioManager.setSpeakerphoneOn(false);
                        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                            Log.d(TAG, "藍芽設備已斷開: ");
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            mAudioManager.stopBluetoothSco();
                            mAudioManager.setBluetoothScoOn(false);
                            mAudioManager.setSpeakerphoneOn(true);
                        } else if (AudioManager.ACTION_SPEAKERPHONE_STATE_CHANGED.equals(intent.getAction())) {
                            Log.d(TAG, "speaker changed: ");
                            if (!mAudioManager.isSpeakerphoneOn()) {
                                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                mAudioManager.stopBluetoothSco();
                                mAudioManager.setBluetoothScoOn(false);
                                mAudioManager.setSpeakerphoneOn(true);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Logs each key code and action, then leaves the handling to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: keyCode = " + event.getKeyCode()
                + ", action = " + event.getAction());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp: keyCode = " + keyCode + ", event = " + event);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Network change broadcasts are only watched while the activity is in the foreground, and this
     * pairs with disableDetectConnectivity in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        enableDetectConnectivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableDetectConnectivity();
    }

    /**
     * Teardown runs in this order: stop the Bluetooth receiver, hang up, unregister the callback
     * so the service stops calling into this activity, unbind, then save the call record.
     */
    @Override
    public void onDestroy() {
        Logger.v("onDestroy");
        unregisterReceiver(audioNoisyReceiver);
        this.hangupCall();
        try {
            Logger.d("onDestroy - unregister signaling service callback");
            // If the service never connected, there is no callback registration to undo.
            if (mSignalingService != null) {
                mSignalingService.unregisterCallback(mCallback);
            }
        } catch (RemoteException e) {
            Logger.e("onDestroy", e);
        }

        unbindService(mServiceConnection);
        super.onDestroy();
        // Runs after the base teardown, so the recorded duration covers the whole activity
        // lifetime up to this point.
        saveCallRecord();
    }

    protected void bindSignalingService() {
        Logger.v("bindSignalingService");
        // Bind signaling service when activity created
        Intent signalingServiceIntent = new Intent(this, SignalingService.class);
        // With BIND_AUTO_CREATE the service is created if it isn't already running. The connection
        // result arrives asynchronously in mServiceConnection.
        bindService(signalingServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void startCall(final String robotId) {
        Logger.v("Call to robot " + robotId);
        try {
            if (mSignalingService != null) {
                mSignalingService.startCall(robotId, "");
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        startCall(robotId);
                    }
                });
            }
        } catch (RemoteException e) {
            // A failed remote call is only printed; the command is neither retried nor reported to
            // the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void cancelCall() {
        try {
            if (mSignalingService != null) {
                mSignalingService.cancelCall();
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        cancelCall();
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void acceptCall() {
        try {
            if (mSignalingService != null) {
                mSignalingService.acceptCall();
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        acceptCall();
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rejectCall() {
        try {
            if (mSignalingService != null) {
                mSignalingService.rejectCall();
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        rejectCall();
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hangupCall() {
        Logger.v("hangupCall");
        try {
            if (mSignalingService != null) {
                mSignalingService.hangupCall();
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        hangupCall();
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same forward-or-queue pattern as startCall, and the queued retry captures msg.
     */
    public void sendMessage(final String msg) {
        try {
            if (mSignalingService != null) {
                mSignalingService.sendMessage(msg);
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(msg);
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The queued retry captures the array reference, not a copy. Any change to the array before
     * replay changes what is sent.
     */
    public void sendData(final byte[] data) {
        try {
            if (mSignalingService != null) {
                mSignalingService.sendData(data);
            } else {
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        sendData(data);
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty hook, called by mConnectivityStateReceiver when a broadcast finds a connected
     * active network.
     */
    protected void onNetworkAvailable() {
    }

    /**
     * An empty hook, called when a connectivity broadcast finds no connected active network.
     */
    protected void onNetworkNotAvailable() {
    }

    /**
     * This and the following empty hooks are reached only through ISignalingCallbackImpl, and only
     * while the activity has not been garbage-collected.
     */
    protected void onCalleeAcceptCall(String channelId, String peerId, int peerType, String remoteCandidates) {
    }

    protected void onCalleeRejectCall(String channelId, String peerId, int peerType) {
    }

    protected void onCallerCancelCall(String channelId, String peerId, int peerType) {
    }

    /**
     * Posts to the UI thread so that hanging up and finishing happen there, whatever thread
     * delivered the event.
     */
    protected void onPeerHangupCall(String channelId, String peerId, int peerType) {
        Logger.v(peerId + " hanged up");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hangupCall();
                finish();
            }
        });
    }

    /**
     * Unlike onPeerHangupCall, this hangs up and finishes on whichever thread delivered the event.
     */
    protected void onPeerNotOnline() {
        Logger.v("onPeerNotOnline");
        hangupCall();
        finish();
    }

    protected void onMessage(String msg) {
    }

    protected void onData(byte[] data) {
    }

    /**
     * Static and holding only a WeakReference, so a service that keeps this stub does not keep the
     * activity alive. Every event is dropped once the activity has been collected.
     */
    protected static class ISignalingCallbackImpl extends ISignalingCallback.Stub {

        WeakReference<RTCVideoCallActivity2> mWeakActivity;

        ISignalingCallbackImpl(RTCVideoCallActivity2 activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        /**
         * Error codes are accepted and ignored.
         */
        @Override
        public void onError(int code) throws RemoteException {
        }

        @Override
        public void onCalleeAcceptCall(String channelId, String calleeId, int callType, String sdpOfCallee) {
            Logger.v("callee=" + calleeId + ", channel=" + channelId);
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCalleeAcceptCall(channelId, calleeId, callType, sdpOfCallee);
            }
        }

        @Override
        public void onCalleeRejectCall(String channelId, String calleeId, int callType) {
            Logger.v("callee=" + calleeId + ", channel=" + channelId);
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCalleeRejectCall(channelId, calleeId, callType);
            }
        }

        @Override
        public void onCallerCancelCall(String channelId, String callerId, int callType) {
            Logger.v("caller=" + callerId + ", channel=" + channelId);
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCallerCancelCall(channelId, callerId, callType);
            }
        }

        @Override
        public void onPeerHangupCall(String channelId, String peerId, int callType) {
            Logger.v("caller=" + peerId + ", channel=" + channelId);
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onPeerHangupCall(channelId, peerId, callType);
            }
        }

        /**
         * Reconnect attempts are only logged, and the call stays open.
         */
        @Override
        public void onReconnectChannel() {
            Logger.d("Reconnecting to signaling channel");
        }

        /**
         * Losing the signaling channel finishes the activity without calling hangupCall first.
         */
        @Override
        public void onDisconnectChannel() {
            Logger.e("Disconnected from signaling channel");
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onPeerNotOnline() throws RemoteException {
            Logger.w("Peer not online");
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onPeerNotOnline();
            }
        }

        @Override
        public void onMessage(String msg) throws RemoteException {
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }

        @Override
        public void onData(byte[] bytes) throws RemoteException {
            RTCVideoCallActivity2 activity = mWeakActivity.get();
            if (activity != null) {
                activity.onData(bytes);
            }
        }

        /**
         * Logs any RuntimeException thrown while dispatching an incoming call and then rethrows
         * it, so the Binder framework still sees the failure.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                Logger.w("Unexpected remote exception", e);
                throw e;
            }
        }
    }

    /**
     * Returns false in this class. onCreate calls it and ignores the result.
     */
    protected boolean shouldHideSystemUi() {
        return false;
    }

    /**
     * Created in onCreate, and registered with or unregistered from the service as the connection
     * comes and goes.
     */
    protected ISignalingCallbackImpl mCallback;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. While it is null, every
     * command is queued.
     */
    protected ISignalingService mSignalingService;
    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the ISignalingService interface.
            mSignalingService = ISignalingService.Stub.asInterface(service);
            Logger.d("onServiceConnected");
            try {
                if (mSignalingService != null) {
                    // Registering before the queue is replayed means events caused by the replayed
                    // commands already reach this activity. If registration throws, the queue is
                    // not replayed.
                    mSignalingService.registerCallback(mCallback);
                }
                // Runs every queued command in the order it was added; each now finds the service
                // set and forwards directly. The queue is then emptied.
                synchronized (mPendingTasks) {
                    for (Runnable r : mPendingTasks) {
                        r.run();
                    }
                    mPendingTasks.clear();
                }
            } catch (RemoteException e) {
                Logger.e("registerCallback", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("onServiceDisconnected - " + name);
            try {
                mSignalingService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Clearing the reference makes later commands queue again until the service
            // reconnects.
            mSignalingService = null;
        }
    };

    /**
     * On each CONNECTIVITY_ACTION broadcast it checks the current active network and calls one of
     * the two network hooks.
     */
    private final BroadcastReceiver mConnectivityStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkAvailable()) {
                onNetworkAvailable();
            } else {
                onNetworkNotAvailable();
            }
        }

        // Counts the network as available only when an active network exists and reports itself
        // connected.
        public boolean isNetworkAvailable() {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    };

    /**
     * Synchronized with disableDetectConnectivity so the flag and the actual registration stay
     * consistent.
     */
    protected synchronized void enableDetectConnectivity() {
        if (!mConnectivityReceiverRegistered) {
            mConnectivityReceiverRegistered = true;
            registerReceiver(mConnectivityStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Any exception from unregistering is swallowed, and the flag is cleared before the attempt,
     * so a failed unregister is never retried.
     */
    protected synchronized void disableDetectConnectivity() {
        if (mConnectivityReceiverRegistered) {
            mConnectivityReceiverRegistered = false;
            try {
                unregisterReceiver(mConnectivityStateReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first and by default finishes the activity; the call is hung up
        // after that.
        super.onBackPressed();
        Logger.v("onBackPressed");
        hangupCall();
    }

    /**
     * Saves a record holding the end timestamp, the duration since mStartTime, a fixed false flag
     * and the call direction.
     */
    private void saveCallRecord() {
        CallRecord record = new CallRecord(
                System.currentTimeMillis(),
                System.currentTimeMillis() - mStartTime,
                false,
                mDirection
        );

        // The write runs on the IO scheduler and the confirmation is logged on the main thread.
        // Only the success case has a handler.
        new RealmDataService<>(CallRecord.class)
                .add(record)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CallRecord>() {
            @Override
            public void accept(CallRecord record) throws Exception {
                Logger.v("Saved a call record");
            }
        });
    }
}
