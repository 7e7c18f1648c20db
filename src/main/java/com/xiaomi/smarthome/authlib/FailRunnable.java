/*
 * Carries an auth failure code and bundle from AuthServiceBinder and, when run, hands them to the
 * response currently registered on the AuthManagerImpl singleton.
 */
package com.xiaomi.smarthome.authlib;

import android.os.Bundle;

class FailRunnable implements Runnable {
    final AuthServiceBinder owner;
    final int code;
    final Bundle data;

    FailRunnable(AuthServiceBinder owner, int code, Bundle data) {
        this.owner = owner;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        // This line is logged even when no response is registered.
        AuthLogger.log("AuthManager.getInstance().getAuthResponse()  onFail" + this.code);
        if (AuthManagerImpl.getInstance().getAuthResponse() != null) {
            AuthManagerImpl.getInstance().getAuthResponse().onFail(this.code, this.data);
        }
    }
}
