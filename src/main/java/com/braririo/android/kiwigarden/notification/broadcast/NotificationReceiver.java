/*
 * Turns the three video-call broadcast actions into screens. Each action brings HomeActivity
 * forward, cancels the incoming-call notification, and then opens IncomingCallActivity with the
 * call extras copied over and the action string passed as "is_answer". The three cases differ only
 * in that action string.
 */
package com.braririo.android.kiwigarden.notification.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.utils.NotificationUtils;
import com.braririo.android.kiwigarden.videocall.incoming.IncomingCallActivity;
import com.braririo.lib.util.Logger;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        // Extras are read before the switch. A missing direction becomes 0 and missing strings
        // become null, and these values are passed through unchanged.
        final int direction = intent.getIntExtra("direction", 0);
        final String caller = intent.getStringExtra("caller");
        final String callerName = intent.getStringExtra("caller_name");
        final String callee = intent.getStringExtra("callee");
        final String channel = intent.getStringExtra("channel");
        final String roomInfo = intent.getStringExtra("roomInfo");

        // A switch on a String throws NullPointerException for a null action; any action other
        // than these three does nothing.
        switch (action) {
            case "com.video.call.incoming":
                Log.d(TAG, "INCOMING_CALL_ACTION: ");
                // Home is started first, so the call screen started second opens above it.
                showHomeUi(context);
                showIncomingCallUi(context, direction, channel, caller, callerName, callee, roomInfo, "com.video.call.incoming");
                break;
            case "com.video.call.accept":
                Log.d(TAG, "ACCEPT_CALL_ACTION: ");
                showHomeUi(context);
                showIncomingCallUi(context, direction, channel, caller, callerName, callee, roomInfo, "com.video.call.accept");
                break;
            case "com.video.call.reject":
                Log.d(TAG, "REJECT_CALL_ACTION: ");
                showHomeUi(context);
                showIncomingCallUi(context, direction, channel, caller, callerName, callee, roomInfo, "com.video.call.reject");
                break;
        }
    }

    private void showHomeUi(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is required when starting an activity from a receiver's context; SINGLE_TOP
        // delivers the intent to an existing top instance instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void showIncomingCallUi(Context context, int direction, String channel, String caller, String callerName, String callee, String roomInfo, String isAnswer) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the incoming-call notification. This is not the service notification id (1094),
        // which stays posted.
        notificationManager.cancel(NotificationUtils.NOTIFICATION_INCOMING_CALL);

        Logger.v("Channel=" + channel + ", caller=" + caller + "callerName=" + callerName + ",roomInfo=" + roomInfo);

        Intent intent = new Intent(context, IncomingCallActivity.class);
        // NO_HISTORY keeps the call screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("direction", direction);
        intent.putExtra("caller", caller);
        intent.putExtra("caller_name", callerName);
        intent.putExtra("callee", callee);
        intent.putExtra("channel", channel);
        intent.putExtra("roomInfo", roomInfo);
        // Carries the full action string rather than a boolean, so the receiving activity sees
        // which of the three actions fired.
        intent.putExtra("is_answer", isAnswer);

        context.startActivity(intent);
    }

}
