// Stand-in for the Mi Home SDK's auth manager: binds the Mi Home app's service if present; here there is none, so auth fails.
package com.xiaomi.smarthome.authlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AuthManagerImpl extends IAuthMangerImpl {
    private static final String MI_HOME_PACKAGE = "com.xiaomi.smarthome";
    private static final AuthManagerImpl INSTANCE = new AuthManagerImpl();

    boolean connected;
    IAuthService authService;
    IInitCallBack initCallBack;
    private IAuthResponse authResponse;
    private AuthServiceConnection connection;
    private Context context;

    public static AuthManagerImpl getInstance() {
        return INSTANCE;
    }

    public IAuthResponse getAuthResponse() {
        return authResponse;
    }

    @Override
    public boolean callAuth(Context context, Bundle bundle, int i, IAuthResponse iAuthResponse) {
        authResponse = iAuthResponse;
        if (!connected || authService == null) {
            Bundle result = new Bundle();
            result.putInt(AuthConstants.EXTRA_RESULT_CODE, AuthConstants.ACTIVITY_RESULT_FAIL);
            result.putString(AuthConstants.EXTRA_RESULT_MSG, "Mi Home app is not installed");
            iAuthResponse.onFail(i, result);
            return false;
        }
        authService.callAuth(bundle, i);
        return true;
    }

    @Override
    public int getSdkApiLevel() {
        return connected ? 1 : 0;
    }

    @Override
    public int init(Context context) {
        this.context = context.getApplicationContext();
        connection = new AuthServiceConnection(this);
        Intent intent = new Intent().setPackage(MI_HOME_PACKAGE);
        intent.setAction(MI_HOME_PACKAGE + ".AUTH_SERVICE");
        boolean bound;
        try {
            bound = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            connection = null;
        }
        return bound ? 0 : -1;
    }

    @Override
    public void intiWithCallBack(Context context, IInitCallBack iInitCallBack) {
        initCallBack = iInitCallBack;
        int status = init(context);
        if (status != 0 && initCallBack != null) {
            initCallBack.onServiceConnected(status);
        }
    }

    @Override
    public void release() {
        if (connection != null && context != null) {
            context.unbindService(connection);
        }
        connection = null;
        connected = false;
        authService = null;
        initCallBack = null;
        authResponse = null;
    }
}
