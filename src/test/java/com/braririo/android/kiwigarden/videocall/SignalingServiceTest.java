/*
 * Robolectric tests of the incoming-call path through the signaling service that CallRig starts. A
 * robot peer's media_invite must raise notification 1. Accepting it leads through
 * NotificationReceiver and IncomingCallActivity, sends media_accept back to the robot, and opens
 * RTCVideoCallActivity2 with direction 1 and the invited room. rig.robot.call sends a command to a
 * client id, and await blocks until a reply of the named command arrives. Further tests cover the
 * permission request on the answer screen and a second caller who is turned down while the first
 * invitation still rings.
 */
package com.braririo.android.kiwigarden.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.notification.broadcast.NotificationReceiver;
import com.braririo.android.kiwigarden.signaling.SignalingPeer;
import com.braririo.android.kiwigarden.videocall.incoming.IncomingCallActivity;
import com.braririo.android.kiwigarden.videocall.rtc.RTCVideoCallActivity2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class SignalingServiceTest {
    /**
     * Created per test but not started here; each test calls startService itself.
     */
    private CallRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new CallRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void invitationRingsAndTheNotificationsAcceptOpensTheCallScreen() throws Exception {
        rig.startService();
        rig.loginRobot();
        JSONObject roomInfo = new JSONObject().put("roomid", "room1").put("roomKey", "key1")
            .put("base_url", rig.room.url()).put("turn_server", "turn:127.0.0.1:3478");
        // The invitation carries the room info so the call screen opened after accepting can join
        // that room.
        rig.robot.call("media_invite", rig.myClientId, roomInfo);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is posted asynchronously; id 1 is the one the incoming call uses.
        CallRig.await(() -> notifications.getNotification(1) != null);
        Notification incoming = notifications.getNotification(1);
        // The first action is taken as accept; its PendingIntent's saved intent is delivered
        // straight to a NotificationReceiver, as the system would deliver it on a tap.
        Intent accept = shadowOf(incoming.actions[0].actionIntent).getSavedIntent();
        new NotificationReceiver().onReceive(rig.app, accept);

        Intent next;
        // Other activities may start before the answer screen, so started intents are drained
        // until the answer screen appears; running out yields null and the assertion below fails.
        do {
            next = shadowOf(rig.app).getNextStartedActivity();
        } while (next != null && !IncomingCallActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        assertEquals("r1", next.getStringExtra("caller"));
        // Granted before the answer screen is built, so answering needs no permission prompt.
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(IncomingCallActivity.class, next).setup();

        // Building the answer screen must send media_accept to the robot, and then start the call
        // screen with direction 1 and the room id from the invitation.
        assertNotNull(rig.robot.await("media_accept"));
        Intent call = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(RTCVideoCallActivity2.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getIntExtra("direction", 0));
        assertEquals("room1", new JSONObject(call.getStringExtra("json")).getJSONObject("room_info").getString("roomid"));
    }

    /**
     * With the camera rationale flag set, the answer screen is still expected to ask for
     * permissions, and granting them must bring up its content fragment.
     */
    @Test
    public void aCameraDeniedBeforeIsAskedForAgainSoTheCallCanBeAnswered() throws Exception {
        rig.startService();
        shadowOf(rig.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Intent ringing = new Intent(rig.app, IncomingCallActivity.class)
            .putExtra("caller", CallRig.ROBOT_ID).putExtra("callee", "c1").putExtra("channel", "");
        IncomingCallActivity screen = Robolectric.buildActivity(IncomingCallActivity.class, ringing).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(rig.app).grantPermissions(asked.requestedPermissions);
        // Two result entries, so the request is expected to hold exactly two permissions.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The fragment in content_frame only exists once the grant has been handled and the looper
        // drained.
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /**
     * While one invitation rings, a second robot's invite must be rejected, both before and after
     * it cancels, and no second notification may appear.
     */
    @Test
    public void aSecondCallerWhoGivesUpLeavesTheRingingCall() throws Exception {
        rig.startService();
        rig.loginRobot();
        // This invitation has no base_url or TURN server; the test only needs it to ring.
        rig.robot.call("media_invite", rig.myClientId, new JSONObject().put("roomid", "room1").put("roomKey", "key1"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE));
        CallRig.await(() -> notifications.getNotification(1) != null);

        rig.signaling.addAccount("robot2", "secret3");
        // A separate peer with its own account and client id, so the service sees a second caller
        // rather than the first robot again.
        SignalingPeer second = new SignalingPeer("ws://127.0.0.1:" + rig.signaling.getPort(), "robot2", "secret3", "2-m1-r2-dev3");
        second.login();
        second.call("media_invite", rig.myClientId, null);
        assertNotNull(second.await("media_reject"));
        second.call("media_cancel", rig.myClientId, null);
        // still ringing, so calling again is turned down again
        second.call("media_invite", rig.myClientId, null);
        assertNotNull(second.await("media_reject"));
        second.closeBlocking();
        // The first invitation's notification stays up and no notification with id 2 is posted.
        assertNotNull(notifications.getNotification(1));
        assertNull(notifications.getNotification(2));
    }
}
