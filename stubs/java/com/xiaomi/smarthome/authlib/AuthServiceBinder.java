// Stand-in for the Mi Home SDK's callback binder: results reach the registered IAuthResponse on the main thread.
package com.xiaomi.smarthome.authlib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

class AuthServiceBinder extends IAuthService.AuthServiceStub {
    private final AuthService service;

    AuthServiceBinder(AuthService service) {
        this.service = service;
    }

    private Handler handler() {
        if (service.handler == null) {
            service.handler = new Handler(Looper.getMainLooper());
        }
        return service.handler;
    }

    @Override
    public void callAuth(Bundle data, int requestCode) {
        Bundle result = new Bundle();
        result.putString(AuthConstants.EXTRA_RESULT_MSG, "No Mi Home app to authorize with");
        onFail(requestCode, result);
    }

    @Override
    public void onSuccess(int code, Bundle data) {
        handler().post(new SuccessRunnable(this, code, data));
    }

    @Override
    public void onFail(int code, Bundle data) {
        handler().post(new FailRunnable(this, code, data));
    }
}
