/*
 * Tracks the binding to the auth service for AuthManagerImpl: on connect it marks the manager
 * connected, stores the binder wrapped as an IAuthService interface and notifies the init
 * callback; on disconnect it clears the flag and notifies the callback again.
 */
package com.xiaomi.smarthome.authlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AuthServiceConnection implements ServiceConnection {
    final AuthManagerImpl authManager;

    AuthServiceConnection(AuthManagerImpl authManager2) {
        this.authManager = authManager2;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.authManager.connected = true;
        AuthLogger.log("onServiceConnected");
        this.authManager.authService = IAuthService.AuthServiceStub.asInterface(service);
        // The init callback is optional; with none set, connecting still updates the manager's
        // state without reporting it.
        if (this.authManager.initCallBack != null) {
            this.authManager.initCallBack.onServiceConnected(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AuthLogger.log("onServiceDisconnected");
        this.authManager.connected = false;
        if (this.authManager.initCallBack != null) {
            this.authManager.initCallBack.onServiceDisConnected();
        }
    }
}
