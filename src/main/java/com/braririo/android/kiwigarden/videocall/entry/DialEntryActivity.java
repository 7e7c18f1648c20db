/*
 * Hosts the dial entry screen. onCreate builds the fragment view and a presenter, attaches the
 * view to the presenter, then places the fragment in the general layout's content frame. The
 * fragment calls back into showRecordUi to open the call record screen.
 */
package com.braririo.android.kiwigarden.videocall.entry;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.videocall.record.CallRecordActivity;

public class DialEntryActivity extends BaseActivity {
    private DialEntryContract.View mView;
    private DialEntryContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // Set up the general view
        mView = DialEntryFragment.newInstance();

        mPresenter = new DialEntryPresenter();
        mPresenter.attachView(mView);

        replaceFragment(R.id.content_frame, mView);
    }

    /**
     * Public because the fragment casts its host to this class to reach it; the record screen
     * starts on top, so this screen stays beneath it.
     */
    public void showRecordUi() {
        Intent intent = new Intent(this, CallRecordActivity.class);
        startActivity(intent);
    }
}
