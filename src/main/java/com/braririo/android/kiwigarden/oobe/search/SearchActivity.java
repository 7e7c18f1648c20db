/*
 * Hosts the robot search screen. On creation it takes shared services from the application, builds
 * a SearchPresenter with them and attaches it to a SearchFragment placed in the content frame. The
 * presenter stays in mSearchPresenter from onCreate until onDestroy, which detaches it before the
 * activity is torn down.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.iot.MijiaAuthManager;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private SearchContract.Presenter mSearchPresenter;
    private RxDataStore mDataStore;
    private ConnectionManager mConnectionManager;
    private AppProperties mAppProperties;
    private MijiaAuthManager mMijiaAuthManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // This requires the application object to be a KGApplication; any other type throws
        // ClassCastException here.
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mDataStore = new RealmDataStore();
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mMijiaAuthManager = new MijiaAuthManager(this);

        showSearchUi();
    }

    public void showSearchUi() {
        Logger.v("Show search UI");
        SearchFragment searchFragment = (SearchFragment) findFragmentById(R.id.content_frame);

        // A fragment already in the frame is reused. A new one is created and inserted only when
        // none is found, and the cast above throws if the frame holds some other fragment type.
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
            replaceFragment(R.id.content_frame, searchFragment);
        }
        // A new presenter is built on every call, even when the fragment was reused.
        mSearchPresenter = new SearchPresenter(this, mConnectionManager, mAppProperties, mMijiaAuthManager);
        mSearchPresenter.attachView(searchFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.v("requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    @Override
    protected void onDestroy() {
        // The detach happens first, while the presenter is still referenced. It depends on
        // showSearchUi having set the field in onCreate; otherwise this call throws
        // NullPointerException.
        mSearchPresenter.detachView();
        mSearchPresenter = null;
        mDataStore = null;
        super.onDestroy();
    }

    interface OnBackPressedListener {
        void onClick();
    }
}
