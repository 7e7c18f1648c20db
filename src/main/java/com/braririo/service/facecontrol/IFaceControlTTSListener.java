/*
 * Defines a one-method Binder callback that reports that a text-to-speech request, identified by a
 * string, has completed. The Stub side receives the transaction and calls onTTSComplete on the
 * implementing object. Proxy wraps a remote IBinder and turns each call into a parcel sent with
 * the same transaction code. asInterface chooses between them: it returns a same-process Stub as
 * is and wraps any other binder in a Proxy.
 */
package com.braririo.service.facecontrol;

/**
 * TTS完成の監視のコールバックを定義する
 *
 */
public interface IFaceControlTTSListener extends android.os.IInterface {
    public void onTTSComplete(String reqId) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IFaceControlTTSListener {
        private static final java.lang.String DESCRIPTOR = "com.braririo.service.facecontrol.IFaceControlTTSListener";
        /**
         * Stub and Proxy must both use this code; it is the first code open to apps, so it cannot
         * collide with the built-in INTERFACE_TRANSACTION code.
         */
        static final int TRANSACTION_onTTSComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface find
            // this object when caller and implementer share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * IBinderをIFaceControlTTSListenerインターフェイスオブジェクトへキャストする。
         * ローカルに無い場合はProxyを生成する。
         */
        static public IFaceControlTTSListener asInterface(android.os.IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof IFaceControlTTSListener))) {
                return ((IFaceControlTTSListener) iInterface);
            }
            return new IFaceControlTTSListener.Stub.Proxy(iBinder);
        }

        /**
         * Binderオブジェクトを返します. 自分自身
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * 通信データ受信後の処理の具体的な定義を行う。
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // インターフェイス名(DESCRIPTOR)を返信に書き込む。
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTTSComplete: {
                    // Rejects a parcel whose leading interface token, written by Proxy, does not
                    // match this descriptor, and does so before the string argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String args0 = data.readString();
                    this.onTTSComplete(args0);

                    // Marks success in the reply so that the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFaceControlTTSListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * TTS完了をリモートへ通知する
             */
            @Override
            public void onTTSComplete(java.lang.String reqId) throws android.os.RemoteException {
                // Both parcels come from a shared pool, and the finally block hands them back even
                // when transact throws.
                final android.os.Parcel data_onTTSComplete = android.os.Parcel.obtain();
                final android.os.Parcel reply_onTTSComplete = android.os.Parcel.obtain();
                try {
                    data_onTTSComplete.writeInterfaceToken(DESCRIPTOR);
                    data_onTTSComplete.writeString(reqId);

                    // Flag 0 makes this a two-way call that waits until the remote onTransact has
                    // finished.
                    mRemote.transact(Stub.TRANSACTION_onTTSComplete, data_onTTSComplete, reply_onTTSComplete, 0);
                    reply_onTTSComplete.readException();
                } finally {
                    reply_onTTSComplete.recycle();
                    data_onTTSComplete.recycle();
                }
            }
        }
    }
}
