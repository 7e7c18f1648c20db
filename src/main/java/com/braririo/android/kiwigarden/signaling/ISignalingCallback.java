/*
 * Defines a one-way set of signaling events (call accept, reject, cancel, hang-up, channel state,
 * peer messages, raw data, errors) delivered across a Binder boundary. A receiving process
 * subclasses Stub, and its onTransact unpacks each incoming Parcel and dispatches to the matching
 * method. A sending process gets a Proxy from asInterface, which writes the arguments into a
 * Parcel under a per-method transaction code. Proxy and Stub must agree on every code and on the
 * exact read/write order of arguments, or fields arrive shifted. Default supplies do-nothing
 * handlers, and a process-wide fallback can be registered for calls the remote side does not
 * recognise.
 */
package com.braririo.android.kiwigarden.signaling;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Signaling callbacks
 */
public interface ISignalingCallback extends IInterface {
    /**
     * Base class for the receiving side. Its constructor registers the object as the local
     * implementation under DESCRIPTOR, so a caller in the same process gets the object itself
     * rather than a Proxy.
     */
    public abstract class Stub extends Binder implements ISignalingCallback {
        /**
         * Interface token written by every Proxy call and checked by every Stub case. Both ends
         * must use the identical string or enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.braririo.android.kiwigarden.signaling.ISignalingCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering here is what lets queryLocalInterface in asInterface return this object
            // for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.braririo.android.kiwigarden.signaling.ISignalingCallback interface,
         * generating a proxy if needed.
         */
        public static ISignalingCallback asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder lives in this process, and calls then go straight
            // to the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISignalingCallback))) {
                return ((ISignalingCallback) iin);
            }
            // Any other binder belongs to another process and is wrapped so each call becomes a
            // transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard query that lets a client ask which interface this binder implements.
                // The reply is the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The reads must mirror the Proxy write order exactly: caller, callee, channel id,
                // then ice. For example, swapping the last two would read string bytes as the int.
                case TRANSACTION_onCalleeAcceptCall: {
                    // Rejects the call with a SecurityException when the token at the head of the
                    // Parcel is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String caller;
                    caller = data.readString();
                    String callee;
                    callee = data.readString();
                    String ice;
                    int _arg2 = data.readInt();
                    ice = data.readString();
                    this.onCalleeAcceptCall(caller, callee, _arg2, ice);
                    // Writing "no exception" lets the Proxy's readException return normally. An
                    // exception thrown by the handler before this point is reported back to the
                    // caller instead.
                    reply.writeNoException();
                    return true;
                }
                // Reject, cancel and hang-up share one layout (two strings then an int) and differ
                // only by transaction code.
                case TRANSACTION_onCalleeRejectCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String caller;
                    caller = data.readString();
                    String callee;
                    callee = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.onCalleeRejectCall(caller, callee, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCallerCancelCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String caller;
                    caller = data.readString();
                    String callee;
                    callee = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.onCallerCancelCall(caller, callee, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeerHangupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String caller;
                    caller = data.readString();
                    String callee;
                    callee = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.onPeerHangupCall(caller, callee, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The channel-state cases carry no arguments beyond the interface token.
                case TRANSACTION_onReconnectChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onReconnectChannel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnectChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnectChannel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPeerNotOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPeerNotOnline();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String message;
                    message = data.readString();
                    this.onMessage(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onData: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] message;
                    // createByteArray reads a length-prefixed array written by writeByteArray, and
                    // a null array written by the sender comes back as null.
                    message = data.createByteArray();
                    this.onData(message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorType;
                    errorType = data.readInt();
                    this.onError(errorType);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false. The Proxy treats
            // that false as a cue to use the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION (1), so onCalleeAcceptCall is 1 and onError
         * is 10. Inserting or reordering a method shifts every later code on both ends at once.
         */
        static final int TRANSACTION_onCalleeAcceptCall = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onCalleeRejectCall = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCallerCancelCall = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPeerHangupCall = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onReconnectChannel = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDisconnectChannel = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onPeerNotOnline = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onData = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * Only the first non-null registration wins. The method returns false if a fallback is
         * already set or impl is null, and there is no way to replace or clear it once set.
         */
        public static boolean setDefaultImpl(ISignalingCallback impl) {
            if ((Proxy.sDefaultImpl != null)) {
                return false;
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded.
         */
        public static ISignalingCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sending side: each method packs its arguments in the order Stub reads them and transacts
         * with the remote binder.
         */
        private static class Proxy implements ISignalingCallback {
            /**
             * Shared by all Proxy instances in the process. It is static and written without
             * locking.
             */
            public static ISignalingCallback sDefaultImpl;
            /**
             * The remote binder every call goes through, also returned by asBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCalleeAcceptCall(String caller, String callee, int channelId, String ice) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    // The token must come first, because Stub's enforceInterface checks it before
                    // reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    _data.writeString(callee);
                    _data.writeInt(channelId);
                    _data.writeString(ice);
                    boolean _status;
                    // Flags 0 make this a blocking call: the thread waits until the remote handler
                    // returns and the reply is filled.
                    _status = mRemote.transact((Stub.TRANSACTION_onCalleeAcceptCall), _data, _reply, 0);
                    // A false status means the remote did not handle this code. The call is then
                    // routed to the registered fallback, if any, and otherwise falls through to
                    // readException.
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onCalleeAcceptCall(caller, callee, channelId, ice);
                        return;
                    }
                    // Rethrows on this side any exception the remote reported in the reply, and
                    // returns normally when the Stub wrote "no exception".
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned on every path,
                    // including exceptions and the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when callee reject call
             *
             * @param caller caller id
             * @param callee callee id
             * @param channelId channel id
             */
            @Override
            public void onCalleeRejectCall(String caller, String callee, int channelId) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    _data.writeString(callee);
                    // The channel id goes last, matching the Stub's third read for this code.
                    _data.writeInt(channelId);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onCalleeRejectCall), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onCalleeRejectCall(caller, callee, channelId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when caller cancel call
             * @param caller caller id
             * @param callee callee id
             * @param channelId channel id
             */
            @Override
            public void onCallerCancelCall(String caller, String callee, int channelId) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    _data.writeString(callee);
                    _data.writeInt(channelId);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onCallerCancelCall), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onCallerCancelCall(caller, callee, channelId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when peer hangup call
             * @param caller caller id
             * @param callee callee id
             * @param channelId channel id
             */
            @Override
            public void onPeerHangupCall(String caller, String callee, int channelId) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    _data.writeString(callee);
                    _data.writeInt(channelId);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onPeerHangupCall), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onPeerHangupCall(caller, callee, channelId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when connection with signaling server is reconnected
             */
            @Override
            public void onReconnectChannel() throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onReconnectChannel), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onReconnectChannel();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when connection to signaling server is disconnected.
             *
             */
            @Override
            public void onDisconnectChannel() throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onDisconnectChannel), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onDisconnectChannel();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when peer is not online
             */
            @Override
            public void onPeerNotOnline() throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onPeerNotOnline), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onPeerNotOnline();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when receive message from peer
             * @param message message
             */
            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is written as a null string and read back as null by the
                    // Stub.
                    _data.writeString(message);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onMessage), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onMessage(message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when receive data from peer
             * @param message message
             */
            @Override
            public void onData(byte[] message) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The array is copied into the Parcel, so later changes by the caller do not
                    // affect what the receiver gets.
                    _data.writeByteArray(message);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onData), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onData(message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Called when error occurred
             * @param errorType error type
             */
            @Override
            public void onError(int errorType) throws RemoteException {
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The error type travels as a plain int, and its values are interpreted only
                    // by the receiving handler.
                    _data.writeInt(errorType);
                    boolean _status;
                    _status = mRemote.transact((Stub.TRANSACTION_onError), _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onError(errorType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    /**
     * Fired when the callee accepts. Besides the two party ids and channel id it carries an ice
     * string, which the Stub reads last.
     */
    public void onCalleeAcceptCall(String caller, String callee, int channelId, String ice) throws RemoteException;

    public void onCalleeRejectCall(String caller, String callee, int channelId) throws RemoteException;

    public void onCallerCancelCall(String caller, String callee, int channelId) throws RemoteException;

    public void onPeerHangupCall(String caller, String callee, int channelId) throws RemoteException;

    public void onReconnectChannel() throws RemoteException;

    public void onDisconnectChannel() throws RemoteException;

    public void onPeerNotOnline() throws RemoteException;

    public void onMessage(String message) throws RemoteException;

    public void onData(byte[] message) throws RemoteException;

    public void onError(int errorType) throws RemoteException;

    /**
     * No-op implementation, useful as a base when only some events matter or as the argument to
     * setDefaultImpl.
     */
    class Default implements ISignalingCallback {
        @Override
        public void onCalleeAcceptCall(String caller, String callee, int channelId, String ice) throws RemoteException {
        }

        @Override
        public void onCalleeRejectCall(String caller, String callee, int channelId) throws RemoteException {
        }

        @Override
        public void onCallerCancelCall(String caller, String callee, int channelId) throws RemoteException {
        }

        @Override
        public void onPeerHangupCall(String caller, String callee, int channelId) throws RemoteException {
        }

        @Override
        public void onReconnectChannel() throws RemoteException {
        }

        @Override
        public void onDisconnectChannel() throws RemoteException {
        }

        @Override
        public void onPeerNotOnline() throws RemoteException {
        }

        @Override
        public void onMessage(String message) throws RemoteException {
        }

        @Override
        public void onData(byte[] message) throws RemoteException {
        }

        @Override
        public void onError(int errorType) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // It has no binder, so it cannot be passed across processes or handed to asInterface.
            return null;
        }

    }
}
