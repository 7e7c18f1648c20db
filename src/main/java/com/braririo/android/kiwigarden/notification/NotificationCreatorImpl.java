/*
 * Builds the service notification described by NotificationConfig for the NotificationCreator
 * contract. On Android O and later it registers the notification channel before building, since
 * notifications there must name a channel.
 */
package com.braririo.android.kiwigarden.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.net.notification.NotificationCreator;

public class NotificationCreatorImpl implements NotificationCreator {
    @Override
    public int getNotificationId() {
        // Reports the same id as NotificationConfig, so the service notification is posted and
        // replaced under 1094.
        return NotificationConfig.SERVICE_NOTIFICATION_ID;
    }

    @Override
    public Notification create(Context context) {
        String title = "";
        String content = "";
        // A resource id of 0 skips the lookup and leaves the text as an empty string rather than
        // failing.
        if (0 != NotificationConfig.SERVICE_TITLE_RES_ID) {
            title = context.getResources().getString(NotificationConfig.SERVICE_TITLE_RES_ID);
        }
        if (0 != NotificationConfig.SERVICE_MESSAGE_RES_ID) {
            content = context.getResources().getString(NotificationConfig.SERVICE_MESSAGE_RES_ID);
        }
        // build notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's user-visible name always comes from service_running, even if
            // SERVICE_TITLE_RES_ID is changed.
            String channel = context.getResources().getString(R.string.service_running);
            NotificationChannel notificationChannel = new NotificationChannel(NotificationConfig.SERVICE_NOTIFICATION_CHANNEL_ID, channel, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering a channel id that already exists does not duplicate it, so create can
            // run more than once.
            notificationManager.createNotificationChannel(notificationChannel);
            return new NotificationCompat.Builder(context, NotificationConfig.SERVICE_NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(NotificationConfig.SERVICE_ICON_RES_ID).build();

        } else {
            // Before O no channel is needed.
            return new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(NotificationConfig.SERVICE_ICON_RES_ID)
                    .build();
        }

    }
}
