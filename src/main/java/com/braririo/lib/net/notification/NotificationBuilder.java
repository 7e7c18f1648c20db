/*
 * Supplies the Notification shown for network work through a replaceable NotificationCreator held
 * in a static field. getNotification and getNotificationId both delegate to whichever creator was
 * set last, so an id and its notification come from the same creator as long as it is not swapped
 * between the two calls. The default creator reads the public static title, message and icon
 * fields each time it builds. Those fields can therefore be changed before any call, or between
 * calls.
 */
package com.braririo.lib.net.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.braririo.lib.net.R;

public class NotificationBuilder {
    public static int NOTIFICATION_ID = 1094;
    /**
     * Mutable settings read by the default creator on every build. A resource id of 0 yields an
     * empty string instead of a resource lookup.
     */
    public static int TITLE_RES_ID = 0;
    public static int MESSAGE_RES_ID = 0;
    public static int ICON_RES_ID = R.drawable.ic_launcher_background;
    private static final String CHANNEL_ID = "net_notification";

    private static NotificationCreator DEFAULT = new NotificationCreator() {
        @Override
        public int getNotificationId() {
            return NOTIFICATION_ID;
        }

        @Override
        public Notification create(Context context) {
            String title = TITLE_RES_ID != 0 ? context.getResources().getString(TITLE_RES_ID) : "";
            String message = MESSAGE_RES_ID != 0 ? context.getResources().getString(MESSAGE_RES_ID) : "";
            // Android O and later need a channel before a notification can use it, so the
            // low-importance channel is registered on each build before the builder refers to
            // CHANNEL_ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Network", NotificationManager.IMPORTANCE_LOW));
            }
            return new NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle(title).setContentText(message).setSmallIcon(ICON_RES_ID).build();
        }
    };

    private static NotificationCreator mCreator = DEFAULT;

    public static Notification getNotification(Context context) {
        return mCreator.create(context);
    }

    /**
     * Replaces the creator for all later calls. Passing null makes getNotification and
     * getNotificationId throw NullPointerException.
     */
    public static void setNotificationCreator(NotificationCreator creator) {
        mCreator = creator;
    }

    public static int getNotificationId() {
        return mCreator.getNotificationId();
    }
}
