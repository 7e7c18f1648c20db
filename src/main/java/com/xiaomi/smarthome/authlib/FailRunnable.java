package com.xiaomi.smarthome.authlib;

import android.os.Bundle;

/**
 * Delivers a failure result to whichever response the manager holds at run time.
 */
class FailRunnable implements Runnable {
    final AuthServiceBinder owner;
    final int code;
    final Bundle data;

    FailRunnable(AuthServiceBinder owner2, int code2, Bundle data2) {
        this.owner = owner2;
        this.code = code2;
        this.data = data2;
    }

    @Override
    public void run() {
        AuthLogger.log("AuthManager.getInstance().getAuthResponse()  onFail" + this.code);
        if (AuthManagerImpl.getInstance().getAuthResponse() != null) {
            AuthManagerImpl.getInstance().getAuthResponse().onFail(this.code, this.data);
        }
    }
}
