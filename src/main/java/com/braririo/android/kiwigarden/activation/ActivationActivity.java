/*
 * Sets up the activation screen. It takes the connection manager and app properties from the
 * application and creates an OAuth service from a Retrofit instance. It then builds the fragment
 * view and a presenter over those three, puts the fragment into content_frame, and only then
 * attaches the presenter to it.
 */
package com.braririo.android.kiwigarden.activation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthHelper;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthService;

public class ActivationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        AppUtils.changeStatusBarColor(this, R.color.colorPrimary);
        ConnectionManager manager = ((KGApplication) getApplication()).getConnectionManager();
        AppProperties properties = ((KGApplication) getApplication()).getAppProperties();
        // The helper is reached through getInstance with this activity and a base URL; create
        // turns the NuwaOAuthService interface into a callable service.
        NuwaOAuthService nuwaOAuthService = NuwaOAuthHelper.getInstance(this, "https://api.example/v1/").getRetrofit().create(NuwaOAuthService.class);

        ActivationContract.View view = ActivationFragment.newInstance();
        ActivationContract.Presenter presenter = new ActivationPresenter(manager, properties, nuwaOAuthService);
        replaceFragment(R.id.content_frame, view);
        // The activity keeps neither the view nor the presenter in a field.
        presenter.attachView(view);
    }
}
