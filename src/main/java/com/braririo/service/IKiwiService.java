/*
 * Defines a Binder remote interface and the marshalling for both ends of each call. On the calling
 * side, Stub.asInterface returns either the local Stub or a Proxy. The Proxy writes each call's
 * arguments into a Parcel in a fixed order and sends them with a transaction code. On the service
 * side, Stub.onTransact reads them back in that same order and dispatches to the abstract methods
 * a subclass implements. cmd and startActivity are sent one-way with no reply, while the other
 * four calls block for a reply that begins with an exception marker. Each IClientId, Intent or
 * IRobotInfo is preceded by an int: 1 if present, 0 if null.
 */
package com.braririo.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braririo.service.agent.IKiwiAgentCallback;
import com.braririo.service.hardware.IRobotInfo;

public interface IKiwiService extends IInterface {
    void cmd(String[] params, byte[] data,
             IClientId id, int priority, IKiwiAgentCallback cb) throws RemoteException;

    void startActivity(IClientId id, Intent intent) throws RemoteException;

    boolean registerCallback(IKiwiAgentCallback cb, IClientId id) throws RemoteException;

    boolean unregisterCallback(IKiwiAgentCallback cb, IClientId id) throws RemoteException;

    String cmd2(String[] params, byte[] data,
                IClientId id, int priority, IKiwiAgentCallback cb) throws RemoteException;

    IRobotInfo getRobotInfo(IClientId id) throws RemoteException;

    abstract class Stub extends Binder implements IKiwiService {
        /**
         * Written first by every Proxy call as the interface token and checked by enforceInterface
         * on arrival. It is also the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.braririo.service.IKiwiService";
        /**
         * Proxy and Stub must share these numbers, since the code alone picks the branch in
         * onTransact. Renumbering one breaks peers built with the other.
         */
        static final int TRANSACTION_cmd = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cmd2 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getRobotInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering this Stub under DESCRIPTOR lets queryLocalInterface in asInterface find
            // it when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process yields the Stub itself, so
         * calls run directly without parcels. Any other binder gets wrapped in a new Proxy.
         */
        public static IKiwiService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IKiwiService ? (IKiwiService)iin : new Proxy(obj));
            }
        }

        /**
         * Each case must read fields in exactly the order the matching Proxy method wrote them,
         * since a Parcel has no field names. Reading one field out of place shifts every later
         * read.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch( code ) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query without any interface token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_cmd:
                    // enforceInterface throws SecurityException when the leading token is not
                    // DESCRIPTOR, so no arguments are read for a mismatched interface.
                    data.enforceInterface(DESCRIPTOR);
                    String[] cmdParams = data.createStringArray();
                    byte[] cmdData = data.createByteArray();
                    IClientId cmdId;
                    // The 1/0 flag the Proxy wrote says whether an IClientId follows. On 0,
                    // nothing is read and the id is passed on as null.
                    if (0 != data.readInt()) {
                        cmdId = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        cmdId = null;
                    }

                    int cmdPriority = data.readInt();
                    // A null binder from the caller turns into a null callback here.
                    IKiwiAgentCallback cmdCb = com.braririo.service.agent.IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    // One-way call: nothing is written to reply, and any exception from cmd is not
                    // reported to the caller.
                    this.cmd(cmdParams, cmdData, cmdId, cmdPriority, cmdCb);
                    return true;
                case TRANSACTION_startActivity:
                    data.enforceInterface(DESCRIPTOR);
                    IClientId startId;
                    if (0 != data.readInt()) {
                        startId = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        startId = null;
                    }

                    Intent startIntent;
                    if (0 != data.readInt()) {
                        // The Intent is rebuilt only when its presence flag is set, mirroring the
                        // flag written by Proxy.startActivity.
                        startIntent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        startIntent = null;
                    }

                    this.startActivity(startId, startIntent);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IKiwiAgentCallback registerCb = com.braririo.service.agent.IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    IClientId registerId;
                    if (0 != data.readInt()) {
                        registerId = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        registerId = null;
                    }

                    boolean registered = this.registerCallback(registerCb, registerId);
                    // The no-exception marker must precede the result, because the Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    // The boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt((registered?1:0));
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IKiwiAgentCallback unregisterCb = com.braririo.service.agent.IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    IClientId unregisterId;
                    if (0 != data.readInt()) {
                        unregisterId = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        unregisterId = null;
                    }

                    boolean unregistered = this.unregisterCallback(unregisterCb, unregisterId);
                    reply.writeNoException();
                    reply.writeInt((unregistered?1:0));
                    return true;
                case TRANSACTION_cmd2:
                    data.enforceInterface(DESCRIPTOR);
                    String[] cmd2Params = data.createStringArray();
                    byte[] cmd2Data = data.createByteArray();
                    IClientId cmd2Id;
                    if (0 != data.readInt()) {
                        cmd2Id = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        cmd2Id = null;
                    }

                    int cmd2Priority = data.readInt();
                    IKiwiAgentCallback cmd2Cb = com.braririo.service.agent.IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    String cmd2Result = this.cmd2(cmd2Params, cmd2Data, cmd2Id, cmd2Priority, cmd2Cb);
                    reply.writeNoException();
                    // The result string may be null; readString on the Proxy side then yields null
                    // too.
                    reply.writeString(cmd2Result);
                    return true;
                case TRANSACTION_getRobotInfo:
                    data.enforceInterface(DESCRIPTOR);
                    IClientId infoId;
                    if (0 != data.readInt()) {
                        infoId = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        infoId = null;
                    }

                    IRobotInfo robotInfo = this.getRobotInfo(infoId);
                    reply.writeNoException();
                    // The presence flag lets a null IRobotInfo come back as null instead of
                    // failing on write.
                    if (robotInfo != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // return value.
                        robotInfo.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKiwiService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * The argument named subModuleIndex goes into the slot that Stub reads as the
             * priority. Only its position matters on the wire.
             */
            public void cmd(String[] params, byte[] data, IClientId token, int subModuleIndex, IKiwiAgentCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(params);
                    _data.writeByteArray(data);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(subModuleIndex);
                    // The callback travels as its binder so the service can call back into this
                    // process. Null is sent as a null binder.
                    _data.writeStrongBinder(cb != null?cb.asBinder():null);
                    // FLAG_ONEWAY with a null reply parcel returns without waiting for the
                    // service. Failures inside cmd never reach this caller.
                    this.mRemote.transact(TRANSACTION_cmd, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    _data.recycle();
                }

            }

            @Override
            public void startActivity(IClientId token, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Also one-way: the caller gets no confirmation that the activity was started.
                    this.mRemote.transact(TRANSACTION_startActivity, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public boolean registerCallback(IKiwiAgentCallback cb, IClientId token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null?cb.asBinder():null);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 make this a blocking call that waits until the service has written
                    // the reply.
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows, on this side, an exception the service reported through the reply.
                    _reply.readException();
                    // Any nonzero int counts as true.
                    result = 0 != _reply.readInt();
                } finally {
                    // Both parcels are recycled whether or not the call succeeded. result is only
                    // returned if nothing threw.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean unregisterCallback(IKiwiAgentCallback cb, IClientId token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null?cb.asBinder():null);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String cmd2(String[] params, byte[] data, IClientId token, int subModuleIndex, IKiwiAgentCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(params);
                    _data.writeByteArray(data);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(subModuleIndex);
                    _data.writeStrongBinder(cb != null?cb.asBinder():null);
                    // Unlike cmd, a reply parcel is passed, so this waits for the service to
                    // finish.
                    this.mRemote.transact(TRANSACTION_cmd2, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public IRobotInfo getRobotInfo(IClientId token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                IRobotInfo result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        _data.writeInt(1);
                        token.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_getRobotInfo, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag means the service returned null, and no IRobotInfo bytes follow.
                    if (0 != _reply.readInt()) {
                        result = IRobotInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
}
