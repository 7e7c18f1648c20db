/*
 * Declares the Binder interface a client uses to drive a connection service through thirteen
 * operations (callback registration, scanning, connecting, listening, binding and sending messages
 * or files), plus the Stub and Proxy that carry those calls between processes. A caller gets an
 * implementation from asInterface. In the service's own process that is the service object itself;
 * elsewhere it is a Proxy that writes each call's arguments into a Parcel and transacts it under a
 * fixed code. On the service side, Stub.onTransact reads the arguments back in the same order and
 * calls the matching abstract method. Every Proxy call is sent one-way, so no caller waits for the
 * service or gets a reply.
 */
package com.braririo.lib.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * All methods return nothing. Through a Proxy, a RemoteException reports a failed transaction, not
 * an error raised inside the service, because the calls are one-way.
 */
public interface IConnectionManagerService extends IInterface {
    void registerCallback(IConnectionManagerCallback callback) throws RemoteException;

    void unregisterCallback(IConnectionManagerCallback callback) throws RemoteException;

    /**
     * params may be null. The Proxy then writes a 0 marker in its place, and the Stub delivers
     * null to the implementation.
     */
    void setScanParam(int targetConnectionType, ConnectParams params) throws RemoteException;

    void startScan(int targetConnectionType, ConnectParams params) throws RemoteException;

    void stopScan(int targetConnectionType) throws RemoteException;

    /**
     * The Proxy names this string id, but it travels in the same position and arrives here as
     * address.
     */
    void connect(int targetConnectionType, String address, ConnectParams params) throws RemoteException;

    void disconnect(int targetConnectionType, String id) throws RemoteException;

    void startListen(int targetConnectionType) throws RemoteException;

    void stopListen(int targetConnectionType) throws RemoteException;

    void bind(String connectionId) throws RemoteException;

    void unbind(String connectionId) throws RemoteException;

    void sendMessage(String connectionId, String msg) throws RemoteException;

    void sendFile(String connectionId, String msg, String fileName, String fullPath) throws RemoteException;

    /**
     * Base class for the service side. A subclass supplies the thirteen operations, and the Binder
     * framework hands each incoming request to onTransact on a Binder thread.
     */
    abstract class Stub extends Binder implements IConnectionManagerService {
        /**
         * Interface token written at the head of every request and checked by enforceInterface.
         * The Proxy methods after registerCallback spell the same text out literally, so the
         * literal and this constant must stay identical or those calls are rejected.
         */
        private static final String DESCRIPTOR = "com.braririo.lib.net.IConnectionManagerService";
        /**
         * Transaction codes shared by the Proxy and onTransact. A request is routed only by this
         * number, so each value must be unique and the same on both sides.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_setScanParam = 3;
        static final int TRANSACTION_startScan = 4;
        static final int TRANSACTION_stopScan = 5;
        static final int TRANSACTION_connect = 6;
        static final int TRANSACTION_disconnect = 7;
        static final int TRANSACTION_startListen = 8;
        static final int TRANSACTION_stopListen = 9;
        static final int TRANSACTION_bind = 10;
        static final int TRANSACTION_unbind = 11;
        static final int TRANSACTION_sendMessage = 12;
        static final int TRANSACTION_sendFile = 13;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
         * it, which lets same-process callers skip parceling entirely.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when the binder lives in
         * this process. Otherwise it returns a Proxy wrapping the binder, and a new Proxy is built
         * on each such call.
         */
        public static IConnectionManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IConnectionManagerService) {
                return (IConnectionManagerService) iin;
            }

            return new IConnectionManagerService.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming request. It checks the interface token, reads the arguments in
         * exactly the order the matching Proxy method wrote them, and then invokes the
         * implementation. Returning true marks the code as handled; nothing is written to reply
         * because every call arrives one-way.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which is what getInterfaceDescriptor
                // on a remote binder sends. It is the only case that writes to reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Throws SecurityException before any argument is read if the parcel's leading
                    // token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    IConnectionManagerCallback _arg0;
                    // Turns the received binder back into a callable callback, either the local
                    // object or a proxy to the caller's process. A null callback was sent as a
                    // null binder and arrives here as null.
                    _arg0 = IConnectionManagerCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IConnectionManagerCallback _arg0;
                    _arg0 = IConnectionManagerCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    return true;
                }
                case TRANSACTION_setScanParam: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ConnectParams _arg1;
                    // A nonzero int means a ConnectParams body follows. Zero means the Proxy sent
                    // null, and nothing further is read for this argument.
                    if (0 != data.readInt()) {
                        _arg1 = ConnectParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    this.setScanParam(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_startScan: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ConnectParams _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = ConnectParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    this.startScan(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_stopScan: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.stopScan(_arg0);
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int first, then the string, then the presence marker and the
                    // optional ConnectParams, matching the write order in Proxy.connect.
                    // Reordering either side would misread every later field.
                    int _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    ConnectParams _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = ConnectParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }

                    this.connect(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.disconnect(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_startListen: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.startListen(_arg0);
                    return true;
                }
                case TRANSACTION_stopListen: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.stopListen(_arg0);
                    return true;
                }
                case TRANSACTION_bind: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.bind(_arg0);
                    return true;
                }
                case TRANSACTION_unbind: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.unbind(_arg0);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.sendMessage(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_sendFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads four strings in the Proxy's order: connection id, message, file name
                    // and full path. Swapping any two would pass the wrong values without any
                    // error.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.sendFile(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }

            // Codes not listed here are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation around the remote binder. Each method obtains a parcel,
         * writes the token and arguments, transacts once and recycles the parcel.
         */
        private static class Proxy implements IConnectionManagerService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, so passing this Proxy on to another Binder call
             * sends the service's binder and not a new object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends the callback's binder so the service can call back into this process. A null
             * callback is written as a null binder.
             */
            public void registerCallback(IConnectionManagerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                boolean isCallback = callback != null;

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(isCallback ? callback.asBinder() : null);
                    // Flag 1 is FLAG_ONEWAY. transact returns as soon as the request is
                    // dispatched, with no reply parcel, so neither the result nor any exception
                    // thrown by the service reaches the caller.
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, (Parcel) null, 1);
                } finally {
                    // Returns the parcel to the pool even when writing or transact throws.
                    _data.recycle();
                }

            }

            public void unregisterCallback(IConnectionManagerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                boolean isCallback = callback != null;

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeStrongBinder(isCallback ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unregisterCallback, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void setScanParam(int connectionType, ConnectParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                boolean isParam = null != params;

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    // Writes 1 followed by the parcel body when params exists, or just 0, which is
                    // the marker onTransact tests before deciding whether to unparcel.
                    if (isParam) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_setScanParam, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void startScan(int connectionType, ConnectParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                boolean isParam = null != params;

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    if (isParam) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_startScan, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void stopScan(int connectionType) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    this.mRemote.transact(TRANSACTION_stopScan, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void connect(int connectionType, String id, ConnectParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                boolean isParams = null != params;

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    // Written between connectionType and the params marker. The Stub reads this
                    // value as its address argument.
                    _data.writeString(id);
                    if (isParams) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_connect, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void disconnect(int connectionType, String id) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    _data.writeString(id);
                    this.mRemote.transact(TRANSACTION_disconnect, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void startListen(int connectionType) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    this.mRemote.transact(TRANSACTION_startListen, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void stopListen(int connectionType) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeInt(connectionType);
                    this.mRemote.transact(TRANSACTION_stopListen, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void bind(String connectionId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeString(connectionId);
                    this.mRemote.transact(TRANSACTION_bind, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void unbind(String connectionId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeString(connectionId);
                    this.mRemote.transact(TRANSACTION_unbind, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void sendMessage(String connectionId, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeString(connectionId);
                    _data.writeString(msg);
                    this.mRemote.transact(TRANSACTION_sendMessage, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }

            /**
             * Only the path strings are sent; the file's bytes are not placed in the parcel.
             */
            public void sendFile(String connectionId, String msg, String fileName, String fullPath) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braririo.lib.net.IConnectionManagerService");
                    _data.writeString(connectionId);
                    _data.writeString(msg);
                    _data.writeString(fileName);
                    _data.writeString(fullPath);
                    this.mRemote.transact(TRANSACTION_sendFile, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
