/*
 * Hosts the magic prop grid. The activity places a MagicPropFragment in the content frame and
 * builds a Realm-backed data service for MagicProp records. It hands that service to a
 * MagicPropPresenter attached to the fragment, which is detached in onDestroy before the activity
 * itself is torn down.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.MagicProp;

public class MagicPropActivity extends BaseActivity {

    private MagicPropContract.Presenter mPresenter;
    private MagicPropFragment mFragment;
    private RealmDataService<MagicProp> mDataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_prop);
        mFragment = MagicPropFragment.newInstance();
        replaceFragment(R.id.content_frame, mFragment);
        mDataService = new RealmDataService<>(MagicProp.class);
        mPresenter = new MagicPropPresenter(mDataService);
        mPresenter.attachView(mFragment);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
