/*
 * Reads the whole local file into memory, sends it Base64-encoded with fname and fpath as one JSON
 * ftp_upload frame when the socket opens, logs the first reply and then closes. Both methods lock
 * the class and share the static conn. Errors are only logged, so the caller learns neither
 * success nor failure.
 */
package com.my.api.ws;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.my.api.tool.Tool2;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Uploads a local file to the room server's file store over its own WebSocket. One upload at a
 * time: a new upload or finish() closes the previous connection.
 */
public class ConnFTP {
    static final String TAG = "xxx_ConnFTP";
    static WebSocketClient conn;

    public static synchronized void ftp_upload(Context ctx, String server, String local_fname, String fname, String fpath) {
        finish();
        byte[] bin = Tool2.file_read(local_fname);
        // A null read ends the call with no socket opened, after the previous one has already been
        // closed.
        if (bin == null) return;
        final String msg = Tool2.arr_obj("cmd", "ftp_upload", "fname", fname, "fpath", fpath,
                "data", Base64.encodeToString(bin, Base64.NO_WRAP)).toString();
        try {
            // The http prefix becomes ws, and https becomes wss.
            conn = new WebSocketClient(new URI(server.replaceFirst("^http", "ws"))) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    send(msg);
                }

                @Override
                public void onMessage(String message) {
                    Log.d(TAG, "ftp_upload: " + message);
                    close();
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "ftp_upload " + fname, e);
                }
            };
            // connect() returns at once; the upload runs on the client's own thread after the lock
            // is released.
            conn.connect();
        } catch (Exception e) {
            Log.e(TAG, "ftp_upload " + server, e);
        }
    }

    public static synchronized void finish() {
        if (conn != null) conn.close();
        conn = null;
    }
}
