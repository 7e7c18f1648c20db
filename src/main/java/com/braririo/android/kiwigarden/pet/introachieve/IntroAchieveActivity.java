/*
 * Opens the achievement intro screen. It hands the launching intent's "achievement" Parcelable to
 * a new IntroAchieveFragment placed in content_frame, then links an IntroAchievePresenter to that
 * fragment. The presenter is attached in parseIntent and detached in onDestroy, so its link to the
 * view spans this activity's life.
 */
package com.braririo.android.kiwigarden.pet.introachieve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;

public class IntroAchieveActivity extends BaseActivity {

    private IntroAchieveContract.Presenter mPresenter;
    private IntroAchieveFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_achieve);
        parseIntent(getIntent());
    }


    private void parseIntent(Intent intent) {
        if (intent != null) {
            // A missing extra yields null here, and the fragment then skips filling its fields.
            Parcelable mission = intent.getParcelableExtra("achievement");
            mFragment = IntroAchieveFragment.newInstance(mission);
            replaceFragment(R.id.content_frame, mFragment);

            mPresenter = new IntroAchievePresenter(this);
            mPresenter.attachView(mFragment);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Breaks the presenter-view link made in parseIntent before the activity is torn down.
        mPresenter.detachView();
        super.onDestroy();
    }
}
