/*
 * Bound Android service whose every bind returns the same AuthServiceBinder, created once per
 * service instance with this service as its owner.
 */
package com.xiaomi.smarthome.authlib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class AuthService extends Service {
    Handler handler;
    IAuthService.AuthServiceStub binder = new AuthServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
