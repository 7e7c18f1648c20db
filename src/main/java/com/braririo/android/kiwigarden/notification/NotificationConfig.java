/*
 * Shared settings for the service notification: channel id, icon, title and message resources, and
 * id 1094. A resource id of 0 leaves that text empty.
 */
package com.braririo.android.kiwigarden.notification;

import com.braririo.android.kiwigarden.R;

public class NotificationConfig {

    public static String SERVICE_NOTIFICATION_CHANNEL_ID = "signaling_channel";
    public static int SERVICE_ICON_RES_ID = R.mipmap.ic_launcher_foreground;

    public static int SERVICE_TITLE_RES_ID = R.string.service_running;
    public static int SERVICE_MESSAGE_RES_ID = R.string.service_message;

    public static int SERVICE_NOTIFICATION_ID = 1094;
}
