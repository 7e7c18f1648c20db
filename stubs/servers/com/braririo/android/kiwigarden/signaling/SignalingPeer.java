// Stand-in for the robot's signaling client: a second user that logs in to the SignalingServer and invites, accepts, rejects or cancels calls. Loopback only.
package com.braririo.android.kiwigarden.signaling;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalingPeer extends WebSocketClient {
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private final String user;
    private final String password;
    public final String clientId;

    public SignalingPeer(String url, String user, String password, String clientId) throws Exception {
        super(new URI(url + "?token=" + user));
        this.user = user;
        this.password = password;
        this.clientId = clientId;
    }

    /** Connects and logs in; returns the login reply. */
    public JSONObject login() throws Exception {
        connectBlocking();
        send("login", new JSONObject().put("user", user).put("password", SignalingServer.sha256(password))
            .put("clientId", clientId).put("ver", "v3"));
        return await("login");
    }

    public void send(String cmd, JSONObject data) throws JSONException {
        send(new JSONObject().put("cmd", cmd).put("data", data).toString());
    }

    /** Sends cmd to the client `to`, with the room of the invite when given. */
    public void call(String cmd, String to, JSONObject roomInfo) throws JSONException {
        JSONObject data = new JSONObject().put("from", clientId).put("to", to).put("ver", "v3");
        if (roomInfo != null) {
            data.put("relayKey", roomInfo.optString("roomKey")).put("v3_room_info", roomInfo.toString());
        }
        send(cmd, data);
    }

    /** The next message of this command, skipping others; null after 10 s. */
    public JSONObject await(String cmd) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        JSONObject obj;
        do {
            obj = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        } while (obj != null && !cmd.equals(obj.optString("cmd")));
        return obj;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        try {
            received.add(new JSONObject(message));
        } catch (JSONException e) {
            throw new IllegalStateException(message, e);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
