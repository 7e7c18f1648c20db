// Stand-in for the video-call room server that XPC joins: login, room register, join/leave, and relay of data-channel and file messages between the peers of a room. Loopback only.
package com.my.api.xpc;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public class RoomServer extends WebSocketServer {
    static class Member {
        String user;
        String roomid;
    }

    /** The stand-in room servers running on this machine, by url. */
    private static final Map<String, RoomServer> RUNNING = new ConcurrentHashMap<>();

    private final Map<String, String> roomKeys = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger users = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);

    public RoomServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public RoomServer startAndWait() throws InterruptedException {
        start();
        started.await();
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** The stand-in room server running at url, or null. */
    public static RoomServer at(String url) {
        return RUNNING.get(url);
    }

    /** Opens a room that peers may register to with its key. */
    public void openRoom(String roomid, String roomKey) {
        roomKeys.put(roomid, roomKey);
    }

    public byte[] uploadedFile(String fpath) {
        return files.get(fpath);
    }

    @Override
    public void onStart() {
        RUNNING.put(url(), this);
        started.countDown();
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        RUNNING.remove(url(), this);
        super.stop(timeout);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Member());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Member me = conn.getAttachment();
        JSONObject obj;
        try {
            obj = new JSONObject(message);
            String cmd = obj.optString("cmd");
            switch (cmd) {
                case "login":
                    me.user = "user" + users.incrementAndGet();
                    conn.send(new JSONObject().put("cmd", "login").put("user", me.user).toString());
                    break;
                case "register": {
                    String roomid = obj.optString("roomid");
                    String key = roomKeys.get(roomid);
                    boolean ok = key != null && key.equals(obj.optString("roomKey")) && me.user != null;
                    conn.send(new JSONObject().put("cmd", "register").put("user", me.user)
                        .put("errorCode", ok ? "0" : "403").put("message", ok ? "ok" : "no such room or key").toString());
                    if (!ok) break;
                    List<WebSocket> others = members(roomid);
                    me.roomid = roomid;
                    for (WebSocket other : others) {
                        Member m = other.getAttachment();
                        conn.send(new JSONObject().put("cmd", "join").put("user", m.user).toString());
                        other.send(new JSONObject().put("cmd", "join").put("user", me.user).toString());
                    }
                    break;
                }
                case "ftp_upload":
                    files.put(obj.optString("fpath"), java.util.Base64.getDecoder().decode(obj.optString("data")));
                    conn.send(new JSONObject().put("cmd", "ftp_upload").put("errorCode", "0").toString());
                    break;
                default:
                    // data, wsftp, wsftp_get: relayed to the named peer of the same room
                    for (WebSocket other : members(me.roomid)) {
                        Member m = other.getAttachment();
                        if (m.user.equals(obj.optString("to"))) {
                            other.send(obj.put("from", me.user).toString());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            conn.close(1003, "bad message");
        }
    }

    private List<WebSocket> members(String roomid) {
        List<WebSocket> list = new ArrayList<>();
        if (roomid == null) return list;
        for (WebSocket c : getConnections()) {
            Member m = c.getAttachment();
            if (m != null && roomid.equals(m.roomid)) list.add(c);
        }
        return list;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member me = conn.getAttachment();
        if (me == null || me.roomid == null) return;
        String roomid = me.roomid;
        me.roomid = null;
        String leave = "{\"cmd\":\"leave\",\"user\":" + JSONObject.quote(me.user) + "}";
        for (WebSocket other : members(roomid)) {
            other.send(leave);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
