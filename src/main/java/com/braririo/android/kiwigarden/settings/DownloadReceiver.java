/*
 * Receives broadcasts through onReceive, which does nothing with the context or intent it is
 * given.
 */
package com.braririo.android.kiwigarden.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
