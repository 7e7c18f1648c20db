/*
 * Hosts the mission list screen. It puts a MissionFragment in the content frame, builds a service
 * client and a MissionPresenter from the application's properties, and attaches the fragment as
 * the presenter's view. The attachment made in onCreate is undone in onDestroy before the activity
 * is torn down.
 */
package com.braririo.android.kiwigarden.pet.mission;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;

public class MissionActivity extends BaseActivity {
    private MissionContract.Presenter mPresenter;
    private MissionFragment mFragment;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission);

        mFragment = MissionFragment.newInstance();

        replaceFragment(R.id.content_frame, mFragment);

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        // The client's scheme and HTTP logging follow the build configuration, so request logging
        // is on only in debug builds.
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.service.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();
        mPresenter = new MissionPresenter(mAppProperties, mMiboServiceClient);
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
