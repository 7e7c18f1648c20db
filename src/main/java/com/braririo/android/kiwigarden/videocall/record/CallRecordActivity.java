/*
 * Hosts the call record screen: onCreate builds a presenter over a new RealmDataStore and a
 * fragment as its view, and attaches them before the fragment enters the content frame, because
 * the fragment's view setup calls mPresenter.
 */
package com.braririo.android.kiwigarden.videocall.record;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;

public class CallRecordActivity extends BaseActivity {
    private CallRecordContract.Presenter mPresenter;
    private CallRecordContract.View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        RealmDataStore dataStore = new RealmDataStore();
        mPresenter = new CallRecordPresenter(dataStore);
        mView = CallRecordFragment.newInstance();
        mPresenter.attachView((CallRecordFragment) mView);
        replaceFragment(R.id.content_frame, mView);
    }
}
