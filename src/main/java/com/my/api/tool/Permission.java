/*
 * Runtime permission helpers for an Activity. The permissions the app requests in its manifest are
 * read from the package manager and checked one by one. If any is missing, all of them are
 * requested with PERMISSION_REQUEST_CODE, and on_result interprets the reply that the Activity
 * forwards from its permission-result callback.
 */
package com.my.api.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission {
	static final String TAG = "xxx_Permission";
	public static final int PERMISSION_REQUEST_CODE = 1234;

	/**
	 * Returns true only when every listed permission is already granted; otherwise it starts a
	 * request and returns false, so the caller has to wait for on_result.
	 */
	public static boolean get_check_request(Activity context) {
		String permissions[] = get(context);
		boolean ok =  check(context, permissions);
		if (!ok)
			request(context, permissions);
		return ok;
	}

	/**
	 * Returns null when the package lookup throws.
	 */
	public static String[] get(Context context) {
        String permissions[] = null;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			permissions = info.requestedPermissions;
		} catch (Exception e) {
			Log.e(TAG, "pkg", e);
		}

		return permissions;
	}

	public static boolean check(Context context, String[] permissions) {
		int j;
        for (j = 0; j < permissions.length; j++) {
			Log.i(TAG, "check permission: " + permissions[j]);
			// Below Android O these three entries are skipped and count as granted, so they cannot
			// fail the check.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				// old Android version
				if (Manifest.permission.FOREGROUND_SERVICE.equals(permissions[j]))
					continue;
				if (Manifest.permission.BLUETOOTH_PRIVILEGED.equals(permissions[j]))  // this permission only works in system apps
					continue;
				if ("android.permission.ACCESS_DOWNLOAD_MANAGER".equals(permissions[j]))  // this permission only works in system apps
					continue;
			}

            if (ContextCompat.checkSelfPermission(context, permissions[j]) != PackageManager.PERMISSION_GRANTED)
                break;
        }
        // The loop breaks at the first permission that is not granted, so j reaches the array
        // length only if all passed; an empty array passes.
        return (j == permissions.length);
    }

	public static void request(Activity context, String[] permissions) {
		int i;
		for (i = 0; i < permissions.length; i++) {
			// Stops at the first permission for which the system does not ask for a rationale. If
			// every permission wants a rationale, only a toast is shown and no request is made;
			// otherwise all permissions are requested together.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i]))
				break;
		}
		if (i == permissions.length) {
			Toast.makeText(context, "*** permissions_needed ***", Toast.LENGTH_LONG).show();
		} else
			ActivityCompat.requestPermissions(context, permissions, PERMISSION_REQUEST_CODE);
	}

	public static boolean on_result(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes are not ours and return false. An empty grantResults array yields
		// false.
		if (requestCode != PERMISSION_REQUEST_CODE) return false;

		boolean allPermissionsGranted = grantResults.length > 0;
		// ANDs each result into the flag, so a single denial makes the whole answer false.
		for (int result : grantResults)
			allPermissionsGranted &= (result == PackageManager.PERMISSION_GRANTED);

		return allPermissionsGranted;
	}
}
