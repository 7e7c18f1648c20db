/*
 * Hosts the mission screen: inflates the general layout, builds the fragment view and its
 * presenter, links them, and shows the fragment in content_frame.
 */
package com.braririo.android.kiwigarden.mission;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;

public class MissionActivity extends BaseActivity {
    private static final String TAG = MissionActivity.class.getSimpleName();
    private MissionContract.View mView;
    private MissionContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // A new view and presenter are built on every onCreate.
        mView = MissionFragment.newInstance();
        mPresenter = new MissionPresenter();
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }
}
