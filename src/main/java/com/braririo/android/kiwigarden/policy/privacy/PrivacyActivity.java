/*
 * Hosts PrivacyFragment in content_frame and passes it the SKU_ID read from the application's
 * properties, which the fragment uses to pick the policy page.
 */
package com.braririo.android.kiwigarden.policy.privacy;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        replaceFragment(
                R.id.content_frame,
                PrivacyFragment.newInstance(((KGApplication)this.getApplication()).getAppProperties().getProperty(PropertyKey.SKU_ID)));
    }
}
