/*
 * Implements the intro presenter with an application context and the shared AppProperties. login
 * sets FIRST_LAUNCH to false for every type, and only type 17 asks the view for its login UI.
 * isInternetConnected passes the stored context to NetworkUtils.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Context;

import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.lib.util.Logger;

public class IntroPresenter extends IntroContract.Presenter {
    private Context mContext;
    private AppProperties mAppProperties;

    public IntroPresenter(Context context, AppProperties appProperties) {
        // Keeping the application context means the presenter does not hold on to the calling
        // activity.
        mContext = context.getApplicationContext();
        mAppProperties = appProperties;
    }

    @Override
    public void login(int playerLoginType) {
        Logger.v("Show login UI");
        mAppProperties.setProperty(PropertyKey.FIRST_LAUNCH, false);
        // 17 is the Xiaomi login type
        if (17 == playerLoginType) {
            mView.showXiaomiLoginUi();
        }
    }

    @Override
    public boolean isInternetConnected() {
        return NetworkUtils.isConnected(mContext);
    }

}
