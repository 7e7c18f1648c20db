package com.braririo.lib.net.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.braririo.lib.net.R;

/**
 * Holds process-wide notification settings and the creator that getNotification and
 * getNotificationId both use.
 */
public class NotificationBuilder {
    public static int NOTIFICATION_ID = 1094;
    public static int TITLE_RES_ID = 0;
    public static int MESSAGE_RES_ID = 0;
    public static int ICON_RES_ID = R.drawable.ic_launcher_background;

    /**
     * Reads the static fields on every call, so changes to them take effect on the next
     * notification built.
     */
    private static NotificationCreator DEFAULT = new NotificationCreator() {
        @Override
        public int getNotificationId() {
            return NOTIFICATION_ID;
        }

        @Override
        public Notification create(Context context) {
            // A resource id of 0 means unset and gives an empty title or message.
            String title = TITLE_RES_ID != 0 ? context.getResources().getString(TITLE_RES_ID) : "";
            String message = MESSAGE_RES_ID != 0 ? context.getResources().getString(MESSAGE_RES_ID) : "";
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(message).setSmallIcon(ICON_RES_ID);
            return mBuilder.build();
        }
    };

    private static NotificationCreator mCreator = DEFAULT;

    public static Notification getNotification(Context context) {
        return mCreator.create(context);
    }

    /**
     * Replaces the default for every caller; a null creator makes later calls throw
     * NullPointerException.
     */
    public static void setNotificationCreator(NotificationCreator creator) {
        mCreator = creator;
    }

    public static int getNotificationId() {
        return mCreator.getNotificationId();
    }
}
