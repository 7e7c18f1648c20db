/*
 * The entry activity of the intro flow. It loads the app properties, sets the general layout, and
 * puts one fragment into content_frame. A start whose extras carry direct_login set to true goes
 * straight to Intro4Fragment. Any other start shows IntroListFragment and starts
 * InstallAssetService unless PRELOAD_ASSETS_INSTALLED is already true.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.InstallAssetService;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class IntroActivity extends BaseActivity {
    private final static String TAG = IntroActivity.class.getSimpleName();
    /**
     * The boolean extra key read by isDirectLogin. A caller puts true under it to skip the intro
     * pages.
     */
    public final static String KEY_DIRECT_LOGIN = "direct_login";

    AppProperties mAppProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the branch below, because startInstallAssetService reads it.
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        setContentView(R.layout.activity_general);

        if (!isDirectLogin(getIntent())) {
            IntroListFragment introListFragment = IntroListFragment.newInstance();
            startInstallAssetService();
            replaceFragment(R.id.content_frame, introListFragment);
        } else {
            replaceFragment(R.id.content_frame, Intro4Fragment.newInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean isDirectLogin(Intent intent) {
        if (intent == null)
            return false;

        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return false;

        // A missing key yields false, so a null intent, absent extras and an absent key all lead
        // to a normal start.
        return bundle.getBoolean(KEY_DIRECT_LOGIN) ? true : false;
    }

    private void startInstallAssetService() {
        boolean isInstalled = mAppProperties.getProperty(PropertyKey.PRELOAD_ASSETS_INSTALLED);
        if (!isInstalled) {
            Intent intent = new Intent(this, InstallAssetService.class);
            startService(intent);
        }
    }
}
