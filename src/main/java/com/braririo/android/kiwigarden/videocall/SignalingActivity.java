/*
 * Base for call screens that talk to SignalingService over its binder interface. onCreate binds
 * the service, and once it is bound the call actions (start, cancel, accept, reject, hang up, send
 * message or data) go straight to it. Before then, and after a disconnect, each action is queued
 * as a Runnable that re-invokes itself, and onServiceConnected replays the queue. Service events
 * arrive through ISignalingCallbackImpl, which forwards them to the abstract hooks that subclasses
 * implement. While the activity is resumed, a connectivity receiver calls onNetworkAvailable or
 * onNetworkNotAvailable.
 */
package com.braririo.android.kiwigarden.videocall;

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
import android.view.View;
import android.view.WindowManager;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.data.signaling.Dialer;
import com.braririo.android.kiwigarden.signaling.ISignalingCallback;
import com.braririo.android.kiwigarden.signaling.ISignalingService;
import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SignalingActivity extends BaseActivity implements Dialer {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each action checks it
     * to choose between calling and queuing.
     */
    protected ISignalingService mSignalingService;
    protected ISignalingCallbackImpl mCallback;
    /**
     * Thread-safe queue, since actions may add to it from any thread while onServiceConnected
     * drains it.
     */
    protected final Queue<Runnable> mPendingTasks = new ConcurrentLinkedQueue<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before binding, so the stub exists by the time onServiceConnected registers it.
        mCallback = new ISignalingCallbackImpl(this);
        bindSignalingService();
        // Off by default; subclasses return true to start in immersive full screen.
        if (shouldHideSystemUi()) hideSystemUi();
    }

    protected boolean shouldHideSystemUi() {
        return false;
    }

    protected void hideSystemUi() {
        // Immersive sticky keeps the bars hidden, letting them show only briefly after a swipe
        // from the edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * A call screen shows over the lock screen and wakes the display.
     */
    protected void turnScreenOn() {
        // From API 27 the activity methods replace the window flags, which are used below that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connectivity receiver is registered only between onResume and onPause.
        enableDetectConnectivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableDetectConnectivity();
    }

    @Override
    protected void onDestroy() {
        // Unregistering while still bound lets the service stop calling this stub before the
        // binding is dropped; a RemoteException here is only logged.
        try {
            Logger.d("onDestroy - unregister signaling service callback");
            if (mSignalingService != null) mSignalingService.unregisterCallback(mCallback);
        } catch (RemoteException e) {
            Logger.e("onDestroy", e);
        }
        // Balances the bindService from onCreate; unbinding does not trigger
        // onServiceDisconnected.
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    protected void bindSignalingService() {
        Logger.v("bindSignalingService");
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // later in mServiceConnection.
        bindService(new Intent(this, SignalingService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A RemoteException from the service is only printed, and the action is not queued or retried;
     * the same holds for every action below.
     */
    @Override
    public void startCall(final String robotId) {
        Logger.v("Call to robot " + robotId);
        try {
            if (mSignalingService != null) {
                mSignalingService.startCall(robotId, "");
            } else {
                // When replayed after binding, this re-entry finds mSignalingService set and calls
                // the service directly.
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        startCall(robotId);
                    }
                });
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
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
        } catch (RemoteException ex) {
            ex.printStackTrace();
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
        } catch (RemoteException ex) {
            ex.printStackTrace();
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
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void hangupCall() {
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
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues while unbound, like the call actions; msg is captured in the Runnable as given.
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
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    public void sendData(final byte[] data) {
        try {
            if (mSignalingService != null) {
                mSignalingService.sendData(data);
            } else {
                // The queued Runnable holds the same array, so whatever the caller changes in it
                // before replay is what gets sent.
                mPendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        sendData(data);
                    }
                });
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The hooks below are invoked from ISignalingCallbackImpl, on whatever thread delivers the
     * binder callback, which need not be the UI thread.
     */
    protected abstract void onCallerCancelCall(String channelId, String callerId, int reason);

    protected abstract void onCalleeAcceptCall(String channelId, String calleeId, int direction, String server);

    protected abstract void onCalleeRejectCall(String channelId, String calleeId, int reason);

    protected abstract void onPeerHangupCall(String channelId, String peerId, int reason);

    protected abstract void onData(byte[] data);

    protected abstract void onMessage(String msg);

    protected abstract void onPeerNotOnline();

    /**
     * Optional hook; the default ignores error codes.
     */
    protected void onError(int errcode) {

    }

    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("onServiceDisconnected - " + name);
            try {
                // A RemoteException from this unregister is only printed. Clearing the field
                // afterwards makes later actions queue until the service connects again.
                mSignalingService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mSignalingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service is in the same process, or a
            // proxy otherwise.
            mSignalingService = ISignalingService.Stub.asInterface(service);
            Logger.d("onServiceConnected");
            try {
                if (mSignalingService != null) {
                    mSignalingService.registerCallback(mCallback);
                }

                // Run the calls queued while the service was not bound yet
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
    };

    /**
     * The class is static and holds only a weak reference, so the stub the service keeps does not
     * keep the activity alive. Once the activity is collected, every callback is dropped silently.
     */
    protected static class ISignalingCallbackImpl extends ISignalingCallback.Stub {
        WeakReference<SignalingActivity> mWeakActivity;

        ISignalingCallbackImpl(SignalingActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void onCalleeAcceptCall(final String channelId, String calleeId, int direction, String server) throws RemoteException {
            Logger.v("callee=" + calleeId + ", channel=" + channelId);
            // Each forwarding method fetches the activity once and skips the hook when the
            // activity is gone.
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCalleeAcceptCall(channelId, calleeId, direction, server);
            }
        }

        @Override
        public void onCalleeRejectCall(String channelId, String calleeId, int reason) throws RemoteException {
            Logger.v("callee=" + calleeId + ", channel=" + channelId);
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCalleeRejectCall(channelId, calleeId, reason);
            }
        }

        @Override
        public void onCallerCancelCall(String channelId, String callerId, int reason) throws RemoteException {
            Logger.v("caller=" + callerId + ", channel=" + channelId);
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onCallerCancelCall(channelId, callerId, reason);
            }
        }

        @Override
        public void onPeerHangupCall(String channelId, String peerId, int reason) throws RemoteException {
            Logger.v("caller=" + peerId + ", channel=" + channelId);
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onPeerHangupCall(channelId, peerId, reason);
            }
        }

        @Override
        public void onReconnectChannel() throws RemoteException {
            // Only logged; subclasses get no hook for reconnection.
            Logger.d("Reconnecting to signaling channel");
        }

        @Override
        public void onDisconnectChannel() throws RemoteException {
            Logger.e("Disconnected from signaling channel");

            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                // Losing the signaling channel ends this screen.
                activity.finish();
            }
        }

        @Override
        public void onPeerNotOnline() throws RemoteException {
            Logger.w("Peer not online");
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onPeerNotOnline();
            }
        }

        @Override
        public void onMessage(String msg) throws RemoteException {
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }

        @Override
        public void onData(byte[] data) throws RemoteException {
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onData(data);
            }
        }

        @Override
        public void onError(int code) throws RemoteException {
            SignalingActivity activity = mWeakActivity.get();
            if (activity != null) {
                activity.onError(code);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            try {
                // Runtime exceptions from the hooks are logged here, then rethrown to the binder.
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                Logger.w("Unexpected remote exception", e);
                throw e;
            }
        }
    }

    /**
     * Tracks registration so that repeated onResume or onPause calls neither register twice nor
     * unregister a receiver that is not registered.
     */
    private boolean mConnectivityReceiverRegistered;

    protected synchronized void enableDetectConnectivity() {
        if (!mConnectivityReceiverRegistered) {
            mConnectivityReceiverRegistered = true;
            registerReceiver(mConnectivityStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected synchronized void disableDetectConnectivity() {
        if (mConnectivityReceiverRegistered) {
            mConnectivityReceiverRegistered = false;
            try {
                // An exception here, such as one for a receiver that is not registered, is
                // swallowed, and the flag stays cleared.
                unregisterReceiver(mConnectivityStateReceiver);
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    /**
     * Empty hooks for subclasses, called on every connectivity broadcast, even when the state has
     * not changed.
     */
    protected void onNetworkAvailable() {

    }

    protected void onNetworkNotAvailable() {

    }

    private final BroadcastReceiver mConnectivityStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reports the current state, not a transition, so the matching hook may
            // run repeatedly.
            if (isNetworkAvailable()) {
                onNetworkAvailable();
            } else {
                onNetworkNotAvailable();
            }
        }

        public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager) SignalingActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives null and counts as unavailable, the same as a network that
            // exists but is not connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    };
}
