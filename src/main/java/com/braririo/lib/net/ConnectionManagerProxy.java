/*
 * Acts as the client end of a connection-manager service named by the given package: it starts
 * that service, binds to it, forwards each request over the IConnectionManagerService binder and
 * relays the service's callbacks to one OnServiceEventCallback listener. Requests made before the
 * binder arrives are each wrapped in a Runnable that calls the same public method again, and the
 * Runnable is added to a FIFO queue. onServiceConnected registers this object as the service's
 * callback, reports STATE_ACTIVE and drains that queue. release() drops the queue and the
 * listener, unregisters, unbinds and stops the service, after which the instance is not meant to
 * be used.
 */
package com.braririo.lib.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves both as the request facade and as the callback stub the remote service calls back into,
 * so the same object is passed to registerCallback and unregisterCallback.
 */
class ConnectionManagerProxy extends IConnectionManagerCallback.Stub {

    private static final String TAG = "ConnectionManagerProxy";

    private final Context mContext;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, but read from whatever
     * thread issues a request; volatile makes the new value visible without a lock.
     */
    private volatile IConnectionManagerService mService;
    /**
     * Holds the result of bindService and guards unbindAndStopService, so a second teardown
     * returns right after its log line.
     */
    private boolean mIsBound = false;
    private OnServiceEventCallback mOnEventCallback;
    /**
     * A concurrent queue because requests may be added from any thread while runPendingTasks polls
     * it; polling keeps insertion order.
     */
    private Queue<Runnable> mPendingTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Kept so stopService targets the same component the constructor started and bound.
     */
    private Intent serviceIntent;

    ConnectionManagerProxy(Context context, String servicePackage) {
        mContext = context.getApplicationContext();

        // Binding begins in the constructor and completes asynchronously, so every request until
        // onServiceConnected goes through the pending queue.
        startAndBindService(mContext, servicePackage, "com.braririo.lib.net.ConnectionManagerService");
    }

    private void startAndBindService(Context context, String packageName,
                                     String className) {
        serviceIntent = new Intent().setClassName(packageName, className);
        // Starting the service as well as binding it keeps it running apart from the binding. With
        // startForegroundService the service is expected to call startForeground shortly after it
        // starts.
        ContextCompat.startForegroundService(context, serviceIntent);
        // BIND_AUTO_CREATE creates the service if it is not running. If this returns false, no
        // connection callback follows and queued requests stay in the queue.
        mIsBound = context.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "mIsBound=" + mIsBound + ", " + packageName + "/" + className);
    }

    private void unbindAndStopService() {
        Log.d(TAG, "mIsBound=" + mIsBound);

        if (!mIsBound) return;
        // Copied to a local because onServiceDisconnected may null the field at any moment.
        final IConnectionManagerService service = mService;
        if (service != null) {
            try {
                // Unregistering first stops the service from calling this stub. A RemoteException
                // is ignored because the teardown goes ahead either way.
                service.unregisterCallback(this);
            } catch (RemoteException e) {
                // do nothing
            }
        }
        mContext.unbindService(mServiceConnection);
        // Reset so a repeated release() stops at the early return instead of unbinding twice.
        mIsBound = false;

        mContext.stopService(serviceIntent);
        Log.e(TAG, "[WARNING] Connection Manager Service is stopped. DO NOT use this instance");
    }

    @Override
    public boolean isBinderAlive() {
        return super.isBinderAlive();
    }

    /**
     * Android delivers these ServiceConnection callbacks on the main thread.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: " + name.toString());
            // asInterface gives either the local object or a proxy for a remote one, so the rest
            // of the class uses both the same way.
            mService = IConnectionManagerService.Stub.asInterface(service);

            try {
                if (mService != null) {
                    // The order is register, notify, then drain, so the service already knows this
                    // stub when queued requests reach it. If registerCallback throws, the catch
                    // skips both the STATE_ACTIVE notice and the drain, and the queue waits for
                    // the next connection.
                    mService.registerCallback(ConnectionManagerProxy.this);
                    if (mOnEventCallback != null)
                        mOnEventCallback.onServiceStateChanged(ServiceState.STATE_ACTIVE);
                    // run the requests queued while the service was not bound yet
                    // Tasks run in the order they were queued.
                    runPendingTasks();
                }
            } catch (RemoteException e) {
                Log.e(TAG, "registerCallback", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away while the binding stays. Android may
            // reconnect later, and onServiceConnected then registers again and drains whatever was
            // queued meanwhile.
            if (mOnEventCallback != null)
                mOnEventCallback.onServiceStateChanged(ServiceState.STATE_IDLE);
            mService = null;
        }
    };

    /**
     * Can be replaced at any time. Each forwarding method reads the field once, so a swap takes
     * effect from the next event.
     */
    public void setOnServiceEventCallback(OnServiceEventCallback callback) {
        mOnEventCallback = callback;
    }

    /**
     * Queues a request made while the binder is not there, then drains the queue, in case the
     * binder arrived in the meantime.
     */
    private void queueTask(Runnable task) {
        mPendingTaskQueue.add(task);
        runPendingTasks();
    }

    /**
     * Each task calls its public method again, which reads mService afresh. If the binder vanishes
     * mid-drain, that call re-queues itself at the tail, and the loop condition then ends the
     * drain. For example, with [A, B] queued and the binder lost while A runs, A goes behind B and
     * both wait for the next connection.
     */
    private void runPendingTasks() {
        Runnable task;
        while (mService != null && (task = mPendingTaskQueue.poll()) != null) {
            task.run();
        }
    }

    public void release() {
        // The queue is cleared and the listener dropped before unbinding, so no queued request
        // runs and no late event is forwarded during teardown.
        mPendingTaskQueue.clear();
        mOnEventCallback = null;

        unbindAndStopService();
    }

    public void startScan(final TransportType type, final ConnectParams extras) {
        // The same pattern recurs in every request below: take one snapshot of mService, queue a
        // retry if it is null, and otherwise call through. A RemoteException is only logged, so
        // the caller never learns that the request failed.
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "startScan: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    startScan(type, extras);
                }
            });
            return;
        }
        try {
            // The enum is turned into an int index by TransportType.toIndex before it crosses the
            // binder; the extras are passed as they are.
            service.startScan(TransportType.toIndex(type), extras);
        } catch (RemoteException e) {
            Log.e(TAG, "startScan: failed to start scanning: " + type.name(), e);
        }
    }

    public void stopScan(final TransportType type) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "stopScan: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    stopScan(type);
                }
            });
            return;
        }
        try {
            service.stopScan(TransportType.toIndex(type));
        } catch (RemoteException e) {
            Log.e(TAG, "stopScan: failed to stop scanning: " + type.name(), e);
        }
    }

    public void setScanParam(final TransportType type, final ConnectParams extras) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "setScanParam: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    setScanParam(type, extras);
                }
            });
            return;
        }
        try {
            service.setScanParam(TransportType.toIndex(type), extras);
        } catch (RemoteException e) {
            Log.e(TAG, "stopScan: failed to setScanParam: " + extras, e);
        }
    }

    public void connect(final TransportType type, final String peerAddress,
                        final ConnectParams extras) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "connect: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    connect(type, peerAddress, extras);
                }
            });
            return;
        }
        try {
            service.connect(TransportType.toIndex(type), peerAddress, extras);
        } catch (RemoteException e) {
            Log.e(TAG, "connect: failed to connect to " + peerAddress + " via " + type.name(), e);
        }
    }

    public void disconnect(final Connection conn) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "disconnect: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    disconnect(conn);
                }
            });
            return;
        }
        try {
            // The service identifies a connection by its transport index plus its id, both taken
            // from the Connection object.
            service.disconnect(TransportType.toIndex(conn.getType()), conn.getId());
        } catch (RemoteException e) {
            Log.e(TAG, "disconnect: failed to disconnect the connection: [" + conn.getType() + "]" + conn.getId(), e);
        }
    }

    public void sendMessage(Connection conn, String message) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "sendMessage: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    sendMessage(conn, message);
                }
            });
            return;
        }
        try {
            // Unlike disconnect, only the connection id is sent; the transport type is not part of
            // the call.
            service.sendMessage(conn.getId(), message);
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessage: failed to start " + message, e);
        }
    }

    public void sendFile(Connection conn, String session, String filePath, String description) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "sendFile: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    sendFile(conn, session, filePath, description);
                }
            });
            return;
        }
        try {
            // The session, path and description strings are passed through unchanged; this proxy
            // does not read the file.
            service.sendFile(conn.getId(), session, filePath, description);
        } catch (RemoteException e) {
            Log.e(TAG, "sendFile: failed to start file: " + filePath, e);
        }
    }

    public void startListen(final TransportType type) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "startListen: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    startListen(type);
                }
            });
            return;
        }
        try {
            service.startListen(TransportType.toIndex(type));
        } catch (RemoteException e) {
            Log.e(TAG, "startListen: failed to start listening " + type.name(), e);
        }
    }

    public void stopListen(final TransportType type) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "stopScan: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    stopListen(type);
                }
            });
            return;
        }
        try {
            service.stopListen(TransportType.toIndex(type));
        } catch (RemoteException e) {
            Log.e(TAG, "stopScan: failed to stop listening " + type.name(), e);
        }
    }

    /**
     * Sends a component name string to the remote service. It is separate from the
     * Context.bindService call that connects this proxy.
     */
    public void bind(final String componentName) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "bind: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    bind(componentName);
                }
            });
            return;
        }
        try {
            service.bind(componentName);
        } catch (RemoteException e) {
            Log.e(TAG, "bind: failed to bind " + componentName, e);
        }
    }

    public void unbind(final String componentName) {
        final IConnectionManagerService service = mService;
        if (service == null) {
            Log.v(TAG, "unbind: binder not ready, pending this request");
            queueTask(new Runnable() {
                @Override
                public void run() {
                    unbind(componentName);
                }
            });
            return;
        }
        try {
            service.unbind(componentName);
        } catch (RemoteException e) {
            Log.e(TAG, "unbind: failed to unbind " + componentName, e);
        }
    }

    /**
     * Logs any RuntimeException raised while an incoming call is dispatched, including one thrown
     * by the listener, then rethrows it.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected remote exception", e);
            throw e;
        }
    }

    @Override
    public void onServiceStateChanged(int state) throws RemoteException {
        // Callbacks from another process arrive on a binder thread, not the main thread. Each one
        // is forwarded to the listener unchanged, if one is set.
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onServiceStateChanged(state);
    }

    @Override
    public void onConnect(Connection conn) throws RemoteException {
        Log.d(TAG, "onConnect: " + conn);
        // The listener is read into a local once, so a concurrent release() nulling the field
        // cannot fall between the null check and the call. Every forwarding method below does the
        // same.
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onConnect(conn);
    }

    @Override
    public void onAccept(Connection conn) throws RemoteException {
        Log.d(TAG, "onAccept: " + conn);
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onAccept(conn);
    }

    @Override
    public void onDisconnect(Connection conn) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onDisconnect(conn);
    }

    @Override
    public void onDisconnectError(Connection conn, String reason) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onDisconnectError(conn, reason);
    }

    @Override
    public void onError(Connection conn, int errorCode) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onConnectFail(conn, errorCode);
    }

    @Override
    public void onSendSuccess(Connection conn, String messageId) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onSendSuccess(conn, messageId);
    }

    @Override
    public void onSendFail(Connection conn, String messageId, int errorCode) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onSendFail(conn, messageId, errorCode);
    }

    @Override
    public void onReceiveMessage(Connection conn, String message) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onMessage(conn, message);
    }

    @Override
    public void onReceiveFile(Connection conn, String info, String filePath) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onFile(conn, info, filePath);
    }

    @Override
    public void onFileProgressUpdated(Connection conn, String transactionID, String filePath, double progressValue) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onFileProgressUpdated(conn, transactionID, filePath, progressValue);
    }

    @Override
    public void onReceiveFileStart(Connection conn, String info) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onReceiveFileStart(conn, info);
    }

    @Override
    public void onReceiveFileProgressUpdated(Connection conn, String info, double progressValue) throws RemoteException {
        final OnServiceEventCallback callback = mOnEventCallback;
        if (callback != null)
            callback.onReceiveFileProgressUpdated(conn, info, progressValue);
    }

    /**
     * onServiceStateChanged receives both the state ints relayed by the service and the
     * STATE_ACTIVE or STATE_IDLE values reported by the ServiceConnection on the main thread. The
     * other methods are called from binder callbacks.
     */
    interface OnServiceEventCallback {
        void onServiceStateChanged(int state);

        void onConnectFail(Connection conn, int errorCode);

        void onConnect(Connection conn);

        void onAccept(Connection conn);

        void onDisconnect(Connection conn);

        void onDisconnectError(Connection conn, String reason);

        void onSendSuccess(Connection conn, String messageId);

        void onSendFail(Connection conn, String messageId, int errorCode);

        void onMessage(Connection conn, String message);

        void onFile(Connection conn, String info, String filePath);

        void onFileProgressUpdated(Connection conn, String transactionID, String filePath, double progressValue);

        void onReceiveFileStart(Connection conn, String info);

        void onReceiveFileProgressUpdated(Connection conn, String info, double progressValue);
    }
}
