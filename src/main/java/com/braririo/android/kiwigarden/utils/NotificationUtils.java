/*
 * Constants shared by the video call notifications: intent action strings, channel display names
 * and two distinct notification ids.
 */
package com.braririo.android.kiwigarden.utils;

public class NotificationUtils {

    public static final String INCOMING_CALL_ACTION = "com.video.call.incoming";

    public static final String CANCEL_CALL_NAME = "Cancel Call Channel";
    public static final String INCOMING_CALL_NAME = "Incoming Call Channel";

    public static final String ACCEPT_CALL_ACTION = "com.video.call.accept";
    public static final String REJECT_CALL_ACTION = "com.video.call.reject";

    /**
     * The distinct values keep the incoming-call and cancel-call notifications from sharing an id.
     */
    public static final int NOTIFICATION_INCOMING_CALL = 1;
    public static final int NOTIFICATION_CANCEL_CALL = 2;
}
