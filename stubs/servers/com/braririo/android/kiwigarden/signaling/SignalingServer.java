// Stand-in for the video-call signaling server: login of known users, presence lists, relay key and room details on a RoomServer running on this machine, and invite/accept/reject/cancel/stop/messages passed between logged-in clients. Loopback only.
package com.braririo.android.kiwigarden.signaling;

import com.my.api.xpc.RoomServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalingServer extends WebSocketServer {
    private final RoomServer roomServer;
    private final String turnServer;
    /** user name -> sha256 of the password */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** logged-in client id -> its connection */
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    /** Logins answered for each client id. */
    private final Map<String, Integer> logins = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    /** connections whose token the backend issued */
    private final Set<WebSocket> tokenChecked = ConcurrentHashMap.newKeySet();
    private Predicate<String> tokenCheck;

    /** With an SSL context the server speaks wss, else ws. */
    public SignalingServer(int port, SSLContext ssl, RoomServer roomServer, String turnServer) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        if (ssl != null) {
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        }
        this.roomServer = roomServer;
        this.turnServer = turnServer;
    }

    public SignalingServer startAndWait() throws InterruptedException {
        start();
        started.await();
        return this;
    }

    public void addAccount(String user, String password) {
        accounts.put(user, sha256(password));
    }

    /**
     * With a check of the backend's tokens, any user of a connection with an issued token logs in;
     * without it, only the accounts added here.
     */
    public void setTokenCheck(Predicate<String> tokenCheck) {
        this.tokenCheck = tokenCheck;
    }

    public boolean isOnline(String clientId) {
        return online.containsKey(clientId);
    }

    public int logins(String clientId) {
        return logins.getOrDefault(clientId, 0);
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = handshake.getResourceDescriptor();
        int at = query.indexOf("token=");
        if (at < 0) {
            conn.close(4003, "no token");
            return;
        }
        String token = query.substring(at + 6).split("&")[0];
        if (tokenCheck != null && tokenCheck.test(token)) {
            tokenChecked.add(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject obj = new JSONObject(message);
            String cmd = obj.optString("cmd");
            JSONObject data = obj.optJSONObject("data");
            if (data == null) data = new JSONObject();
            String me = conn.getAttachment();
            if (cmd.equals("login")) {
                login(conn, data);
                return;
            }
            if (me == null) {
                reply(conn, cmd, 300, new JSONObject());
                return;
            }
            switch (cmd) {
                case "logout":
                    leave(conn);
                    reply(conn, cmd, 0, new JSONObject());
                    break;
                case "get_contact_list":
                    reply(conn, cmd, 0, new JSONObject().put("v3list", onlineList()));
                    break;
                case "get_relay_key": {
                    // the room server the app names: its own, or one god mode typed in
                    String server = data.optString("server");
                    RoomServer room = RoomServer.at(server);
                    if (room == null) {
                        reply(conn, cmd, 50604, new JSONObject());
                        break;
                    }
                    String roomid = UUID.randomUUID().toString();
                    String roomKey = UUID.randomUUID().toString();
                    room.openRoom(roomid, roomKey);
                    reply(conn, cmd, 0, new JSONObject()
                        .put("relayKey", roomKey)
                        .put("targetServer", server)
                        .put("clients", onlineList())
                        .put("ver", "v3")
                        .put("v3_room_info", new JSONObject().put("roomid", roomid).put("roomKey", roomKey)));
                    break;
                }
                case "media_invite":
                case "media_accept":
                case "media_reject":
                case "media_cancel":
                case "media_stop":
                case "pass_message": {
                    WebSocket to = online.get(data.optString("to"));
                    if (to == null) {
                        reply(conn, cmd, 404, new JSONObject());
                    } else {
                        to.send(new JSONObject().put("cmd", cmd).put("data", data.put("from", me)).toString());
                    }
                    break;
                }
                default:
                    reply(conn, cmd, 0, new JSONObject());
                    break;
            }
        } catch (JSONException e) {
            conn.close(1003, "bad message");
        }
    }

    private void login(WebSocket conn, JSONObject data) throws JSONException {
        String user = data.optString("user");
        String password = accounts.get(user);
        String clientId = data.optString("clientId");
        boolean known = password != null && password.equals(data.optString("password"));
        if (!(known || tokenChecked.contains(conn)) || clientId.isEmpty()) {
            reply(conn, "login", 300, new JSONObject());
            return;
        }
        WebSocket old = online.put(clientId, conn);
        if (old != null && old != conn) {
            old.setAttachment(null);
            old.close(4001, "duplicate connection");
        }
        conn.setAttachment(clientId);
        logins.merge(clientId, 1, Integer::sum);
        reply(conn, "login", 0, new JSONObject()
            .put("v3list", onlineList())
            .put("v3RoomServer", new JSONArray().put(roomServer.url()))
            .put("v3TurnServer", new JSONArray().put(turnServer)));
        presence();
    }

    private JSONArray onlineList() {
        return new JSONArray(online.keySet());
    }

    private void presence() {
        String update = "{\"cmd\":\"update_contact_list\",\"data\":{\"v3list\":" + onlineList() + "}}";
        for (WebSocket c : online.values()) {
            c.send(update);
        }
    }

    private void reply(WebSocket conn, String cmd, int code, JSONObject data) throws JSONException {
        conn.send(new JSONObject().put("cmd", cmd).put("status", new JSONObject().put("code", code)).put("data", data).toString());
    }

    private void leave(WebSocket conn) {
        String clientId = conn.getAttachment();
        conn.setAttachment(null);
        if (clientId != null && online.remove(clientId, conn)) {
            presence();
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        tokenChecked.remove(conn);
        leave(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
