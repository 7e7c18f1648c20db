/*
 * Hosts the achievement screen. It places a new AchievementFragment in the content frame, builds
 * the presenter from a Realm-backed achievement store, the application's properties and a service
 * client, and then attaches the presenter to that fragment. In onDestroy the presenter is detached
 * before the activity itself is torn down.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.Achievement;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;

public class AchievementActivity extends BaseActivity {

    private AchievementFragment mFragment;
    private AchievementContract.Presenter mPresenter;
    private RealmDataService<Achievement> mDataService;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        mFragment = AchievementFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);
        mDataService = new RealmDataService<>(Achievement.class);
        mAppProperties = ((KGApplication)getApplication()).getAppProperties();
        // The scheme comes from the build config, and HTTP logging is turned on only in debug
        // builds.
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();
        mPresenter = new AchievementPresenter(mDataService, mAppProperties, mMiboServiceClient);
        // Attached in onCreate so the presenter is ready when the fragment's onResume asks it to
        // load achievements.
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();

    }
}
