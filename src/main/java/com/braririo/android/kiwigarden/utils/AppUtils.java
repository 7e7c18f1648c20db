/*
 * Static helpers for screens that read the device id, hide the keyboard, clear web view cookies,
 * test whether a package is installed and tint the status bar. Each method works on the Context or
 * Activity it is given and keeps no state.
 */
package com.braririo.android.kiwigarden.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import androidx.core.content.ContextCompat;

/**
 * Device and app helpers shared by the screens.
 */
public class AppUtils {

    /**
     * The device's ANDROID_ID, which identifies this phone in client ids.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Drops the web views' cookies, so the next web login starts signed out.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback ignores the result, and flush then writes the cookie store to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static boolean checkPackageExist(Context context, String packageName) {
        try {
            // Flags 0 ask only for basic package info; a NameNotFoundException means the package
            // is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void changeStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id, resolved against the activity's theme before it is
        // applied.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
