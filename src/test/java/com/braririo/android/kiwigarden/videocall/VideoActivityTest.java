/*
 * Robolectric tests of the older call screen, VideoActivity, and of MediaConnect's relay path.
 * startCall builds a CallRig, starts its service and opens VideoActivity with caller, callee and
 * channel extras. The tests then hang up and check either the call log or that the screen
 * finishes. The media test runs MediaConnect against a local WebSocket server that sends every
 * binary frame back, so the callback receives exactly the frames that made the round trip.
 */
package com.braririo.android.kiwigarden.videocall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.rtc.MediaConnect;
import com.braririo.android.kiwigarden.videocall.video.VideoActivity;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class VideoActivityTest {
    /**
     * Only set by startCall, so it stays null in tests that never call it and tearDown skips it
     * then.
     */
    private CallRig rig;

    @After
    public void tearDown() throws Exception {
        if (rig != null) rig.close();
    }

    /**
     * Hanging up must finish the screen and leave a call record whose direction is 2, as set on
     * the intent.
     */
    @Test
    public void hangingUpTheOlderCallScreenLogsTheCall() throws Exception {
        ActivityController<VideoActivity> call = startCall();

        call.get().findViewById(R.id.video_call_hangup_btn).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        // The record is written asynchronously, so the store is polled until its last record shows
        // the direction from the intent.
        CallRig.await(() -> {
            List<CallRecord> records = new RealmDataService<>(CallRecord.class).queryAll().blockingFirst();
            return !records.isEmpty() && records.get(records.size() - 1).getDirection() == 2;
        });
    }

    @Test
    public void hangingUpACallThatWasLeftClosesTheScreen() throws Exception {
        ActivityController<VideoActivity> call = startCall();

        // leaving the screen ends the call; back on it, the user hangs up
        call.pause().stop();
        call.restart().start().resume();
        // Runs the work the restart posted before the hang-up button is clicked.
        ShadowLooper.idleMainLooper();
        call.get().findViewById(R.id.video_call_hangup_btn).performClick();
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void mediaTooLongForTheRelayIsNotDeliveredCutShort() throws Exception {
        // The server starts on its own thread; onStart releases this latch so the test waits until
        // it listens and getPort returns the bound port.
        CountDownLatch started = new CountDownLatch(1);
        // a relay that hands every frame back, so the app's own receiver reads what it sent
        WebSocketServer relay = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { }
            // Only binary frames are echoed; text messages are ignored.
            @Override public void onMessage(WebSocket conn, ByteBuffer message) { conn.send(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        relay.start();
        started.await();
        List<byte[]> received = new CopyOnWriteArrayList<>();
        MediaConnect media = MediaConnect.getInstance();
        // Initialized before the callback and the relay are set, as the calls below expect.
        media.init(RuntimeEnvironment.getApplication());
        media.setCallback((type, timestamp, data) -> received.add(data));
        media.bindRelayServer(new URI("ws://127.0.0.1:" + relay.getPort()));
        // Keeps sending one-byte frames until one comes back, so the link is up before the real
        // frames go out; several one-byte echoes may land in received.
        CallRig.await(() -> {
            media.sendMedia("h264", new byte[1]);
            return !received.isEmpty();
        });

        // A 70000-byte frame, followed by a 3-byte one that marks the end: the wait stops once the
        // last frame received is 3 bytes long.
        media.sendMedia("h264", new byte[70000]);
        media.sendMedia("h264", new byte[3]);
        CallRig.await(() -> received.get(received.size() - 1).length == 3);
        media.close();
        relay.stop();
        // Only the one-byte warm-up frames and the 3-byte marker may come back, so the 70000-byte
        // frame must not arrive at all, whole or in part.
        for (byte[] frame : received) {
            assertTrue("cut frame of " + frame.length, frame.length == 1 || frame.length == 3);
        }
    }

    /** Starts the signaling service and opens the older call screen on a channel to the robot. */
    private ActivityController<VideoActivity> startCall() throws Exception {
        // Stored in the field so tearDown can close it.
        rig = new CallRig();
        rig.startService();
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Direction 2 is what the first test reads back from the call record; the channel names
        // the call to the robot.
        Intent intent = new Intent(rig.app, VideoActivity.class).putExtra("direction", 2)
            .putExtra("caller", "me").putExtra("callee", CallRig.ROBOT_ID).putExtra("channel", "ch1");
        ActivityController<VideoActivity> call = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // Runs the work setup posted before the test touches the screen.
        ShadowLooper.idleMainLooper();
        return call;
    }
}
