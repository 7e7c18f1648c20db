package com.my.api.xpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XRTCTest {
    private RoomServer server;
    private ActivityController<XRTC> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void joinsTheRoomAndSendsOnTheDataChannel() throws Exception {
        server = new RoomServer().startAndWait();
        server.openRoom("room1", "key1");
        final BlockingQueue<JSONObject> robot = new LinkedBlockingQueue<>();
        WebSocketClient peer = new WebSocketClient(new URI(server.url())) {
            @Override public void onOpen(ServerHandshake h) { send("{\"cmd\":\"login\"}"); }
            @Override public void onMessage(String m) {
                try {
                    JSONObject o = new JSONObject(m);
                    if (o.optString("cmd").equals("login")) {
                        send("{\"cmd\":\"register\",\"roomid\":\"room1\",\"roomKey\":\"key1\",\"user\":\"robot\"}");
                    }
                    robot.add(o);
                } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public void onClose(int c, String r, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        assertTrue(peer.connectBlocking());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, XRTC.class).putExtra("json", "{\"cmd\":\"chatroom\",\"roomid\":\"room1\",\"roomKey\":\"key1\","
                + "\"room_server\":\"" + server.url() + "\",\"turn_server\":\"turn:127.0.0.1:3478\"}");
        controller = Robolectric.buildActivity(XRTC.class, intent).setup();
        for (int i = 0; i < 100 && XPC.xpc_size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, XPC.xpc_size());

        controller.get().data_channel_send("cmd", "move", "move", 0.5, "turn", 0);
        JSONObject got;
        do {
            got = robot.poll(5, TimeUnit.SECONDS);
        } while (got != null && !got.optString("cmd").equals("data"));
        assertEquals("move", new JSONObject(got.getString("msg")).getString("cmd"));
        peer.closeBlocking();
    }
}
