/*
 * Abstract API of the auth manager, covering setup through init or intiWithCallBack, auth requests
 * through callAuth, and release; getInstance hands back the AuthManagerImpl singleton as this
 * type.
 */
package com.xiaomi.smarthome.authlib;

import android.content.Context;
import android.os.Bundle;

public abstract class IAuthMangerImpl {
    public abstract boolean callAuth(Context context, Bundle bundle, int requestCode, IAuthResponse iAuthResponse);

    public abstract int getSdkApiLevel();

    public abstract int init(Context context);

    public abstract void intiWithCallBack(Context context, IInitCallBack iInitCallBack);

    public abstract void release();

    public static IAuthMangerImpl getInstance() {
        return AuthManagerImpl.getInstance();
    }
}
