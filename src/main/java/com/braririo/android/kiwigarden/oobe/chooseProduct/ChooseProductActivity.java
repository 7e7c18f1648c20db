/*
 * Activity that shows ChooseProductFragment in the general layout's content frame and adds nothing
 * else to BaseActivity's behaviour.
 */
package com.braririo.android.kiwigarden.oobe.chooseProduct;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;

public class ChooseProductActivity extends BaseActivity {
    private static final String TAG = ChooseProductActivity.class.getSimpleName();

    private ChooseProductFragment mFragment;
    private AppProperties mAppProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // After recreation the fragment manager restores the earlier fragment into the frame, so
        // it is looked up first. A new one is created and placed only when none is there, which
        // avoids a duplicate.
        mFragment = (ChooseProductFragment) findFragmentById(R.id.content_frame);
        if (mFragment == null) {
            mFragment = ChooseProductFragment.newInstance();
            replaceFragment(R.id.content_frame, mFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
