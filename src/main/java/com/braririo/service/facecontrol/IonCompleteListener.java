/*
 * Defines a Binder callback that hands back a single string result when an operation completes.
 * Proxy packs the descriptor token and the string into a parcel and sends it across the IBinder.
 * Stub.onTransact unpacks them in the same order and calls the implementer's onComplete.
 * asInterface returns null for a null binder, returns a same-process implementer directly and
 * wraps any other binder in a Proxy.
 */
package com.braririo.service.facecontrol;

/**
 * 完了通知のためのコールバックインターフェイスです。
 */
public interface IonCompleteListener extends android.os.IInterface {
    /**
     * 完了時に呼び出されます。
     */
    public void onComplete(java.lang.String str) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IonCompleteListener {
        private static final java.lang.String DESCRIPTOR = "com.braririo.service.facecontrol.IonCompleteListener";
        /**
         * Stub and Proxy agree on this code; a transaction carrying any other code falls through
         * to super.onTransact.
         */
        static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * IBinderをIonCompleteListenerインターフェイスオブジェクトへキャストする。
         * ローカルに無い場合はProxyを生成する。
         */
        static public IonCompleteListener asInterface(android.os.IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            // When the binder lives in this process, this returns the object registered by
            // attachInterface in the Stub constructor, so no parcel is used.
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof IonCompleteListener))) {
                return ((IonCompleteListener) iInterface);
            }
            return new IonCompleteListener.Stub.Proxy(iBinder);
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
                case TRANSACTION_onComplete: {
                    // Checks the token that Proxy writes first; only after it passes is the string
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String args0 = data.readString();
                    this.onComplete(args0);

                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IonCompleteListener {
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
             * 完了をリモートへ通知する
             */
            @Override
            public void onComplete(java.lang.String result) throws android.os.RemoteException {
                final android.os.Parcel data_onComplete = android.os.Parcel.obtain();
                final android.os.Parcel reply_onComplete = android.os.Parcel.obtain();
                try {
                    // The write order must mirror the reads in onTransact: token first, then the
                    // string, which may be null.
                    data_onComplete.writeInterfaceToken(DESCRIPTOR);
                    data_onComplete.writeString(result);

                    mRemote.transact(Stub.TRANSACTION_onComplete, data_onComplete, reply_onComplete, 0);
                    // Rethrows any exception that the remote side wrote into the reply; otherwise
                    // it returns once the no-exception marker has been read.
                    reply_onComplete.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even if transact or
                    // readException throws.
                    reply_onComplete.recycle();
                    data_onComplete.recycle();
                }
            }
        }
    }
}
