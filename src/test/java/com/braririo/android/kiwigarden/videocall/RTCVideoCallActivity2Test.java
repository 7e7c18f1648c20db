/*
 * Robolectric tests that drive the call screen RTCVideoCallActivity2 against the room server in
 * CallRig, with a WebSocket client in setUp acting as the robot's side of the same room. Each call
 * test first goes through joinRoomCall, which waits until XPC reports one entry. It then works the
 * screen through its buttons and touch events and checks what the robot's client collected. Data
 * messages are queued in robotData and leave commands are counted in robotSawLeave. Call records
 * are checked both in the Realm store and in the list CallRecordActivity shows. The room is opened
 * before the robot's client connects, and the client registers with that same room id and key.
 */
package com.braririo.android.kiwigarden.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.videocall.record.CallRecordActivity;
import com.braririo.android.kiwigarden.videocall.rtc.RTCVideoCallActivity2;
import com.my.api.xpc.XPC;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class RTCVideoCallActivity2Test {
    /**
     * Built fresh in setUp and closed in tearDown; supplies the application, the room server and
     * the signaling service start.
     */
    private CallRig rig;
    private WebSocketClient robotInRoom;
    /**
     * Written on the WebSocket client's thread and polled by the test thread with a timeout, so a
     * blocking queue hands each message across. Each entry is the parsed inner msg of one data
     * command.
     */
    private final BlockingQueue<JSONObject> robotData = new LinkedBlockingQueue<>();
    /**
     * Atomic because the socket thread increments it while the test thread reads it; zero means no
     * leave command reached the robot.
     */
    private final AtomicInteger robotSawLeave = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        rig = new CallRig();
        rig.startService();
        rig.room.openRoom("room1", "key1");
        // the robot's end of the room: logs in, registers and keeps what the data channel brings
        robotInRoom = new WebSocketClient(new URI(rig.room.url())) {
            // The login sent on open starts the handshake; the server's login reply is what
            // triggers the register below.
            @Override public void onOpen(ServerHandshake h) { send("{\"cmd\":\"login\"}"); }
            @Override public void onMessage(String m) {
                try {
                    JSONObject o = new JSONObject(m);
                    // Registering with the id and key openRoom used puts the robot in the room the
                    // call screen will join.
                    if (o.optString("cmd").equals("login")) {
                        send("{\"cmd\":\"register\",\"roomid\":\"room1\",\"roomKey\":\"key1\"}");
                    } else if (o.optString("cmd").equals("data")) {
                        // The payload is a JSON string carried inside msg, so it is parsed a
                        // second time.
                        robotData.add(new JSONObject(o.getString("msg")));
                    } else if (o.optString("cmd").equals("leave")) {
                        robotSawLeave.incrementAndGet();
                    }
                } catch (Exception e) {
                    // A frame that fails to parse becomes an unchecked exception on the client's
                    // thread instead of being dropped.
                    throw new IllegalStateException(e);
                }
            }
            @Override public void onClose(int c, String r, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        // connectBlocking returns false when the socket never opens, so setUp fails at once
        // instead of letting tests time out later.
        assertTrue(robotInRoom.connectBlocking());
    }

    @After
    public void tearDown() throws Exception {
        // The robot's client closes first, while the server it talks to is still running.
        robotInRoom.closeBlocking();
        rig.close();
    }

    /**
     * Covers the full round trip: a stick press reaches the robot as a move command, hanging up
     * finishes the screen, and the call shows up in the store and in the log list.
     */
    @Test
    public void joystickMovesTheRobotAndHangingUpLogsTheCall() throws Exception {
        ActivityController<RTCVideoCallActivity2> call = joinRoomCall();

        pushMoveStick(call.get());
        // poll returns null after 10 seconds, so a missing move message fails as a
        // NullPointerException on the next line, not as an assertion.
        JSONObject move = robotData.poll(10, TimeUnit.SECONDS);
        assertEquals("move", move.getString("cmd"));
        assertTrue(move.has("turn"));

        call.get().findViewById(R.id.phone_disconnect_btn).performClick();
        assertTrue(call.get().isFinishing());
        // Runs the rest of the lifecycle, which the screen's finish alone does not drive under
        // Robolectric.
        call.pause().stop().destroy();
        // The record is written asynchronously, so the store is polled until its last record has
        // direction 2, as set on the intent, and is not flagged missed.
        CallRig.await(() -> {
            List<CallRecord> records = new RealmDataService<>(CallRecord.class).queryAll().blockingFirst();
            return !records.isEmpty() && records.get(records.size() - 1).getDirection() == 2
                && !records.get(records.size() - 1).isMissCall();
        });

        // A new log screen reads the same store; its list fills asynchronously, so the count is
        // awaited before the assertion.
        CallRecordActivity log = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.call_record_list);
        CallRig.await(() -> list.getAdapter().getItemCount() > 0);
        assertFalse(list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aCallLeftForAMomentStaysInItsRoomAndGetsItsAudioBack() throws Exception {
        ActivityController<RTCVideoCallActivity2> call = joinRoomCall();
        ViewGroup screen = call.get().findViewById(android.R.id.content);
        // Children of the content root's first child, counted so a return to the screen can be
        // shown to neither add nor drop views.
        int views = ((ViewGroup) screen.getChildAt(0)).getChildCount();
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);

        // the user looks at another app and comes back to the call
        call.pause().stop();
        // restart from the stopped state is the path Android takes when the user comes back to the
        // activity.
        call.restart().start().resume();
        // Runs the work the resume posted before the audio mode is read.
        ShadowLooper.idleMainLooper();
        // Audio must be back in communication mode once the screen is in front again.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        pushMoveStick(call.get());
        assertEquals("move", robotData.poll(10, TimeUnit.SECONDS).getString("cmd"));
        // A leave seen by the robot would mean the stop had taken the call out of its room.
        assertEquals(0, robotSawLeave.get());
        assertEquals(views, ((ViewGroup) screen.getChildAt(0)).getChildCount());
    }

    /**
     * Checks that the tab behind call_record_right_page_title lists only records isMissCall flags,
     * and that it reloads after the screen is stopped and resumed.
     */
    @Test
    public void theCallLogComesBackOnTheMissedCallTab() throws Exception {
        RealmDataService<CallRecord> store = new RealmDataService<>(CallRecord.class);
        store.add(new CallRecord(System.currentTimeMillis(), 5000, false, 2)).blockingFirst();
        store.add(new CallRecord(System.currentTimeMillis(), 0, true, 1)).blockingFirst();
        // Counts every stored record that isMissCall flags, not only the two added above, so the
        // expected size matches whatever the store holds.
        int missed = 0;
        for (CallRecord record : store.queryAll().blockingFirst()) {
            if (record.isMissCall()) missed++;
        }
        final int missedNow = missed;
        ActivityController<CallRecordActivity> log = Robolectric.buildActivity(CallRecordActivity.class).setup();
        RecyclerView list = log.get().findViewById(R.id.call_record_list);
        // Waits for more rows than missed records, which only the unfiltered list can show because
        // one record is not missed; the tab switch below then filters it.
        CallRig.await(() -> list.getAdapter().getItemCount() > missedNow);
        log.get().findViewById(R.id.call_record_right_page_title).performClick();
        assertEquals(missed, list.getAdapter().getItemCount());

        // a call is missed while the log is left; back on it, the missed-call tab lists it too
        log.pause().stop();
        // Added while the screen is stopped, so only a reload on resume can bring it into the
        // list.
        store.add(new CallRecord(System.currentTimeMillis(), 0, true, 1)).blockingFirst();
        log.restart().start().resume();
        // With one missed record already there, the filtered list must grow from missedNow to
        // missedNow + 1.
        CallRig.await(() -> list.getAdapter().getItemCount() == missedNow + 1);
    }

    /** Opens the call screen on the stand-in room and waits until it has joined. */
    private ActivityController<RTCVideoCallActivity2> joinRoomCall() throws Exception {
        // Granted before setup, so the screen finds the permissions already held when it is
        // created.
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The id and key match what setUp opened, and base_url sends the screen to the rig's room
        // server.
        JSONObject roomInfo = new JSONObject().put("roomid", "room1").put("roomKey", "key1")
            .put("base_url", rig.room.url()).put("turn_server", "turn:127.0.0.1:3478");
        // Direction 2 is the value the first test later reads back from the call record.
        Intent intent = new Intent(rig.app, RTCVideoCallActivity2.class).putExtra("direction", 2)
            .putExtra("json", new JSONObject().put("room_info", roomInfo).toString());
        // the screen asks to dismiss a locked keyguard
        shadowOf((KeyguardManager) rig.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        ActivityController<RTCVideoCallActivity2> call = Robolectric.buildActivity(RTCVideoCallActivity2.class, intent).setup();
        // The condition this helper takes as "joined": XPC.xpc_size() reports exactly one.
        CallRig.await(() -> XPC.xpc_size() == 1);
        return call;
    }

    /** Opens the remote control and presses the move stick forward. */
    private static void pushMoveStick(RTCVideoCallActivity2 screen) {
        screen.findViewById(R.id.phone_remote_control_btn).performClick();
        // Runs what the click posted before the stick view is looked up and touched.
        ShadowLooper.idleMainLooper();
        View stick = screen.findViewById(R.id.phone_move_stick);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the horizontal middle of the stick's top edge, with no ACTION_UP
        // following it.
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stick.getWidth() / 2f, 0, 0));
    }
}
