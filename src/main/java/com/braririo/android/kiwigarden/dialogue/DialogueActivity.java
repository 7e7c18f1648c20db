/*
 * Screen that hosts DialogueFragment in its content frame. When the screen is destroyed, it sends
 * the home_child_destroy local broadcast before calling super.onDestroy. LocalBroadcastManager
 * delivers that intent only to receivers registered inside this app's process.
 */
package com.braririo.android.kiwigarden.dialogue;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.settings.SettingsActivity;

public class DialogueActivity  extends BaseActivity {
    public static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogue);
        replaceFragment(R.id.content_frame, DialogueFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        // The broadcast is sent before super.onDestroy, while the activity is still a valid
        // Context for LocalBroadcastManager.getInstance.
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onDestroy();
    }
}
