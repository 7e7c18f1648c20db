/*
 * Callback that receives an auth request's outcome as a code plus a result bundle.
 */
package com.xiaomi.smarthome.authlib;

import android.os.Bundle;

public interface IAuthResponse {
    void onFail(int i, Bundle bundle);

    void onSuccess(int i, Bundle bundle);
}
