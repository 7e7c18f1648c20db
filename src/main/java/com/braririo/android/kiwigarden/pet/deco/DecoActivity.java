/*
 * Hosts the decoration screen by placing a DecoFragment in the content frame and wiring it to a
 * DecoPresenter. The presenter is built from a Realm data service for Deco, the application's
 * stored properties and a service client configured from build settings. The presenter is attached
 * to the fragment at creation and detached at destruction.
 */
package com.braririo.android.kiwigarden.pet.deco;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.Deco;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;

public class DecoActivity extends BaseActivity {
    private DecoFragment mFragment;
    private DecoContract.Presenter mPresenter;

    private RealmDataService<Deco> mDataService;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout inflated here must contain content_frame, because the fragment is placed into
        // that id on the next steps.
        setContentView(R.layout.activity_face);

        mFragment = DecoFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);

        mDataService = new RealmDataService<>(Deco.class);
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mMiboServiceClient =
                new MiboServiceClient.Builder()
                        .setScheme(BuildConfig.SERVER_SCHEME)
                        .setEndPoint("api.service.example/v1")
                        .setPort(-1)
                        .enableHttpLog(BuildConfig.DEBUG)
                        .build();

        mPresenter = new DecoPresenter(mDataService, mAppProperties, mMiboServiceClient);
        // The presenter is attached here, in onCreate, because the fragment uses mPresenter when
        // its view is created and again on each resume.
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in onCreate and runs before the superclass teardown.
        mPresenter.detachView();
        super.onDestroy();
    }
}
