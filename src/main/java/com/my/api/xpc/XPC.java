/*
 * Static state serves the whole process: init stores the context, screen size, callback, capture
 * intent and TURN entry, then ws_init connects, and the socket sends login on open and hands every
 * text frame to ws_recv. ws_recv dispatches on the cmd field, keeps peers in step with join and
 * leave, counts incoming data, and writes or serves Base64 files; other commands reach on_cmd. The
 * peers and ftp_recv_names maps are guarded by the class lock, while UI callbacks run outside it.
 */
package com.my.api.xpc;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.my.api.tool.Tool2;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

/**
 * The call engine. One WebSocket to the room server carries login, room registration, the peers'
 * join and leave events and every peer's data channel; one XPC object stands for each peer in the
 * room. Media is drawn by org.webrtc renderers handed out by the UI.
 */
public class XPC {
    static final String TAG = "xxx_XPC";

    public interface UICallback {
        void on_ws_open(String url);

        void on_user_register(String user, String errorCode, String message);

        void on_user_login(String user);

        void on_user_register_error(String user, String errorCode, String message);

        SurfaceViewRenderer on_add_stream(String user);

        void on_remove_stream(String user, SurfaceViewRenderer surfaceViewRenderer);

        void on_data_open(String user);

        void on_data_recv(String msg);

        void on_stats(String stats);

        void on_cmd(JSONObject obj);

        void on_ws_close();

        void on_ws_error();
    }

    static Context ctx;
    static UICallback ui;
    static WebSocketClient ws;
    static String my_user = "";
    /**
     * LinkedHashMap keeps join order for xpc_peers; a repeated join by the same user replaces the
     * entry with no on_remove_stream for the old renderer.
     */
    static final Map<String, XPC> peers = new LinkedHashMap<>();
    /**
     * Remote name to local path, filled by wsftp_recv and removed when the matching wsftp arrives.
     */
    static final Map<String, String> ftp_recv_names = new HashMap<>();
    static final List<SurfaceViewRenderer> sv_list = new ArrayList<>();
    static SurfaceViewRenderer sv_local;
    static PeerConnection.IceServer ice;
    static Intent capture_intent;
    static int screen_w, screen_h;
    static int max_w = 1920, max_h = 1080;
    static boolean auto_detect_resolution = true;
    static boolean camera_on = true;
    static boolean front_camera = true;
    static int voice_volume = -1;

    final String user;
    SurfaceViewRenderer sv;
    /**
     * Data messages this peer sent via data_channel_send and received via ws_recv, shown by
     * stats().
     */
    int sent, recv;

    XPC(String user) {
        this.user = user;
    }

    /**
     * ui is set before ws_init because onOpen and ws_recv report through it.
     */
    public static void init(Context context, int w, int h, String room_server, String turn_server, UICallback callback, Intent captureIntent) {
        ctx = context.getApplicationContext();
        screen_w = w;
        screen_h = h;
        ui = callback;
        capture_intent = captureIntent;
        ice_server(turn_server);
        ws_init(context, room_server);
    }

    /**
     * Peers are dropped without on_remove_stream; ws_fin runs while ui is still set, but its close
     * isn't reported since ws is already null.
     */
    public static void fin() {
        xpc_fin();
        ws_fin();
        ui = null;
        sv_list.clear();
        sv_local = null;
    }

    public static synchronized void xpc_fin() {
        peers.clear();
    }

    public static void ice_server(String turn_server) {
        ice = new PeerConnection.IceServer(turn_server);
    }

    public static synchronized void ws_init(Context context, String room_server) {
        ctx = context.getApplicationContext();
        // Closes any earlier socket first; ws_fin nulls ws before closing it, so that socket's
        // onClose and onError fail the ws == this test and stay silent.
        ws_fin();
        try {
            final String url = room_server.replaceFirst("^http", "ws");
            ws = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    if (ui != null) ui.on_ws_open(getURI().getHost());
                    // Login goes out on every open, reconnects included; the server's login reply
                    // sets my_user.
                    send(Tool2.arr_obj("cmd", "login").toString());
                }

                @Override
                public void onMessage(String message) {
                    ws_recv(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.d(TAG, "ws close " + code + " " + reason);
                    // A close that ws_fin asked for is no news to the UI.
                    if (ws == this && ui != null) ui.on_ws_close();
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "ws error " + url, e);
                    if (ws == this && ui != null) ui.on_ws_error();
                }
            };
            ws.connect();
        } catch (Exception e) {
            Log.e(TAG, "ws_init " + room_server, e);
            // A malformed URI lands here before ws is assigned, so ws stays null and later sends
            // return false.
            if (ui != null) ui.on_ws_error();
        }
    }

    public static synchronized void ws_fin() {
        WebSocketClient old = ws;
        ws = null;
        if (old != null) old.close();
    }

    public static void ws_send(Object... pairs) {
        ws_send(Tool2.arr_obj(pairs).toString());
    }

    static boolean ws_send(String msg) {
        // ws is read once into a local so a concurrent ws_fin can't null it between the check and
        // the send; with no open socket the message is dropped, not queued.
        WebSocketClient w = ws;
        if (w == null || !w.isOpen()) return false;
        w.send(msg);
        return true;
    }

    static void ws_recv(String message) {
        UICallback cb = ui;
        // After fin() clears ui every message is ignored, file writes included.
        if (cb == null) return;
        try {
            JSONObject obj = new JSONObject(message);
            String cmd = obj.optString("cmd", "");
            String user = obj.optString("user", "");
            switch (cmd) {
                case "login":
                    my_user = user;
                    cb.on_user_login(user);
                    break;
                case "register": {
                    // errorCode defaults to "0", so a register reply without one counts as
                    // success.
                    String errorCode = obj.optString("errorCode", "0");
                    String msg = obj.optString("message", "");
                    if ("0".equals(errorCode)) {
                        cb.on_user_register(user, errorCode, msg);
                    } else {
                        cb.on_user_register_error(user, errorCode, msg);
                    }
                    break;
                }
                case "join": {
                    // The lock covers only the map; on_add_stream and on_data_open run without it,
                    // and the returned renderer is kept on the peer for the later leave.
                    XPC xpc = new XPC(user);
                    synchronized (XPC.class) {
                        peers.put(user, xpc);
                    }
                    xpc.sv = cb.on_add_stream(user);
                    cb.on_data_open(user);
                    break;
                }
                case "leave": {
                    XPC xpc;
                    synchronized (XPC.class) {
                        xpc = peers.remove(user);
                    }
                    // A leave for an unknown user is ignored.
                    if (xpc != null) cb.on_remove_stream(user, xpc.sv);
                    break;
                }
                case "data": {
                    // Only a known sender's counter rises, but the text reaches the UI either way,
                    // without the sender's name.
                    XPC xpc = xpc_get(obj.optString("from", ""));
                    if (xpc != null) xpc.recv++;
                    cb.on_data_recv(obj.optString("msg", ""));
                    break;
                }
                case "wsftp": {
                    String fname = obj.optString("fname", "");
                    String local;
                    synchronized (XPC.class) {
                        local = ftp_recv_names.remove(fname);
                    }
                    // Without a matching wsftp_recv the file lands in the cache dir under the sent
                    // name: fname "a.png" gives cacheDir/a.png.
                    if (local == null) local = ctx.getCacheDir() + "/" + fname;
                    Tool2.file_write(local, Base64.decode(obj.optString("data", ""), Base64.NO_WRAP));
                    // The UI learns the written path through on_cmd as an ftp_recv_complete
                    // command.
                    cb.on_cmd(Tool2.arr_obj("cmd", "ftp_recv_complete", "fname", local));
                    break;
                }
                case "wsftp_get": {
                    String fname = obj.optString("fname", "");
                    File f = new File(ctx.getCacheDir(), fname);
                    // Requires the canonical path to lie strictly inside the cache dir, so "../x"
                    // or the cache dir itself is refused and the requester gets no reply.
                    if (!f.getCanonicalPath().startsWith(ctx.getCacheDir().getCanonicalPath() + File.separator)) break;
                    // Sent back to the requester named in from, under the same name; a failed send
                    // is ignored.
                    wsftp_send(obj.optString("from", ""), ctx.getCacheDir() + "/" + fname, fname, fname);
                    break;
                }
                default:
                    // Any other cmd, missing or empty included, goes to the UI as the whole JSON
                    // object.
                    cb.on_cmd(obj);
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON, or an exception from a callback, is logged and the message dropped.
            Log.e(TAG, "ws_recv " + message, e);
        }
    }

    public static synchronized String[] xpc_peers() {
        // A copy in join order, so callers may iterate while peers change.
        return peers.keySet().toArray(new String[0]);
    }

    public static synchronized XPC xpc_get(String user) {
        return peers.get(user);
    }

    public static synchronized int xpc_size() {
        return peers.size();
    }

    /**
     * The local renderer shows the camera; the others wait for remote streams.
     */
    public static void sv_init(SurfaceViewRenderer sv, boolean local) {
        if (local) {
            sv_local = sv;
        } else {
            // Renderers pile up here until fin() clears the list; adding one twice lists it twice.
            sv_list.add(sv);
        }
    }

    public static void setVoiceCallVolume(Context context, int volume) {
        voice_volume = volume;
    }

    public static void switchCamera() {
        front_camera = !front_camera;
    }

    public static void startCameraVideoCapturer() {
        camera_on = true;
    }

    public static void stopCameraVideoCapturer() {
        camera_on = false;
    }

    public static void setMaxDisplayResolution(int w, int h) {
        max_w = w;
        max_h = h;
    }

    public static void setAutoDetectResolution(boolean auto) {
        auto_detect_resolution = auto;
    }

    /**
     * Sends a local file to the peer through the room server. Returns true on error.
     */
    public static boolean wsftp_send(String peer, String local_fname, String remote, String svr_path) {
        byte[] bin = Tool2.file_read(local_fname);
        if (bin == null) return true;
        // false only means the frame was handed to an open socket, not that the peer received it.
        return !ws_send(Tool2.arr_obj("cmd", "wsftp", "to", peer, "from", my_user, "fname", remote,
                "fpath", svr_path, "data", Base64.encodeToString(bin, Base64.NO_WRAP)).toString());
    }

    /**
     * Asks the peer for a file; it arrives as "wsftp" and is written to local_fname. Returns true
     * on error.
     */
    public static boolean wsftp_recv(String peer, String remote, String local_fname) {
        synchronized (XPC.class) {
            // Stored before sending, so the mapping stays even if the send fails; a later request
            // for the same remote name overwrites it.
            ftp_recv_names.put(remote, local_fname);
        }
        return !ws_send(Tool2.arr_obj("cmd", "wsftp_get", "to", peer, "from", my_user, "fname", remote).toString());
    }

    public void stats() {
        WebSocketClient w = ws;
        // The state shown is the room-server socket's: CONNECTED while open, else FAILED.
        String state = w != null && w.isOpen() ? "CONNECTED" : "FAILED";
        String stats = "*local " + my_user + "\n*remote " + user + "\nIceConnectionState " + state
                + "\nsent " + sent + " recv " + recv;
        UICallback cb = ui;
        if (cb != null) cb.on_stats(stats);
    }

    public void data_channel_send(String str) {
        // Relayed through the room server to this peer; sent counts only frames handed to an open
        // socket.
        if (ws_send(Tool2.arr_obj("cmd", "data", "to", user, "from", my_user, "msg", str).toString())) {
            sent++;
        }
    }
}
