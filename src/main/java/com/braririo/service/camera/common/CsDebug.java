/*
 * Thin wrapper over android.util.Log that writes every message under the one tag "CameraService".
 * Each message is prefixed with the caller's tag and a dot. Setting sIsShowLog to false silences
 * all levels at once.
 */
package com.braririo.service.camera.common;

import android.util.Log;

public class CsDebug {
    private static String sTag = "CameraService";
    /**
     * Public, mutable and static, and read again on every call. Changing it affects each later log
     * call.
     */
    public static boolean sIsShowLog = true;

    public static void logD(String csTag, String s) {
        if (sIsShowLog) Log.d(sTag, csTag + "." + s);
    }

    public static void logE(String csTag, String s) {
        if (sIsShowLog) Log.e(sTag, csTag + "." + s);
    }

    public static void logV(String csTag, String s) {
        if (sIsShowLog) Log.v(sTag, csTag + "." + s);
    }

    public static void logE(String csTag, String s, Throwable e) {
        if (sIsShowLog) Log.e(sTag, csTag + "." + s, e);
    }

    public static void logI(String csTag, String s) {
        if (sIsShowLog) Log.i(sTag, csTag + "." + s);
    }

    public static void logW(String csTag, String s) {
        if (sIsShowLog) Log.w(sTag, csTag + "." + s);
    }

    public static void logW(String csTag, String s, Throwable e) {
        if (sIsShowLog) Log.w(sTag, csTag + "." + s, e);
    }
}
