/*
 * Carries an auth success code and bundle and, when run, passes them to the response registered on
 * the AuthManagerImpl singleton, looking that response up again at run time.
 */
package com.xiaomi.smarthome.authlib;

import android.os.Bundle;

class SuccessRunnable implements Runnable {
    final AuthServiceBinder owner;
    final int code;
    final Bundle data;

    SuccessRunnable(AuthServiceBinder owner, int code, Bundle data) {
        this.owner = owner;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        // Unlike the failure path, the log line is written only when a response exists.
        if (AuthManagerImpl.getInstance().getAuthResponse() != null) {
            AuthLogger.log("AuthManager.getInstance().getAuthResponse()  onSuccess" + this.code);
            AuthManagerImpl.getInstance().getAuthResponse().onSuccess(this.code, this.data);
        }
    }
}
