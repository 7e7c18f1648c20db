/*
 * Hosts the robot info screen. It takes the shared AppProperties from the application, creates
 * RobotInfoFragment and a RobotInfoPresenter over those properties, links them, and places the
 * fragment in content_frame.
 */
package com.braririo.android.kiwigarden.contact.robot;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;

public class RobotInfoActivity extends BaseActivity {

    private RobotInfoContract.View mView;
    private RobotInfoContract.Presenter mPresenter;
    private AppProperties mAppProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();

        mView = RobotInfoFragment.newInstance();
        mPresenter = new RobotInfoPresenter(mAppProperties);
        // Linking happens before the fragment is placed, because RobotInfoFragment calls
        // mPresenter while building its view.
        mPresenter.attachView(mView);

        replaceFragment(R.id.content_frame, mView);
    }
}
