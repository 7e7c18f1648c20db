/*
 * Logs the user out when setup is finished but no access token is stored. checkToken reads the
 * setup flag and the saved authorization from the application's AppProperties and returns early if
 * setup is not done or a token is present. Otherwise it asks AppLogicFunction to log out, then
 * restarts at IntroActivity on success or only logs on failure.
 */
package com.braririo.android.kiwigarden.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Checks the stored sign-in: once setup is done, every backend call needs the access token, so
 * a session without one is logged out and the app returns to the introduction.
 */
public class TokenManager {
    private static final String TAG = TokenManager.class.getSimpleName();

    private static TokenManager sInstance;

    private final Context mContext;
    private final AppProperties mAppProperties;

    public static TokenManager getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, not the caller's, so the single shared instance does
            // not hold on to an activity.
            sInstance = new TokenManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private TokenManager(Context context) {
        mContext = context;
        // The cast requires the application object to be a KGApplication; any other Application
        // class throws ClassCastException here.
        mAppProperties = ((KGApplication) context).getAppProperties();
    }

    public void checkToken() {
        if (!mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {
            return;
        }
        NuwaOAuthAuthorize auth = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);
        // A null authorization and an empty token string both count as signed out.
        if (auth != null && !TextUtils.isEmpty(auth.getAccess_token())) {
            Log.d(TAG, "checkToken: token loaded");
            return;
        }
        Log.d(TAG, "checkToken: no access token, log out");
        AppLogicFunction.getInstance(mContext).logout(new Action() {
            @Override
            public void run() throws Exception {
                Intent intent = new Intent(mContext, IntroActivity.class);
                // NEW_TASK is needed because mContext is the application context, not an activity;
                // CLEAR_TASK removes the existing back stack so Back cannot return to signed-in
                // screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("direct_login", false);
                mContext.startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "Error occurred during logging out", throwable);
            }
        });
    }
}
