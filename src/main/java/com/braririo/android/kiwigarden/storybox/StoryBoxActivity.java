/*
 * Hosts one story box screen whose kind comes from the intent's boxtype extra, and wires each
 * fragment to its presenter. The list fragment is the root and gets a fresh list presenter. Play,
 * favorite and series screens are added on top, and the series screen borrows the list presenter
 * instead of getting its own. Back presses unwind these layers in a fixed order, and messages
 * posted on the default EventBus are forwarded to whichever list and play presenters still exist.
 */
package com.braririo.android.kiwigarden.storybox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.view.GravityCompat;
import android.util.Log;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.eventbus.StoryBoxActivityEvent;
import com.braririo.android.kiwigarden.storybox.favorite.StoryBoxFavoriteFragment;
import com.braririo.android.kiwigarden.storybox.favorite.StoryBoxFavoritePresenter;
import com.braririo.android.kiwigarden.storybox.play.StoryBoxPlayFragment;
import com.braririo.android.kiwigarden.storybox.play.StoryBoxPlayPresenter;
import com.braririo.android.kiwigarden.storybox.select.Config;
import com.braririo.android.kiwigarden.storybox.select.DramaBoxConfig;
import com.braririo.android.kiwigarden.storybox.select.MusicBoxConfig;
import com.braririo.android.kiwigarden.storybox.select.StoryBoxConfig;
import com.braririo.android.kiwigarden.storybox.series.StoryBoxSeriesFragment;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoryBoxActivity extends BaseActivity {
    private static final String TAG = "xxx_StoryBoxActivity";
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.storybox.StoryBoxActivity";
    private StoryBoxContract.Presenter mPresenter;
    private StoryBoxContract.PlayPresenter mPlayPresenter;
    private StoryBoxContract.FavoritePresenter mFavoritePresenter;
    private RxDataStore mDataStore;
    private StoryBoxFragment mFragment;
    private StoryBoxPlayFragment mPlayFragment;
    private StoryBoxFavoriteFragment mFavoriteFragment;
    private StoryBoxSeriesFragment mSeriesFragment;
    private Config mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storybox);
        parseIntent(getIntent());
        // The data store must exist before startListFragment, which hands it to the list
        // presenter.
        mDataStore = new RealmDataStore();
        startListFragment();

        ((KGApplication) getApplication()).getConnectionManager();
        ((KGApplication) getApplication()).getAppProperties();
        // mPlayPresenter is always null on a fresh create, so in practice only the list presenter
        // receives the connection here.
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        if(mPresenter != null)
            mPresenter.setConnection(connection);
        if(mPlayPresenter != null)
            mPlayPresenter.setConnection(connection);
        // Registration pairs with the unregister in onDestroy; until then onEvent receives
        // StoryBoxActivityEvent posts.
        EventBus.getDefault().register(this);
    }

    /**
     * boxtype 0, 1 and 2 pick the drama, story and music configs. A missing extra reads as -1 and,
     * like any negative value or a null intent, calls finish.
     */
    private void parseIntent(Intent data) {
        if (data != null) {
            int type = data.getIntExtra("boxtype", -1);
            Log.d(TAG,"parseIntent:" + type);
            if (type >= 0) {
                switch(type) {
                    case 0:
                        mConfig = new DramaBoxConfig();
                        break;
                    case 1:
                        mConfig = new StoryBoxConfig();
                        break;
                    case 2:
                        mConfig = new MusicBoxConfig();
                        break;
                }
            } else {
                finish();
            }
        } else {
            //Fail
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) mPresenter.detachView();
        if (mPlayPresenter != null) mPlayPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void startListFragment() {
        Log.d(TAG, "startListFragment - setup the root fragment mConfig:" + mConfig);
        mFragment = StoryBoxFragment.newInstance(mConfig);
        // Replacing the content makes the list fragment the bottom layer that the other screens
        // are added over.
        replaceFragment(R.id.content_frame, mFragment);
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mPresenter = new StoryBoxPresenter(mConfig, mDataStore, getApplicationContext(), connectionManager);
        mPresenter.attachView(mFragment);
    }

    public void startPlayFragment(MediaMetadataCompat metadata) {
        Log.d(TAG, "startPlayFragment");

        mPlayFragment = StoryBoxPlayFragment.newInstance(mConfig);
        addFragment(R.id.content_frame, mPlayFragment);
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        // The play presenter is given the list presenter as well as the selected song's metadata.
        mPlayPresenter = new StoryBoxPlayPresenter(metadata, connectionManager, mPresenter, mConfig);
        mPlayPresenter.attachView(mPlayFragment);
    }

    public void startSeriesFragment() {
        Log.d(TAG, "startSeriesFragment");
        mSeriesFragment = StoryBoxSeriesFragment.newInstance(mConfig);
        addFragment(R.id.content_frame, mSeriesFragment);
        // Moves the shared list presenter from the list view to the series view; the series branch
        // of onBackPressed moves it back.
        mPresenter.detachView();
        mPresenter.attachView(mSeriesFragment);
    }

    public void startFavoriteFragment(MediaMetadataCompat metadata) {
        Log.d(TAG, "startFavoriteFragment");
        mFavoriteFragment = StoryBoxFavoriteFragment.newInstance(mConfig);
        addFragment(R.id.content_frame, mFavoriteFragment);
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mFavoritePresenter = new StoryBoxFavoritePresenter(connectionManager, mConfig, mDataStore, metadata);
        mFavoritePresenter.attachView(mFavoriteFragment);
    }

    /**
     * Checks the layers from the top down: play, then favorite, then series, then the open end
     * drawer, then the search view, and otherwise leaves the screen. Each overlay branch calls
     * super first and then clears its references, so the next press reaches the layer beneath. If
     * play was opened over favorite, play is closed first.
     */
    @Override
    public void onBackPressed() {
        if (mPlayPresenter != null) {
            Log.d(TAG, "onBackPressed detachView mPlayPresenter");
            super.onBackPressed();
            // Seekbar updates and the executor are stopped before the presenter is detached and
            // dropped.
            mPlayPresenter.stopSeekbarUpdate();
            mPlayPresenter.shutdownExecutorService();
            mPlayFragment = null;
            mPlayPresenter.detachView();
            mPlayPresenter = null;
        } else if (mFavoriteFragment != null) {
            Log.d(TAG, "onBackPressed mFavoriteFragment != null");
            super.onBackPressed();
            mFavoriteFragment = null;
            mFavoritePresenter.detachView();
            mFavoritePresenter = null;
        } else if (mSeriesFragment != null) {
            Log.d(TAG, "onBackPressed mSeriesFragment != null");
            super.onBackPressed();
            mPresenter.detachView();
            mSeriesFragment = null;
            mPresenter.attachView(mFragment);
        } else if (mFragment.getDrawerLayout().isDrawerVisible(GravityCompat.END)) {
            // This branch and the search branch only consume the press; neither leaves the screen.
            Log.d(TAG, "onBackPressed getDrawerLayout");
            mFragment.getDrawerLayout().closeDrawers();
        } else if (mFragment.isOnSearchView()) {
            Log.d(TAG, "onBackPressed mSearchView");
            mFragment.gotoRecyclerView();
        } else {
            Log.d(TAG, "onBackPressed");
            // Leaving the screen nulls mPresenter, so onDestroy and onEvent skip it from here on.
            super.onBackPressed();
            mPresenter.stopSeekbarUpdate();
            mPresenter.shutdownExecutorService();
            mFragment = null;
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * Messages reach only presenters that are still set; closing the play screen nulls
     * mPlayPresenter, so it stops getting them.
     */
    @Subscribe
    public void onEvent(StoryBoxActivityEvent event) {
        Log.d(TAG, "StoryBoxActivityEvent");
        Message msg = event.getMessage();
        if (mPresenter != null) mPresenter.receiveDataCallback(msg);
        if (mPlayPresenter != null) mPlayPresenter.receiveDataCallback(msg);

    }
}
