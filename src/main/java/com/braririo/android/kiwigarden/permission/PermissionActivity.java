/*
 * Hosts the permission screen: it creates the fragment as the view and a presenter, attaches the
 * view to the presenter, then places the fragment in the layout's content frame.
 */
package com.braririo.android.kiwigarden.permission;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;

public class PermissionActivity extends BaseActivity {

    private PermissionContract.View mView;
    private PermissionContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        mView = PermissionFragment.newInstance();
        mPresenter = new PermissionPresenter();
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }
}
