/*
 * Hosts two view and presenter pairs on one screen. onCreate sets the layout and starts the info
 * pair, which replaces whatever is in the content frame. startEmotionFragment later adds the
 * emotion pair into the kiwi_info container and passes it a GodParameter. Both presenters get the
 * ConnectionManager held by KGApplication, and each is attached to its fragment before that
 * fragment is shown. The back key first closes the info fragment's drawer; otherwise it leaves the
 * screen, detaching the emotion presenter if one exists.
 */
package com.braririo.android.kiwigarden.god;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.god.emotion.GodEmotionFragment;
import com.braririo.android.kiwigarden.god.emotion.GodEmotionPresenter;
import com.braririo.android.kiwigarden.god.info.GodInfoFragment;
import com.braririo.android.kiwigarden.god.info.GodInfoPresenter;
import com.braririo.android.kiwigarden.god.parameter.GodParameter;
import com.braririo.lib.net.ConnectionManager;

public class GodActivity extends BaseActivity {
    private static final String TAG = "xxx_GodActivity";

    private GodContract.InfoPresenter mInfoPresenter;
    private GodInfoFragment mInfoFragment;

    private GodContract.EmotionPresenter mEmotionPresenter;
    private GodEmotionFragment mEmotionFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_god);

        startInfoFragment();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Only the info presenter is detached here; the emotion presenter is detached in
        // onBackPressed.
        mInfoPresenter.detachView();
        super.onDestroy();
    }

    public void startInfoFragment() {
        mInfoFragment = GodInfoFragment.newInstance();

        // The connection manager is taken from the application object rather than created here.
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mInfoPresenter = new GodInfoPresenter(getApplicationContext(), connectionManager);
        mInfoPresenter.attachView(mInfoFragment);

        replaceFragment(R.id.content_frame, mInfoFragment);
    }

    public void startEmotionFragment(GodParameter parameter) {
        mEmotionFragment = GodEmotionFragment.newInstance();

        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mEmotionPresenter = new GodEmotionPresenter(connectionManager, parameter);
        // Must come before addFragment: GodEmotionFragment calls mPresenter.addParameter in
        // onResume, so the presenter has to be attached before the fragment resumes.
        mEmotionPresenter.attachView(mEmotionFragment);

        // Added rather than replaced into kiwi_info, so the info fragment stays in place
        // underneath.
        addFragment(R.id.kiwi_info, mEmotionFragment);
    }

    @Override
    public void onBackPressed() {
        // The drawer check comes first so that an open drawer is closed instead of the screen
        // being left.
        if (mInfoFragment.getDrawerLayout().isDrawerVisible(Gravity.START)) {
            mInfoFragment.getDrawerLayout().closeDrawers();
        } else {
            if (mEmotionPresenter != null){
                Log.d(TAG, "onBackPressed detachView mEmotionPresenter");
                // After super.onBackPressed the emotion presenter is detached and cleared, so a
                // later back press takes the plain branch below.
                super.onBackPressed();
                mEmotionPresenter.detachView();
                mEmotionPresenter = null;
            }else {
                Log.d(TAG, "onBackPressed");
                super.onBackPressed();
            }
        }
    }
}
