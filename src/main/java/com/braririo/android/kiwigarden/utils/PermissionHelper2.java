/*
 * Runs one runtime permission request for a fragment. request() stores the callback and either
 * answers at once when every permission is already held or asks the system. The fragment must pass
 * its onRequestPermissionsResult here, where results for other request codes are ignored, and the
 * grants are sorted into all granted, some granted, denied for good or denied.
 */
package com.braririo.android.kiwigarden.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a fragment's runtime permissions. The fragment passes its onRequestPermissionsResult on to
 * this helper, which answers through the PermissionCallback given to request().
 */
public class PermissionHelper2 {
    private final Fragment mFragment;
    private final String[] mPermissions;
    private final int mRequestCode;
    /**
     * Set by request() and read when the result comes back; null until request() is called.
     */
    private PermissionCallback mCallback;

    public interface PermissionCallback {
        void onPermissionGranted();

        /**
         * Some, not all, of the permissions were granted.
         */
        void onIndividualPermissionGranted(String[] grantedPermission);

        void onPermissionDenied();

        /**
         * Denied with "don't ask again": only the app's settings page can grant them now.
         */
        void onPermissionDeniedBySystem();
    }

    public PermissionHelper2(Fragment fragment) {
        // With no permissions, checkSelfPermission is true for the empty array, so request()
        // reports granted at once.
        this(fragment, new String[0], 0);
    }

    public PermissionHelper2(Fragment fragment, String[] permissions, int requestCode) {
        mFragment = fragment;
        mPermissions = permissions;
        mRequestCode = requestCode;
    }

    /**
     * True when every one of the permissions is granted.
     */
    public boolean checkSelfPermission(String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted, so it costs at most one check per
            // permission.
            if (ContextCompat.checkSelfPermission(mFragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(PermissionCallback callback) {
        // Stored before asking, because the answer arrives later through
        // onRequestPermissionsResult.
        mCallback = callback;
        if (checkSelfPermission(mPermissions)) {
            callback.onPermissionGranted();
        } else {
            mFragment.requestPermissions(mPermissions, mRequestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or arriving before any request(), are dropped.
        if (requestCode != mRequestCode || mCallback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean deniedBySystem = false;
        // permissions and grantResults are parallel arrays, entry i of one matching entry i of the
        // other.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!mFragment.shouldShowRequestPermissionRationale(permissions[i])) {
                deniedBySystem = true;
            }
        }
        // An empty result, as from an interrupted request, grants nothing, so it ends in
        // onPermissionDenied.
        if (grantResults.length > 0 && granted.size() == grantResults.length) {
            mCallback.onPermissionGranted();
        } else if (!granted.isEmpty()) {
            mCallback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        } else if (deniedBySystem) {
            mCallback.onPermissionDeniedBySystem();
        } else {
            mCallback.onPermissionDenied();
        }
    }

    /**
     * Opens this app's page in the system settings.
     */
    public void openAppDetailsActivity() {
        // The package URI selects this app's own details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mFragment.requireContext().getPackageName(), null));
        mFragment.startActivity(intent);
    }
}
