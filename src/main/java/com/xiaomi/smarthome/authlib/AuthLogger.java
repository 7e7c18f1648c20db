/*
 * Writes non-empty library messages to the Android log at error level under tag AuthLog.
 */
package com.xiaomi.smarthome.authlib;

import android.text.TextUtils;
import android.util.Log;

public class AuthLogger {
    public static void log(String data) {
        if (!TextUtils.isEmpty(data)) {
            Log.e("AuthLog", data);
        }
    }
}
