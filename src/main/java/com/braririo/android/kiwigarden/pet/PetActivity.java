/*
 * Hosts the pet screen: it sets its layout, reads the app properties from the application and
 * places a new PetFragment2 into the content frame.
 */
package com.braririo.android.kiwigarden.pet;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;

public class PetActivity extends BaseActivity {
    private static final String TAG = PetActivity.class.getSimpleName();

    private PetFragment2 mFragment;
    protected AppProperties mAppProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pet);

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();

        // A fresh fragment is created on every onCreate, including when savedInstanceState is not
        // null.
        mFragment = PetFragment2.newInstance();
        replaceFragment(R.id.content_frame, mFragment);

        ((KGApplication) getApplication()).getConnectionManager();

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
