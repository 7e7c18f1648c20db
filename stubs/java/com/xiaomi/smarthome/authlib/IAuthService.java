// Stand-in for the Mi Home app's auth service interface (the Mi Home app can't be had here): local binder only.
package com.xiaomi.smarthome.authlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IAuthService extends IInterface {
    void callAuth(Bundle data, int requestCode);

    void onSuccess(int code, Bundle data);

    void onFail(int code, Bundle data);

    abstract class AuthServiceStub extends Binder implements IAuthService {
        public static IAuthService asInterface(IBinder binder) {
            return binder instanceof IAuthService ? (IAuthService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
