/*
 * Opens the mission intro screen. It hands the launching intent's "mission" Parcelable to a new
 * IntroMissionFragment in content_frame and links an IntroMissionPresenter to it. The presenter is
 * attached in parseIntent and detached in onDestroy.
 */
package com.braririo.android.kiwigarden.pet.intromission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;

public class IntroMissionActivity extends BaseActivity {

    private IntroMissionContract.Presenter mPresenter;
    private IntroMissionFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_mission);
        parseIntent(getIntent());
    }


    private void parseIntent(Intent intent) {
        if (intent != null) {
            // The key must match the one IntroMissionFragment stores and reads. A missing extra
            // gives null, and the fragment then leaves its fields unfilled.
            Parcelable mission = intent.getParcelableExtra("mission");
            mFragment = IntroMissionFragment.newInstance(mission);
            replaceFragment(R.id.content_frame, mFragment);

            mPresenter = new IntroMissionPresenter(this);
            mPresenter.attachView(mFragment);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the attachView call made in parseIntent.
        mPresenter.detachView();
        super.onDestroy();
    }
}
