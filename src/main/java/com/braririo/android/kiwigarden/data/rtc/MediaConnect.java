/*
 * Carries media between this device and a remote peer over one of three paths, chosen per send in
 * sendMedia: a direct peer address, a STUN-routed address (both handed to StunManager), or a relay
 * WebSocket. Incoming relay frames arrive through mWebSocketCallback, are unpacked from the
 * length-prefixed layout built by attachParamsForRelayData, and are handed to the single
 * registered Callback as media type, timestamp and payload. init must supply a Context before
 * bindRelayServer can connect. The class is a process-wide singleton, so every caller shares the
 * same peer addresses, relay client and callback.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.content.Context;

import com.braririo.android.kiwigarden.data.MiboWebSocketClient;
import com.braririo.android.kiwigarden.data.stun.StunManager;
import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaConnect {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MediaConnect sInstance;

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static MediaConnect getInstance() {
        if (sInstance == null) {
            sInstance = new MediaConnect();
        }
        return sInstance;
    }

    /**
     * Held weakly so the singleton does not keep the Context alive; bindRelayServer gives up once
     * the Context has been collected.
     */
    private WeakReference<Context> mWeakContext;
    private MiboWebSocketClient mWebSocketClient;

    private Callback mCallback;
    /**
     * Set only by the WebSocket callbacks below; sendMedia uses it to decide whether the relay
     * path may be taken.
     */
    private boolean mRelayServerConnected;

    /**
     * A non-null value here selects the STUN-routed send path; setting it back to null turns that
     * path off.
     */
    String stun_peer_maddr = null;
    /**
     * A non-null value here selects the direct send path, which sendMedia tries before any other.
     */
    String peer_peer_maddr = null;

    private String mMappedAddress;

    private String mRelayToAddress;
    private String mRelayFromAddress;
    private String mLocalAddress;

    private boolean mStunApplied;
    private boolean mRelayApplied;

    private MediaConnect() { }

    public void init (Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    public void setCallback (Callback callback) {
        mCallback = callback;
    }

    /**
     * The same listener object is given to every MiboWebSocketClient that bindRelayServer creates,
     * so connection state always refers to the most recently bound client.
     */
    private final MiboWebSocketClient.Callback mWebSocketCallback = new MiboWebSocketClient.Callback() {
        @Override
        public void onConnect() {
            Logger.d("Connected to relay server");
            mRelayServerConnected = true;
        }

        @Override
        public void onDisconnect(int code, String reason, boolean remote) {
            Logger.d("Disconnected from relay server");
            mRelayServerConnected = false;
        }

        @Override
        public void onError(Throwable cause) {
            Logger.e("Error occurred", cause);
            mRelayServerConnected = false;
        }

        @Override
        public void onReceiveMessage(String msg) {
            Logger.v("receive msg: " + msg);
        }

        @Override
        public void onReceiveData(byte[] data) {
            // Layout: 2-byte param length, JSON params, 2-byte data length, data
            if (data == null || data.length < 2) {
                Logger.e("Malformed relay data");
                return;
            }

            // Example: the bytes 0x00 0x28 give pa_len = (0 << 8) | 40 = 40, so the JSON occupies
            // the next 40 bytes.
            int idx = 0;
            int pa_len = (0xff & data[idx++]);
            pa_len = (pa_len << 8 | (0xff & data[idx++]));
            // Beyond the JSON, two more bytes must remain for the data length. For a 1044-byte
            // frame with idx = 2, up to 1044 - 2 - 2 = 1040 bytes of JSON are accepted.
            if (pa_len > data.length - idx - 2) {
                Logger.e("Malformed relay data");
                return;
            }
            // Decoded with the platform default charset, the same one that getBytes uses on the
            // sending side.
            String pa = new String(data, idx, pa_len);

            idx += pa_len;
            JSONObject param;
            String media_type = "";
            long timestamp = 0;
            // If parsing fails, the frame is still delivered with media_type "" and timestamp 0,
            // and the receiver then matches no media case.
            try {
                param = new JSONObject(pa);
                media_type = param.optString("media_type", "");
                timestamp = param.optLong("timestamp");
            } catch (JSONException e) {
                Logger.e("Failed to parse param", e);
            }

            // idx now points just past the JSON, and the earlier check guarantees that these two
            // reads stay inside the array.
            int data_len = (0xff & data[idx++]);
            data_len = (data_len << 8 | (0xff & data[idx++]));
            if (data_len > data.length - idx) {
                Logger.e("Malformed relay data");
                return;
            }

            // A zero data length is delivered to the callback as null rather than as an empty
            // array.
            byte[] data_data = null;
            if (data_len > 0) {
                data_data = new byte[data_len];
                System.arraycopy(data, idx, data_data, 0, data_len);
            }

            if (mCallback != null) {
                mCallback.onReceiveData(media_type, timestamp, data_data);
            }
        }
    };

    public interface Callback {
        void onReceiveData (String mediaType, long timestamp, byte[] data);
    }

    /**
     * Passing null turns off the STUN-routed path without logging anything.
     */
    public void stun_peer_set (String maddr){
        stun_peer_maddr = maddr;
        if (stun_peer_maddr != null) {
            Logger.d("stun_peer_maddr=" + stun_peer_maddr);
        }
    }

    /**
     * Passing null makes sendMedia fall back to the STUN-routed or relay path.
     */
    public void peer_peer_set (String maddr){
        peer_peer_maddr = maddr;
        if (peer_peer_maddr != null) {
            Logger.d("peer_peer_maddr=" + peer_peer_maddr);
        }
    }

    /**
     * Each call builds a new client and replaces the field, and connect only starts the handshake;
     * mRelayServerConnected turns true later, in onConnect.
     */
    public void bindRelayServer (URI uri) {
        if (mWeakContext == null || mWeakContext.get() == null) {
            Logger.e("No available context");
            return;
        }

        Logger.v("Check uri: " + uri.toString());
        mWebSocketClient = new MiboWebSocketClient(mWeakContext.get(), uri, mWebSocketCallback);
        mWebSocketClient.connect();
    }

    /**
     * Unregisters from StunManager using this class's simple name as the key, then waits for the
     * relay socket to finish closing. An interrupt during that wait is only printed.
     */
    public void close () {
        StunManager.getInstance().removeCallback(MediaConnect.class.getSimpleName());

        try {
            if (mWebSocketClient != null) {
                mWebSocketClient.closeBlocking();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same defaults as the relay path, "" and 0, to media whose params are already
     * parsed, and forwards it to the same callback.
     */
    public void conn_recv_media_data(JSONObject params, byte[] data) {
        String media_type = params.optString("media_type", "");
        long timestamp = params.optLong("timestamp", 0);

        if (mCallback != null) {
            mCallback.onReceiveData(media_type, timestamp, data);
        }
    }

    /**
     * Tries the direct path, then the STUN-routed path, then the relay path. If no peer address is
     * set and the relay is not connected, the data is dropped without any log.
     */
    public void sendMedia(String media_type, byte[] data) {
        if (peer_peer_maddr != null) {
            Logger.v("(P2P) Send " + media_type + " (" + data.length + ") to " + peer_peer_maddr);
            StunManager.getInstance().sendDataP2p(peer_peer_maddr, media_type, data);
        } else if (stun_peer_maddr != null) {
            Logger.v("(TURN) Send " + media_type + " (" + data.length + ") to "+ stun_peer_maddr);
            StunManager.getInstance().sendData(stun_peer_maddr, media_type, data);
        } else if (mRelayServerConnected) {
            Logger.v("mWebSocketClient.send(data): " + data.length);
            byte[] params = attachParamsForRelayData(media_type, data);
            if (params != null) {
                // mRelayServerConnected becomes true only after bindRelayServer has created this
                // client, so the client is non-null here.
                mWebSocketClient.send(params);
            }
        }
    }

    /**
     * Builds [2-byte params length][params JSON][2-byte data length][data]; e.g. 40 bytes of JSON
     * and 1000 bytes of data give 2+40+2+1000 = 1044 bytes. Data longer than the 2-byte field can
     * hold gives null, so it is not sent cut short.
     */
    private byte[] attachParamsForRelayData (String mediaType, byte[] data) {
        if (data.length > 0xffff) {
            Logger.e("Media too long for the relay path: " + data.length);
            return null;
        }
        byte[] newData = null;
        try {
            final JSONObject params = new JSONObject();
            params.put("timestamp", System.currentTimeMillis());
            params.put("media_type", mediaType);

            // The JSON length always fits in the two-byte header, because the object holds only a
            // timestamp and the media type.
            byte[] pa = params.toString().getBytes();
            newData = new byte[pa.length + 2 + 2 + data.length];

            int idx = 0;
            newData[idx++] = (byte)((pa.length >> 8) & 0xff);
            newData[idx++] = (byte)((pa.length) & 0xff);
            System.arraycopy(pa, 0, newData, idx, pa.length);
            idx += pa.length;

            newData[idx++] = (byte)((data.length >> 8) & 0xff);
            newData[idx++] = (byte)((data.length) & 0xff);
            System.arraycopy(data, 0, newData, idx, data.length);
        } catch (JSONException e) {
            Logger.e("Failed to create params", e);
            newData = null;
        }

        return newData;
    }
}
