/*
 * Hosts the food feed screen: it places a FeedFragment in the content frame, builds a Realm-backed
 * Food data service and a MiboServiceClient, and wires both into a FeedPresenter attached to that
 * fragment. The presenter lives as long as the activity and is detached in onDestroy.
 */
package com.braririo.android.kiwigarden.pet.feed;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.Food;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;

public class FeedActivity extends BaseActivity {
    private FeedFragment mFragment;
    private RealmDataService<Food> mDataService;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    private FeedContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        mFragment = FeedFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);

        mDataService = new RealmDataService<>(Food.class);

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        // The client's scheme comes from the build config, and HTTP logging is on only in debug
        // builds.
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.service.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();


        mPresenter = new FeedPresenter(mDataService, mAppProperties, mMiboServiceClient);
        // The fragment becomes the presenter's view here; the fragment's grid setup later casts
        // its presenter to FeedAdapterHelper, which FeedPresenter implements.
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, mirroring the attach at the end of onCreate.
        mPresenter.detachView();
        super.onDestroy();
    }
}
