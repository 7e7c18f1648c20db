/*
 * Shows one pet role. The activity hands the Parcelable in its launch intent to an
 * IntroRoleFragment placed in the content frame. It links that fragment to a new
 * IntroRolePresenter, which it detaches in onDestroy.
 */
package com.braririo.android.kiwigarden.pet.introrole;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;

public class IntroRoleActivity extends BaseActivity {
    private IntroRoleContract.Presenter mPresenter;
    private IntroRoleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_role);
        parseIntent(getIntent());
    }

    /**
     * With no intent the activity finishes at once. Otherwise the fragment is put in place before
     * the presenter is created and attached to it. A missing "role" extra still yields a fragment,
     * which then shows no role details.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Parcelable item = intent.getParcelableExtra("role");
            mFragment = IntroRoleFragment.newInstance(item);
            replaceFragment(R.id.content_frame, mFragment);
            mPresenter = new IntroRolePresenter(this);
            mPresenter.attachView(mFragment);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
