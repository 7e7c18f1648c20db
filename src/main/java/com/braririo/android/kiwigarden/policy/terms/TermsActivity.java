/*
 * Shows the terms of use screen by reading the SKU id from the application's properties and
 * handing it to a TermsFragment, which it places in the content frame of the terms layout.
 */
package com.braririo.android.kiwigarden.policy.terms;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        TermsFragment fragment = TermsFragment.newInstance(
                ((KGApplication)getApplication()).getAppProperties().getProperty(PropertyKey.SKU_ID));
        replaceFragment(R.id.content_frame, fragment);
    }

}
