/*
 * Runs a device-authorization flow for a connected robot through the Xiaomi smart-home auth
 * library and reports the outcome to a caller-supplied callback. startAuthorization stores the
 * callback and initializes the library singleton. When the service connects, goToDeviceAuth sends
 * the app id (read from resources in the constructor) and the robot's IoT device id. Each result
 * branch logs a summary through print, fires the callback and clears it. The context is held
 * weakly, and each step rechecks it and stops quietly if it is gone; release tears the library
 * down only if a flow was started.
 */
package com.braririo.android.kiwigarden.iot;

import android.content.Context;
import android.os.Bundle;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.lib.util.Logger;
import com.xiaomi.smarthome.authlib.IAuthMangerImpl;
import com.xiaomi.smarthome.authlib.IAuthResponse;
import com.xiaomi.smarthome.authlib.IInitCallBack;

import java.lang.ref.WeakReference;

public class MijiaAuthManager {

    public interface MijiaAuthCallback {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Set once startAuthorization passes its context check and never cleared here, so after any
     * started flow each release call releases the library.
     */
    private boolean mIsAuthStarted = false;
    private String mAppId;
    /**
     * A WeakReference does not by itself keep the context from being collected, so every use goes
     * through get() and a null check.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * Only one pending callback is kept: a later startAuthorization replaces it, and a result
     * clears it after delivery.
     */
    private MijiaAuthCallback mMijiaAuthCallback;

    public MijiaAuthManager(Context context) {
        mWeakContext = new WeakReference<>(context);
        mAppId = context.getResources().getString(R.string.xiaomi_iot_appId);
        Logger.d("Xiaomi app id[" + mAppId + "]");
    }

    public void startAuthorization(final Robot connectedRobot, MijiaAuthCallback callback) {
        // Returning here invokes neither onSuccess nor onFail, so the caller hears nothing when
        // the context is already gone.
        if (mWeakContext.get() == null) {
            Logger.w("Context has been released");
            return;
        }

        mIsAuthStarted = true;
        mMijiaAuthCallback = callback;
        // Initialization is asynchronous and the auth request is made only from
        // onServiceConnected; the status is logged but not checked, so authorization is attempted
        // whatever it is.
        IAuthMangerImpl.getInstance().intiWithCallBack(mWeakContext.get(), new IInitCallBack() {
            public void onServiceConnected(int status) {
                Logger.d("Mijia AuthManager init result: " + status + ". SDK level: " + IAuthMangerImpl.getInstance().getSdkApiLevel());

                // The context can be collected between init and connection; the callback is then
                // never invoked.
                if (mWeakContext.get() == null) {
                    Logger.w("Context has bee released after auth manager initialized");
                    return;
                }

                goToDeviceAuth(mWeakContext.get(), mAppId, connectedRobot.getIotDeviceId());
            }
        });
    }

    private void goToDeviceAuth(Context context, String originAppId, String deviceId) {
        Bundle properties = new Bundle();
        properties.putString("extra_application_id", originAppId);
        properties.putString("device_id", deviceId);
        IAuthMangerImpl.getInstance().callAuth(context, properties, 2, new IAuthResponse() {
            public void onSuccess(int requestCode, Bundle properties) {
                Logger.v("onSuccess");
                print(properties);
                if (mMijiaAuthCallback != null) {
                    mMijiaAuthCallback.onSuccess();
                    // Cleared so that only the first result reaches the caller.
                    mMijiaAuthCallback = null;
                }
            }

            public void onFail(int requestCode, Bundle properties) {
                Logger.w("onFail");
                print(properties);
                if (mMijiaAuthCallback != null) {
                    // The message is taken from extra_result_msg and is null when that key is
                    // absent.
                    mMijiaAuthCallback.onFail(properties.getString("extra_result_msg", null));
                    mMijiaAuthCallback = null;
                }
            }
        });
    }

    private void print(Bundle b) {
        if (b == null) {
            return;
        }

        // Missing keys fall back to -1 or an empty string, except user id, which has no default
        // and is appended as "null".
        final int resultCode = b.getInt("extra_result_code", -1);
        final String resultMsg = b.getString("extra_result_msg", "");
        final String token = b.getString("extra_token", "");
        final String userId = b.getString("extra_user_id");
        final StringBuilder sb = new StringBuilder();
        sb.append("Result").append("\n");
        sb.append("resultCode: ").append(resultCode).append("\n");
        sb.append("resultMsg: ").append(resultMsg).append("\n");
        // the token itself is never written to the log
        sb.append("token: ").append(token.isEmpty() ? "" : "***").append("\n");
        sb.append("user_id: ").append(userId);
        Logger.d(sb.toString());
    }

    /**
     * Without a started flow the library was never initialized by this manager, so nothing is
     * released.
     */
    public void release() {
        if (mIsAuthStarted) {
            IAuthMangerImpl.getInstance().release();
        }
    }
}
