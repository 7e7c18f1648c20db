/*
 * Hosts the support screen: onCreate inflates a layout and puts a new SupportFragment in its
 * content frame. onDestroy then sends an in-app broadcast, so a receiver registered for that
 * action learns that this child screen has closed.
 */
package com.braririo.android.kiwigarden.support;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.settings.SettingsActivity;

public class SupportActivity extends BaseActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        replaceFragment(R.id.content_frame, SupportFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        // LocalBroadcastManager delivers only inside this app's process, and a receiver must
        // register for exactly this action string to get the event.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onDestroy();
    }
}
