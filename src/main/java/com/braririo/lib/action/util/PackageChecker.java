/*
 * Answers whether a package is installed by asking PackageManager once per name and caching the
 * answer in a static map that lives as long as the process.
 */
package com.braririo.lib.action.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.Map;

public class PackageChecker {
    private static final String TAG = "PackageChecker";
    /**
     * Caches false results as well as true ones, so a package installed or removed after its first
     * check is reported wrongly until reset is called.
     */
    private static Map<String, Boolean> sCheckMap = new HashMap<>();

    public static void reset() {
        sCheckMap.clear();
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A cache hit skips the PackageManager call completely.
        if(sCheckMap.containsKey(packageName)) {
            Debug.logD(TAG, packageName + ".isInstalled = " + sCheckMap.get(packageName));
            return sCheckMap.get(packageName);
        }
        boolean isInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException for a missing package, and that
            // exception is the only signal used to mean "not installed".
            context.getPackageManager().getApplicationInfo(packageName, 0);
            isInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        sCheckMap.put(packageName, isInstalled);
        Debug.logD(TAG, packageName + ".isInstalled = " + isInstalled);
        return isInstalled;
    }
}
