/*
 * Hosts the pet role screen. It inflates the activity layout, places a new RoleFragment in the
 * content frame, and builds a RolePresenter from the app properties and a service client. The
 * fragment is attached to the presenter as its view in onCreate and detached in onDestroy.
 */
package com.braririo.android.kiwigarden.pet.role;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;

public class RoleActivity extends BaseActivity {

    private RoleFragment mFragment;

    private RoleContract.Presenter mPresenter;

    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);

        mFragment = RoleFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        // The port of -1 is passed to the builder unchanged, and HTTP logging is on only in debug
        // builds.
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.petservice.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();

        // Create presenter
        mPresenter = new RolePresenter(mAppProperties, mMiboServiceClient);
        mPresenter.attachView(mFragment);

    }

    @Override
    protected void onDestroy() {
        // Detaching before the base teardown undoes the attachView call made in onCreate.
        mPresenter.detachView();
        super.onDestroy();
    }
}
