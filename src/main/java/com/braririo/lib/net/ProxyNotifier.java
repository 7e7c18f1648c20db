/*
 * Fans connection events out to every callback registered through one process-wide instance.
 * Callers pass notify an event type, a Connection and type-specific arguments. notify casts the
 * arguments and calls the matching broadcast method. Each broadcast method locks the callback
 * list, begins a broadcast, invokes the same callback method on every captured entry, and then
 * finishes the broadcast. setupBroadcast and cleanupBroadcast share the mIsBroadcasting flag, so a
 * broadcast left open is closed before the next one begins.
 */
package com.braririo.lib.net;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

class ProxyNotifier {
    private static final String TAG = ProxyNotifier.class.getSimpleName();
    /**
     * Eagerly created singleton; every caller of getInstance shares this one callback list.
     */
    private static final ProxyNotifier INSTANCE = new ProxyNotifier();
    /**
     * Event codes accepted by notify. Any other int value matches no case and is ignored without
     * error.
     */
    public final static int EVENT_ON_CONNECT = 1;
    public final static int EVENT_ON_ACCEPT = 2;
    public final static int EVENT_ON_DISCONNECT = 3;
    public final static int EVENT_ON_ERROR = 4;
    public final static int EVENT_ON_MESSAGE = 32;
    public final static int EVENT_ON_FILE = 33;
    public final static int EVENT_ON_FILE_PROGRESS = 34;
    public final static int EVENT_ON_RECEIVE_FILE_START = 35;
    public final static int EVENT_ON_RECEIVE_FILE_PROGRESS = 36;

    public final static int EVENT_ON_SEND_SUCCESS = 48;
    public final static int EVENT_ON_SEND_FAIL = 49;

    public final static int EVENT_ON_DISCONNECT_ERROR = 50;

    /**
     * RemoteCallbackList tracks callbacks across processes and drops one whose hosting process
     * dies. Every broadcast method also uses it as its lock.
     */
    private final RemoteCallbackList<IConnectionManagerCallback> mCallbacks = new RemoteCallbackList();
    /**
     * True between setupBroadcast and cleanupBroadcast. It stays true when a callback throws out
     * of a broadcast loop, because cleanupBroadcast is then skipped.
     */
    private volatile boolean mIsBroadcasting = false;

    public static ProxyNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * register keeps one entry per callback binder, so adding the same callback twice has no
     * further effect; its boolean result is discarded.
     */
    public void addCallback(IConnectionManagerCallback callback) {
        this.mCallbacks.register(callback);
    }

    public void removeCallback(IConnectionManagerCallback callback) {
        this.mCallbacks.unregister(callback);
    }

    /**
     * args must fit the event type. EVENT_ON_ERROR takes one int. Message, receive-start,
     * send-success and disconnect-error events take one String. Receive progress takes a String
     * and a Double, and EVENT_ON_FILE takes two Strings. File progress takes two Strings and a
     * Double, and send failure takes a String and an int. Connect, accept and disconnect take
     * none. A wrong type raises ClassCastException and too few arguments raise
     * ArrayIndexOutOfBoundsException. A RemoteException from a callback propagates and skips the
     * remaining callbacks for that event.
     */
    public void notify(int type, Connection c, Object... args) throws RemoteException {
        switch (type) {
            case EVENT_ON_CONNECT:
                this.notifyOnConnect(c);
                break;
            case EVENT_ON_DISCONNECT:
                this.notifyOnDisconnect(c);
                break;
            case EVENT_ON_ACCEPT:
                this.notifyOnAccept(c);
                break;
            case EVENT_ON_ERROR:
                this.notifyOnError(c, (int) args[0]);
                break;
            case EVENT_ON_RECEIVE_FILE_START:
                this.notifyOnReceiveFileStart(c, (String) args[0]);
                break;
            case EVENT_ON_RECEIVE_FILE_PROGRESS:
                this.notifyOnReceiveFileProgress(c, (String) args[0], (Double) args[1]);
                break;
            case EVENT_ON_SEND_SUCCESS:
                this.notifyOnSendSuccess(c, (String) args[0]);
                break;
            case EVENT_ON_SEND_FAIL:
                this.notifyOnSendFail(c, (String) args[0], (int) args[1]);
                break;
            case EVENT_ON_MESSAGE:
                this.notifyOnMessage(c, (String) args[0]);
                break;
            case EVENT_ON_FILE:
                this.notifyOnFile(c, (String) args[0], (String) args[1]);
                break;
            case EVENT_ON_FILE_PROGRESS:
                // The Double is unboxed to double on the way in, so a null progress value throws
                // NullPointerException.
                this.notifyOnFileProgress(c, (String) args[0], (String) args[1], (Double) args[2]);
                break;
            case EVENT_ON_DISCONNECT_ERROR:
                this.notifyOnDisconnectError(c, (String) args[0]);
                break;

        }
    }

    /**
     * beginBroadcast throws IllegalStateException while a broadcast is still open, so any open one
     * flagged by mIsBroadcasting is finished first. Returns the number of callbacks captured for
     * this broadcast; only indexes 0 to count-1 are valid for getBroadcastItem.
     */
    private int setupBroadcast() {
        if (mIsBroadcasting) {
            mCallbacks.finishBroadcast();
            Log.d(TAG, "setupBroadcast: finishBroadcast");
        }
        mIsBroadcasting = true;
        Log.d(TAG, "setupBroadcast: beginBroadcast");
        return mCallbacks.beginBroadcast();
    }

    private void cleanupBroadcast() {
        mCallbacks.finishBroadcast();
        mIsBroadcasting = false;
    }

    private void notifyOnConnect(Connection c) throws RemoteException {
        Log.d(TAG, "notifyOnConnect: " + c);
        // Locking mCallbacks keeps broadcasts from different threads from overlapping, since the
        // list allows only one open broadcast at a time.
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onConnect(c);
            }
            // Reached only when every callback returned normally.
            cleanupBroadcast();
        }
    }

    private void notifyOnAccept(Connection c) throws RemoteException {
        Log.d(TAG, "notifyOnAccept: " + c);
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onAccept(c);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnDisconnect(Connection c) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onDisconnect(c);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnDisconnectError(Connection c, String errorMessage) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onDisconnectError(c,errorMessage);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnError(Connection c, int errorCode) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onError(c, errorCode);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnMessage(Connection c, String msg) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onReceiveMessage(c, msg);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnFile(Connection c, String msg, String path) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onReceiveFile(c, msg, path);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnFileProgress(Connection c, String msg, String path, double progress) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onFileProgressUpdated(c, msg, path, progress);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnReceiveFileStart(Connection c, String filename) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onReceiveFileStart(c, filename);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnReceiveFileProgress(Connection c, String filename, double progress) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onReceiveFileProgressUpdated(c, filename, progress);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnSendSuccess(Connection c, String id) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onSendSuccess(c, id);
            }
            cleanupBroadcast();
        }
    }

    private void notifyOnSendFail(Connection c, String id, int errorCode) throws RemoteException {
        synchronized (mCallbacks) {
            int count = setupBroadcast();

            for (int j = 0; j < count; ++j) {
                mCallbacks.getBroadcastItem(j).onSendFail(c, id, errorCode);
            }
            cleanupBroadcast();
        }
    }


}
