/*
 * Contract for pluggable notification builders: an id plus the notification posted under it.
 */
package com.braririo.lib.net.notification;

import android.app.Notification;
import android.content.Context;

public interface NotificationCreator {
    int getNotificationId();
    Notification create(Context context);
}
