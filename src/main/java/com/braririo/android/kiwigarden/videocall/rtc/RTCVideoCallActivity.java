/*
 * Runs a video call screen built on RtcVideo2 and relays call control to a bound SignalingService
 * through its AIDL interface. Commands such as startCall or hangupCall go straight to the service
 * once it is bound. Before onServiceConnected they wait in mPendingTasks, and that method replays
 * them. Events from the service come back through ISignalingCallbackImpl, which passes each one to
 * an overridable hook on the activity if the activity is still reachable. A connectivity receiver
 * is registered only between onResume and onPause. onDestroy hangs up, unregisters, unbinds and
 * saves a call record holding the time elapsed since onCreate.
 */
package com.braririo.android.kiwigarden.videocall.rtc;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.WindowManager;

import com.my.api.xrtc.RtcVideo2;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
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

public class RTCVideoCallActivity extends RtcVideo2 implements Dialer {
    private static final String KEY_DIRECTION = "direction";
    /**
     * Commands issued while mSignalingService is null. The queue is concurrent because hooks
     * reached from service callbacks can add to it off the main thread while the connection
     * replays it.
     */
    protected final Queue<Runnable> mPendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Created in onCreate before binding starts, so it already exists when onServiceConnected
     * registers it.
     */
    protected ISignalingCallbackImpl mCallback;
    protected ISignalingService mSignalingService;
    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // asInterface returns the local object when the service is in this process and a proxy
            // otherwise.
            mSignalingService = ISignalingService.Stub.asInterface(service);
            Logger.d("onServiceConnected");
            try {
                if (mSignalingService != null) {
                    mSignalingService.registerCallback(mCallback);
                }
                // The replay runs after registration. Each queued runnable calls its method again,
                // which now finds mSignalingService set and goes straight to the service. A
                // RemoteException from registerCallback jumps past this block, so the queue is not
                // replayed or cleared.
                synchronized (mPendingTasks) {
                    for (Runnable runnable : mPendingTasks) {
                        runnable.run();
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
            // Commands issued after this point are queued again until a new connection arrives.
            mSignalingService = null;
        }
    };
    /**
     * Guards against registering or unregistering the receiver twice; only the two synchronized
     * detect methods read or write it.
     */
    private boolean mConnectivityReceiverRegistered;
    private final BroadcastReceiver mConnectivityStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast is mapped to one of two hooks, both empty in this class.
            if (isNetworkAvailable()) {
                onNetworkAvailable();
            } else {
                onNetworkNotAvailable();
            }
        }

        public boolean isNetworkAvailable() {
            ConnectivityManager cm = (ConnectivityManager) RTCVideoCallActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A missing active network, or one that is not yet connected, counts as unavailable.
            return activeNetwork != null && activeNetwork.isConnected();
        }
    };
    private int mDirection;
    private long mStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 27 and later use the activity methods and a keyguard dismiss request; older versions
        // use window flags instead, and only that path adds FLAG_KEEP_SCREEN_ON.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // The null callback means the result of the dismiss request is not observed.
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setDisplayTrackInfo(false);

        mCallback = new ISignalingCallbackImpl(this);

        // Binding is asynchronous; any command issued before onServiceConnected is held in
        // mPendingTasks.
        bindSignalingService();

        shouldHideSystemUi();

        // A missing direction extra falls back to CallDirection.UNKNOWN, but the launching intent
        // must carry extras, because getExtras returns null when it has none.
        mDirection = getIntent().getExtras().getInt(KEY_DIRECTION, CallDirection.UNKNOWN);

        // Start point for the duration that saveCallRecord computes.
        mStartTime = System.currentTimeMillis();
    }

    protected boolean shouldHideSystemUi() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver is registered only while the activity is in the
        // foreground.
        enableDetectConnectivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableDetectConnectivity();
    }

    @Override
    public void onDestroy() {
        Logger.v("onDestroy");

        // Hang up before unregistering and unbinding so that the command can still reach the
        // service.
        hangupCall();

        try {
            Logger.d("onDestroy - unregister signaling service callback");
            if (mSignalingService != null) {
                mSignalingService.unregisterCallback(mCallback);
            }
        } catch (RemoteException e) {
            Logger.e("onDestroy", e);
        }
        // Unbinds unconditionally, matching the bind made in onCreate, even if the service never
        // connected.
        unbindService(mServiceConnection);

        super.onDestroy();

        // The record is created after super.onDestroy returns; the database write itself runs on
        // an io thread.
        saveCallRecord();
    }

    protected void bindSignalingService() {
        Logger.v("bindSignalingService");
        // BIND_AUTO_CREATE starts the service if needed and keeps it running while this binding
        // exists.
        bindService(new Intent(this, SignalingService.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    // For call control -------------------------------

    @Override
    public void startCall(String robotId) {
        Logger.v("Call to robot " + robotId);

        try {
            // Each control method follows the same pattern: call the service when bound; otherwise
            // queue a runnable that repeats the same call after onServiceConnected.
            if (mSignalingService != null) {
                // The only caller shown passes an empty string as the second argument.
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
     * Text messages follow the same rule: sent at once when bound, queued otherwise.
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
     * The queued runnable holds the same array reference passed in here, not a copy made by this
     * method.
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
     * The hooks below do nothing by default. ISignalingCallbackImpl calls them on whatever thread
     * delivered the service event.
     */
    protected void onCalleeAcceptCall(String channel, String callee, int type, String jsonRTS) {
    }

    protected void onCalleeRejectCall(String channel, String callee, int reason) {
    }

    protected void onCallerCancelCall(String channel, String caller, int reason) {
    }

    /**
     * Posts to the UI thread before hanging up and finishing, because the event can arrive off the
     * main thread.
     */
    protected void onPeerHangupCall(String channel, String peer, int reason) {
        Logger.v(peer + " hanged up");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hangupCall();
                finish();
            }
        });
    }

    /**
     * Unlike onPeerHangupCall, this hangs up and finishes on the calling thread without posting to
     * the UI thread.
     */
    protected void onPeerNotOnline() {
        Logger.v("onPeerNotOnline");
        hangupCall();
        finish();
    }

    protected void onNetworkAvailable() {
    }

    protected void onNetworkNotAvailable() {
    }

    protected void onMessage(String msg) {
    }

    protected void onData(byte[] data) {
    }

    /**
     * Synchronized with disableDetectConnectivity so the flag and the receiver registration change
     * together.
     */
    protected synchronized void enableDetectConnectivity() {
        if (!mConnectivityReceiverRegistered) {
            mConnectivityReceiverRegistered = true;
            registerReceiver(mConnectivityStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected synchronized void disableDetectConnectivity() {
        if (mConnectivityReceiverRegistered) {
            mConnectivityReceiverRegistered = false;
            // Any exception from unregistering is ignored; the flag is already false by this
            // point.
            try {
                unregisterReceiver(mConnectivityStateReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // hangupCall here runs after the default back handling; onDestroy sends hangupCall again
        // when the activity is destroyed.
        super.onBackPressed();
        Logger.v("onBackPressed");
        hangupCall();
    }

    private void saveCallRecord() {
        // The end time and the duration each read the clock separately. For example, a start at
        // 1,000,000 ms and an end at 1,065,000 ms give a duration of 65,000 ms. The third argument
        // is always false here.
        CallRecord callRecord = new CallRecord(System.currentTimeMillis(), System.currentTimeMillis() - mStartTime, false, mDirection);
        RealmDataService<CallRecord> realmService = new RealmDataService<>(CallRecord.class);
        // The write runs on an io thread and the success log on the main thread; no error consumer
        // is passed to subscribe.
        realmService.add(callRecord).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallRecord>() {
                    @Override
                    public void accept(CallRecord callRecord) throws Exception {
                        Logger.v("Saved a call record");
                    }
                });
    }

    /**
     * Holds the activity weakly so that the service's reference to this stub does not keep a
     * destroyed activity alive. Each forwarding method drops the event once the activity has been
     * collected.
     */
    protected static class ISignalingCallbackImpl extends ISignalingCallback.Stub {
        WeakReference<RTCVideoCallActivity> mWeakActivity;

        ISignalingCallbackImpl(RTCVideoCallActivity activity) {
            mWeakActivity = new WeakReference<RTCVideoCallActivity>(activity);
        }

        @Override
        public void onCalleeAcceptCall(String channel, String callee, int type, String jsonRTS) {
            Logger.v("callee=" + callee + ", channel=" + channel);
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCalleeAcceptCall(channel, callee, type, jsonRTS);
            }
        }

        @Override
        public void onCalleeRejectCall(String channel, String callee, int reason) {
            Logger.v("callee=" + callee + ", channel=" + channel);
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCalleeRejectCall(channel, callee, reason);
            }
        }

        @Override
        public void onCallerCancelCall(String channel, String caller, int reason) {
            Logger.v("caller=" + caller + ", channel=" + channel);
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCallerCancelCall(channel, caller, reason);
            }
        }

        @Override
        public void onPeerHangupCall(String channel, String peer, int reason) {
            Logger.v("caller=" + peer + ", channel=" + channel);
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onPeerHangupCall(channel, peer, reason);
            }
        }

        @Override
        public void onReconnectChannel() {
            // Only logged; no activity hook is called for a reconnect.
            Logger.d("Reconnecting to signaling channel");
        }

        @Override
        public void onDisconnectChannel() {
            // Losing the signaling channel closes the screen with finish alone, without calling
            // hangupCall; onDestroy still sends one.
            Logger.e("Disconnected from signaling channel");
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onPeerNotOnline() throws RemoteException {
            Logger.w("Peer not online");
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onPeerNotOnline();
            }
        }

        @Override
        public void onMessage(String msg) throws RemoteException {
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }

        @Override
        public void onData(byte[] data) throws RemoteException {
            RTCVideoCallActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onData(data);
            }
        }

        @Override
        public void onError(int errorcode) throws RemoteException {

        }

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
}
