/*
 * Checks and requests a list of runtime permissions for an Activity and reports the outcome
 * through a PermissionCallback. Callers add permissions and then call checkPermissions, which
 * stores the callback. It then either reports onGranted at once or asks the system for the
 * permissions under request code 1. The host Activity must forward onRequestPermissionsResult
 * here, which reports onGranted or onDenied through the same stored callback. The context is held
 * weakly, and if it is lost the check reports onDenied.
 */
package com.braririo.android.kiwigarden.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("WeakerAccess")
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Held weakly so the helper does not keep the Activity alive; every use checks it for null
     * first.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Grows with each addPermissionRequests call and is never cleared, so duplicates are kept and
     * requested again.
     */
    private ArrayList<String> mPermissionList = new ArrayList<>();
    /**
     * Set only by checkPermissions, so onRequestPermissionsResult must not arrive before a check
     * has run.
     */
    private PermissionCallback mCallback;

    public PermissionHelper(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public static class PermissionDeniedException extends Exception {

        public PermissionDeniedException(String[] permissions) {
            super(createMessage(permissions));
        }
        /**
         * Joins the names with commas and no spaces: {"CAMERA", "RECORD_AUDIO"} gives "Requested
         * permissions (CAMERA,RECORD_AUDIO) denied".
         */
        private static String createMessage(String[] permissions) {
            StringBuilder builder = new StringBuilder("Requested permissions (");
            int count = permissions.length;
            for (int i = 0; i < count; i++) {
                builder.append(permissions[i]);
                if (i < count - 1) builder.append(",");
            }
            builder.append(") denied");
            return builder.toString();
        }
    }

    public static class ContextNotAvailableException extends Exception {
        public ContextNotAvailableException() {
            super("Context is not available, maybe it has been destroyed.");
        }
    }

    /**
     * Call in {@link Activity#onRequestPermissionsResult(int, String[], int[])} method
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored, and the callback is not called.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                verifyPermissions(grantResults);
                break;
        }
    }

    private void verifyPermissions(int[] grantResults) {
        if (isPermissionsAllGranted(grantResults)) {
            mCallback.onGranted();
        } else {
            Log.w(TAG, "verifyPermissions() - permissions were NOT granted.");
            mCallback.onDenied();
        }
    }

    private boolean isPermissionsAllGranted(int[] grantResults) {
        // An empty result array counts as denied.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void addPermissionRequests(String[] permissions) {
        if (permissions == null) return;
        Collections.addAll(mPermissionList, permissions);
    }

    public void checkPermissions(PermissionCallback callback) {
        mCallback = callback;

        Log.d(TAG, "checkPermissions: ");

        boolean isAllGranted = true;

        try {
            // Stops at the first missing permission. An empty list leaves isAllGranted true, so
            // onGranted is reported without asking the system.
            for (String permission : mPermissionList) {
                if (!isPermissionGranted(permission)) {
                    isAllGranted = false;
                    break;
                }
            }

            if (!isAllGranted) {
                Log.d(TAG, "Permissions has NOT been granted. Requesting permissions.");
                requestPermissions();
            } else {
                Log.d(TAG, "Permissions onGranted. ");
                mCallback.onGranted();
            }
        } catch (ContextNotAvailableException ex) {
            Log.e(TAG, "checkPermission", ex);
            mCallback.onDenied();
        }
    }

    private void requestPermissions() throws ContextNotAvailableException {
        Context context = mContextRef.get();
        if (context == null) throw new ContextNotAvailableException();

        // The stored context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        boolean isShowRequestPermissionRationale = false;

        for (String permission : mPermissionList) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                isShowRequestPermissionRationale = true;
                break;
            }
        }

        // Both branches send the same request for the whole list, including permissions already
        // granted; the rationale check only changes the log message.
        if (isShowRequestPermissionRationale) {
            // Provide an additional rationale to the user. This would happen if the user
            // denied the request previously, but didn't check the "Don't ask again" checkbox.
            Logger.v("Should show rationale");
            String[] strPermissions = new String[mPermissionList.size()];
            mPermissionList.toArray(strPermissions);
            ActivityCompat.requestPermissions(activity, strPermissions, REQUEST_PERMISSIONS);
        } else {
            Logger.v("Request again");
            String[] strPermissions = new String[mPermissionList.size()];
            mPermissionList.toArray(strPermissions);
            ActivityCompat.requestPermissions(activity, strPermissions, REQUEST_PERMISSIONS);
        }
    }

    private boolean isPermissionGranted(String permission) throws ContextNotAvailableException {
        Context context = mContextRef.get();
        if (context == null) throw new ContextNotAvailableException();

        // Determine whether the permission has been granted.
        int permissionState = ActivityCompat.checkSelfPermission(context, permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
}
