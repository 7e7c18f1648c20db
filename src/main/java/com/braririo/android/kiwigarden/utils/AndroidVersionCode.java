/*
 * Reports whether the running device is at least a given Android release. Each check uses >=, so
 * isAndroidO is also true on P and Q.
 */
package com.braririo.android.kiwigarden.utils;

import android.os.Build;

public final class AndroidVersionCode {
    public static boolean isAndroidQ(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidP(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAndroidO(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
