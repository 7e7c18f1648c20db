/*
 * Hosts the game screen: it sets the layout, puts a new GameFragment in the content frame, builds
 * a GamePresenter from the application's ConnectionManager, and attaches the fragment as that
 * presenter's view. The presenter is detached in onDestroy before the superclass teardown runs.
 */
package com.braririo.android.kiwigarden.game;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.net.ConnectionManager;

public class GameActivity extends BaseActivity {

    private GameFragment mFragment;
    private GameContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        mFragment = GameFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mPresenter = new GamePresenter(connectionManager);
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
