/*
 * Finds peers on the local Wi-Fi network with UDP broadcast probes and answers probes from other
 * devices. A socket-holder thread binds one UDP socket on a free port in the discovery range and
 * reports readiness through SocketCallback. That callback starts a broadcast thread, which sends a
 * "probe" JSON packet to the Wi-Fi broadcast address across ports 7151–7200 in repeated rounds.
 * Each datagram received is parsed as JSON. A "probe" from another device gets a "probe_ack"
 * describing this device, and a "probe_ack" that arrives while scanning is republished as a local
 * broadcast intent. On a "robot" device the socket thread starts at initialization and outlives
 * stopScan so it keeps answering probes; on other devices it lives only between startScan and
 * stopScan.
 */
package com.braririo.lib.net.core.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Scanner;
import com.braririo.lib.net.utils.DeviceUtil;
import com.braririo.lib.net.utils.SystemPropertyUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mIsScanning and the two thread references are read and written from the caller's thread, the
 * socket-holder thread and the broadcast thread.
 */
public class WifiScanner extends Scanner {
    private static final String TAG = "WifiScanner";

    public static final String PAYLOAD_PARAM_PEER_NAME = "peer_name";
    public static final String PAYLOAD_PARAM_PEER_SERIAL = "peer_serial";
    public static final String PAYLOAD_PARAM_PEER_ADDRESS = "peer_address";
    public static final String PAYLOAD_PARAM_PEER_PORT = "peer_port";
    public static final String PAYLOAD_PARAM_PEER_DEVICE_MODEL = "device_model";
    public static final String PAYLOAD_PARAM_PEER_EXTRA = "peer_extra";
    public static final String PAYLOAD_PARAM_TRANSPORT_TYPE = "type";
    public static final String PAYLOAD_PARAM_PEER_INFO = "peer_info";
    public static final String PAYLOAD_PARAM_PEER_DEVICE_TYPE = "device_type";

    /**
     * The value sent under this key is mSelfConnectorPort, not the UDP socket's port.
     */
    public static final String PAYLOAD_PARAM_PEER_CONNECTOR_IDENTITY = "peer_connector_port";
    public static final String PAYLOAD_PARAM_PEER_DEVICE_SKU = "peer_sku";

    @Deprecated
    private static final String PAYLOAD_PARAM_WIFI_PORT = "peer_wifi_port";

    public static final String PAYLOAD_PARAM_COMMAND = "cmd";

    /**
     * Milliseconds that sendData sleeps after each packet.
     */
    private static final int BROADCAST_PERIOD = 60;

    /**
     * One broadcast round makes this many passes over the priority ports. With 10 passes, 10 sends
     * to 7151 and 2 to 7152 per pass, plus 48 sends to 7153–7200, a round is 168 packets, about 10
     * seconds at 60 ms each.
     */
    private static final int BROADCAST_PRIORITY_MAX_TIMES = 10;
    private static final int BROADCAST_PRIORITY_PORT_RETRY_COUNT = 10;
    /**
     * Ports below BROADCAST_PORT_START + 2, so 7151 and 7152, are the priority ports.
     */
    private static final int BROADCAST_PRIORITY_PORT_INDEX = 2;

    /**
     * Set by startScan, and cleared by stopScan and onCloseSocket. It decides whether a ready
     * socket starts broadcasting and whether a probe_ack is forwarded.
     */
    private boolean mIsScanning = false;

    /**
     * Decimal string advertised in probe_ack replies, defaulting to WifiConnector.DEFAULT_PORT.
     */
    private String mSelfConnectorPort = Integer.toString(WifiConnector.DEFAULT_PORT);

    private UdpSocketHolderThread mSocketHolderThread;
    private BroadcastThread mBroadcastThread;

    /**
     * Every entry is copied into the peer_extra object of each probe_ack reply.
     */
    private ConnectParams mParams = null;

    /**
     * Placeholder for the address field in replies. A receiver overwrites peer_address with the
     * datagram's real source address.
     */
    private static final String DEFAULT_EMPTY_ADDRESS = "0.0.0.0";
    /** An empty string is a default value */
    private static final String DEFAULT_IDENTITY = "";

    private final Scanner.Callback mCallback;

    public WifiScanner(Context context, final Scanner.Callback callback) {
        super(context, WifiScanner.class.getName());
        mCallback = callback;
    }

    @Override
    public void onInitialize() {
        // Only a robot opens its socket here, so it answers probes before any scan starts.
        if("robot".equals(mDeviceType)) {
            mSocketHolderThread = new UdpSocketHolderThread();
            mSocketHolderThread.setSocketCallback(mSocketCallback);
            mSocketHolderThread.start();
        }
    }

    @Override
    public void onDeinitialize() {
        // Stopping the scan first ends the broadcast thread. The robot's socket thread, which
        // stopScan keeps, is then released here.
        stopScan();

        if(mSocketHolderThread != null) {
            mSocketHolderThread.terminate();
            mSocketHolderThread = null;
        }
    }

    @Override
    public void setScanParam(ConnectParams params) {
        // A null params keeps the previous port and extras unchanged.
        if(params == null)
            return;

        // A missing or empty "port" falls back to the default, and the key is removed so it isn't
        // echoed in peer_extra. A non-empty port stays in params and so also appears in
        // peer_extra.
        mSelfConnectorPort = params.getParam("port");
        if (TextUtils.isEmpty(mSelfConnectorPort)) {
            mSelfConnectorPort =  Integer.toString(WifiConnector.DEFAULT_PORT);
            params.removeParam("port");
        }

        mParams = params;
    }

    @Override
    public void startScan(ConnectParams params) {
        // Restarting goes through stopScan, which on non-robot devices also drops the socket
        // thread, so a new one is created below.
        if(mIsScanning) {
            stopScan();
        }
        setScanParam(params);
        mIsScanning = true;

        // A new socket thread starts broadcasting later, from onSocketReady, once it is bound. A
        // robot's existing, already bound socket won't call onSocketReady again, so broadcasting
        // starts directly.
        if(mSocketHolderThread == null) {
            mSocketHolderThread = new UdpSocketHolderThread();
            mSocketHolderThread.setSocketCallback(mSocketCallback);
            mSocketHolderThread.start();
        } else if(mBroadcastThread == null && mSocketHolderThread.mSocket != null) {
            mBroadcastThread = new BroadcastThread();
            mBroadcastThread.setBroadcastListener(mBroadcastListener);
            mBroadcastThread.start();
        }
    }

    @Override
    public void stopScan() {
        // Repeated calls do nothing until the next startScan.
        if (!mIsScanning) {
            return;
        }
        mIsScanning = false;

        if(mBroadcastThread != null) {
            mBroadcastThread.terminate();
            mBroadcastThread = null;
        }

        // A robot keeps its socket thread so it can go on replying to probes.
        if(!"robot".equals(mDeviceType) && mSocketHolderThread != null) {
            Log.v(TAG, "Releasing mSocketHolderThread");
            mSocketHolderThread.terminate();
            mSocketHolderThread = null;
        }
    }

    /**
     * Every method here runs on the socket-holder thread.
     */
    private final SocketCallback mSocketCallback = new SocketCallback() {
        @Override
        public void onSocketReady(DatagramSocket socket) {
            // The null check keeps a second broadcaster from starting if startScan already created
            // one.
            if(mIsScanning && mBroadcastThread == null) {
                mBroadcastThread = new BroadcastThread();
                mBroadcastThread.setBroadcastListener(mBroadcastListener);
                mBroadcastThread.start();
            }
        }

        @Override
        public void onCloseSocket() {
            // Each socket close reaches here, including one begun by terminate(), so scanning
            // stops and both threads are released. A repeated terminate on the holder finds
            // mSocket already null and does no more.
            mIsScanning = false;

            if (mBroadcastThread != null) {
                mBroadcastThread.terminate();
                mBroadcastThread = null;
            }
            if (mSocketHolderThread != null) {
                mSocketHolderThread.terminate();
                mSocketHolderThread = null;
            }
        }

        @Override
        public void onReceivePacket(DatagramPacket packet) {
            // The sender's real address and port replace any peer_address or peer_port in its
            // payload.
            String address = packet.getAddress().getHostAddress();
            int port = packet.getPort();
            try {
                // Decodes only the received length with the platform charset. A datagram over the
                // 2000-byte receive buffer is cut short and will usually fail to parse.
                String content = new String(packet.getData(), 0, packet.getLength());
                Log.v(TAG, "handlePacket: data=" + content);
                JSONObject details = new JSONObject(content);
                details.put(PAYLOAD_PARAM_PEER_ADDRESS, address);
                details.put(PAYLOAD_PARAM_PEER_PORT, port);

                // The null fallback makes a missing "cmd" key return null.
                String cmd = details.optString(PAYLOAD_PARAM_COMMAND, null);
                if(cmd == null) {
                    Log.w(TAG, "handlePacket: cmd is null");
                    return;
                }

                if("probe".equals(cmd)) {
                    // Devices broadcast into the same port range they listen on, so this device
                    // hears its own probe. Any peer reporting the same device name is ignored as
                    // well.
                    if (TextUtils.equals(details.optString(PAYLOAD_PARAM_PEER_NAME, DEFAULT_IDENTITY), getMyName())) {
                        // ignore the probe came from myself
                        Log.d(TAG, "replyProbe: ignore the scan packet sent by self");
                        return;
                    }
                    replyProbe(address, port);
                } else if("probe_ack".equals(cmd)) {
                    // getString throws if peer_name is missing, so such a probe_ack falls into the
                    // catch and is never forwarded.
                    Log.v(TAG, "handlePacket: start broadcast: address=" + address + ", port=" + port
                            + ", peer_name=" + details.getString(PAYLOAD_PARAM_PEER_NAME)
                            + ", device_model=" + (details.has(PAYLOAD_PARAM_PEER_DEVICE_MODEL) ? details.getString(PAYLOAD_PARAM_PEER_DEVICE_MODEL) : ""));

                    // A probe_ack arriving after stopScan, for example on a robot that keeps its
                    // socket, is dropped.
                    if(mIsScanning) {
                        Intent intent = new Intent();
                        intent.setAction("com.braririo.lib.net.scan.action.ACTION_FOUND");
                        // The extras carry the transport index and the peer JSON, with the source
                        // address and port already filled in.
                        intent.putExtra(PAYLOAD_PARAM_TRANSPORT_TYPE, TransportType.toIndex(TransportType.Wifi));
                        intent.putExtra(PAYLOAD_PARAM_PEER_INFO, details.toString());
                        LocalBroadcastManager.getInstance(mWeakContext.get()).sendBroadcast(intent);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "handlePacket: failed to process payload parameters", e);
            }
        }
    };

    /**
     * Called on the socket thread. Being synchronized, only one reply is built and sent at a time
     * per scanner.
     */
    private synchronized void replyProbe(String address, int port) {
        JSONObject content = new JSONObject();
        try {
            content.put(PAYLOAD_PARAM_COMMAND, "probe_ack");
            content.put(PAYLOAD_PARAM_PEER_NAME, getMyName());
            content.put(PAYLOAD_PARAM_PEER_DEVICE_MODEL, getDeviceModel());
            content.put(PAYLOAD_PARAM_PEER_ADDRESS, DEFAULT_EMPTY_ADDRESS);
            // Checked before the socket's local port is read below.
            if (mSocketHolderThread == null || mSocketHolderThread.mSocket == null) {
                Log.e(TAG, "replyProbe: failed due to socket was null, socket might disconnected, ignore this replyProbe (" + address + ":" + port + ")");
                return;
            }
            // Reports the bound UDP port, so the peer can reply straight to this socket.
            content.put(PAYLOAD_PARAM_PEER_PORT, mSocketHolderThread.mSocket.getLocalPort());
            content.put(PAYLOAD_PARAM_PEER_SERIAL, Build.SERIAL);
            content.put(PAYLOAD_PARAM_PEER_DEVICE_TYPE, mDeviceType);
            content.put(PAYLOAD_PARAM_PEER_CONNECTOR_IDENTITY, mSelfConnectorPort);
            content.put(PAYLOAD_PARAM_PEER_DEVICE_SKU, getDeviceSku());

            // Each value is stored as a string, including "port" when the caller supplied one.
            if(mParams != null) {
                JSONObject extra = new JSONObject();
                for (Map.Entry<String, String> entry : mParams.getMap().entrySet()) {
                    extra.put(entry.getKey(), entry.getValue());
                }
                content.put(PAYLOAD_PARAM_PEER_EXTRA, extra);
            }

            Log.v(TAG, "replyProbe: response=" + content.toString());

            // Checked again because stopScan or onCloseSocket on another thread can clear the
            // field.
            if (mSocketHolderThread != null) {
                byte[] data = content.toString().getBytes();
                mSocketHolderThread.send(data, address, port);
            }
        } catch (JSONException e) {
            Log.e(TAG, "replyProbe: failed to wrap the response parameters", e);
        }
    }

    /**
     * Runs on the broadcast thread; each call is one full round.
     */
    private BroadcastListener mBroadcastListener = new BroadcastListener() {
        @Override
        public void onBroadcast(String broadcastAddress, byte[] data) {
            // Trace: the pass count starts at 10. Reaching 7153 lowers it to 9 and restarts at
            // 7151, and so on. On the tenth arrival it hits 0, and 7153 and every later port
            // (where it goes below 0) get one send each.
            int totalRetry = BROADCAST_PRIORITY_MAX_TIMES;
            for (int port = UdpSocketHolderThread.BROADCAST_PORT_START; port <= UdpSocketHolderThread.BROADCAST_PORT_END; port++)  {
                // stopScan and onCloseSocket clear this field after terminate, so checking before
                // each port ends a round early.
                if (mBroadcastThread == null) return; // broadcast canceled

                if (port < UdpSocketHolderThread.BROADCAST_PORT_START + BROADCAST_PRIORITY_PORT_INDEX) {
                    // Only the first port gets BROADCAST_PRIORITY_PORT_RETRY_COUNT (10) sends;
                    // 7152 gets a fixed 2.
                    int retryCount = port > UdpSocketHolderThread.BROADCAST_PORT_START ? 2 : BROADCAST_PRIORITY_PORT_RETRY_COUNT;
                    // in priority ports, each port will retry retryCount times
                    int retry = 0;
                    while (retry < retryCount) {
                        if (!sendData(data, broadcastAddress, port)) return;
                        retry++;
                    }
                } else {
                    // Setting port to one below the start makes the loop's increment resume at
                    // 7151.
                    if (--totalRetry <= 0) {
                        // no more retries
                        if (!sendData(data, broadcastAddress, port)) return;
                    }else {
                        // retry all ports from beginning
                        port = UdpSocketHolderThread.BROADCAST_PORT_START - 1; // port will be increased by loop control
                    }
                }
            }
        }

        private boolean sendData(byte[] data, String broadcastAddress, int port) {
            // Returns false once the socket thread is released, which ends the round.
            if (mSocketHolderThread == null) return false;
            mSocketHolderThread.send(data, broadcastAddress, port);
            try {
                Thread.sleep(BROADCAST_PERIOD); // pause between packets
            }catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return false;
            }
            return true;
        }
    };

    /**
     * The same name identifies this device in probes and is used to ignore its own probes.
     */
    private String getMyName() {
        return DeviceUtil.getDeviceName(getContext());
    }

    private static String getDeviceModel() {
        // The second argument is the fallback passed when the property is not read.
        return new SystemPropertyUtil().get("ro.nuwa.product.name", "error");
    }

    private static String getDeviceSku() {
        return new SystemPropertyUtil().get("ro.product.sku", "generic_cn");
    }

    /**
     * Loops full broadcast rounds with a short random pause between them until terminated.
     */
    private class BroadcastThread extends Thread {
        /**
         * Bounds in milliseconds for the pause between rounds.
         */
        static final int MIN_SLEEP_TIME = 50;
        static final int MAX_SLEEP_TIME = 300;
        BroadcastListener mBroadcastListener;
        /**
         * Volatile so a terminate() from another thread is seen by the loop.
         */
        volatile boolean mIsTerminated = false;

        /**
         * Clearing the listener makes broadcast() skip sending, and the interrupt wakes a pending
         * sleep.
         */
        void terminate() {
            mIsTerminated = true;
            mBroadcastListener = null;
            interrupt();
        }

        @Override
        public void run() {
            Log.d(TAG, "Broadcast thread starts...");
            try {
                // Built once per thread. A null socket thread or socket here raises
                // NullPointerException, which is caught, so the thread just exits.
                JSONObject packet = new JSONObject();
                packet.put(PAYLOAD_PARAM_COMMAND, "probe");
                packet.put(PAYLOAD_PARAM_PEER_NAME, getMyName());
                packet.put(PAYLOAD_PARAM_PEER_DEVICE_MODEL, getDeviceModel());
                packet.put(PAYLOAD_PARAM_PEER_PORT, mSocketHolderThread.mSocket.getLocalPort());

                for (;;) {
                    Log.v(TAG, "BroadcastThread: time=" + System.currentTimeMillis());
                    if (mIsTerminated) return;
                    broadcast(packet);
                    Thread.sleep(nextRandomSleepTime());
                }
            } catch (JSONException | NullPointerException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                Log.d(TAG, "Broadcast thread exits...");
            }
        }

        void setBroadcastListener(BroadcastListener listener) {
            mBroadcastListener = listener;
        }

        private void broadcast(JSONObject packetObject) {
            try {
                // A SocketException from looking up the broadcast address skips only this round;
                // the loop continues.
                String broadcastAddress = DeviceUtil.getWifiBroadcastAddress();

                byte[] data = packetObject.toString().getBytes();
                if(mBroadcastListener != null) {
                    mBroadcastListener.onBroadcast(broadcastAddress, data);
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        /**
         * Math.random() is in [0, 1), so st is 0–299. For example 0.1 gives 30, which is raised to
         * 50, so pauses run 50–299 ms.
         */
        private int nextRandomSleepTime() {
            int st = (int)(Math.random() * MAX_SLEEP_TIME);
            return st < MIN_SLEEP_TIME ? MIN_SLEEP_TIME : st;
        }
    }

    /**
     * Holds the UDP socket in its own thread and receives packets on it
     */
    static public class UdpSocketHolderThread extends Thread {
        /**
         * Broadcasts always target this fixed range.
         */
        public static final int BROADCAST_PORT_START = 7151;
        public static final int BROADCAST_PORT_END = 7200;
        /**
         * Mutable range that run() searches for a free port to bind, defaulting to the broadcast
         * range.
         */
        public static int DISCOVERY_PORT_START = BROADCAST_PORT_START;
        public static int DISCOVERY_PORT_END = BROADCAST_PORT_END;
        /**
         * Read by other threads for send and getLocalPort. Null once closed.
         */
        volatile DatagramSocket mSocket;
        SocketCallback mSocketCallback;
        volatile boolean mIsTerminated = false;
        /**
         * Once set it is never cleared, so each thread instance closes its socket and fires
         * onCloseSocket at most once.
         */
        volatile boolean mSocketClosing = false;

        /**
         * Closing the socket is what unblocks a receive() in run, since interrupt does not wake a
         * blocking DatagramSocket receive.
         */
        void terminate() {
            mIsTerminated = true;
            closeSocket();
            mSocketCallback = null;
            interrupt();
        }

        @Override
        public void run() {
            Log.d(TAG, "Socket holder thread starts...");
            try {
                // The socket is created unbound so SO_REUSEADDR and broadcast can be set before
                // bind, when reuse takes effect.
                int port = DeviceUtil.findAvailablePort(DISCOVERY_PORT_START, DISCOVERY_PORT_END);
                try {
                    mSocket = new DatagramSocket(null);
                    mSocket.setReuseAddress(true);
                    mSocket.setBroadcast(true);
                    mSocket.bind(new InetSocketAddress(port));
                    Log.d(TAG, "search udp LocalAddress getAddress=" + mSocket.getLocalAddress().getAddress()+":"+port);
                } catch (SocketException e) {
                    Log.d(TAG, e.getMessage() );
                    throw e;
                }


                mSocket.setReuseAddress(true);
                mSocket.setBroadcast(true);

                // Runs on this thread and may start the broadcast thread.
                if(mSocketCallback != null) {
                    mSocketCallback.onSocketReady(mSocket);
                }

                // Ends once the socket is closed or the thread is terminated. Any receive error
                // leaves through the IOException handler instead.
                while (mSocket != null && !mSocket.isClosed() && !mIsTerminated) {
                    DatagramPacket packet = receive(mSocket);
                    if(packet == null) {
                        break;
                    }

                    if (mSocketCallback != null) {
                        mSocketCallback.onReceivePacket(packet);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Error occurred during receiving probes", e);

                closeSocket();
                if (mSocketCallback != null) {
                    mSocketCallback.onCloseSocket();
                }
            }
            Log.d(TAG, "Socket holder thread exits...");
        }

        /**
         * Synchronized with the mSocketClosing flag, so concurrent callers close the socket and
         * notify only once.
         */
        private synchronized void closeSocket() {
            if (mSocket != null) {
                Log.d(TAG, "closeSocket: close socket");
                if (mSocketClosing) return;
                mSocketClosing = true;
                mSocket.close();
                mSocket = null;
                if(mSocketCallback != null) {
                    mSocketCallback.onCloseSocket();
                }
            }
        }

        /**
         * Resolution and send failures are logged and swallowed, so callers such as sendData can't
         * tell a packet was lost.
         */
        void send(byte[] data, String address, int port) {
            try {
                InetAddress inetAddress = InetAddress.getByName(address);
                Log.d(TAG, "udpSend("+address+":"+port+")[" + data.length+"]" + new String(data, 0, data.length));
                DatagramPacket packet = new DatagramPacket(data, data.length, inetAddress, port);
                // After closeSocket, sends are skipped silently.
                if(mSocket != null) {
                    mSocket.send(packet);
                }
            } catch(IOException e) {
                Log.e(TAG, "Failed to send data via UDP", e);
            }
        }

        private DatagramPacket receive(DatagramSocket socket) throws IOException {
            // A fresh buffer for each packet means a packet handed to the callback never shares
            // storage with the next receive.
            byte[] buffer = new byte[2000];
            DatagramPacket packet = new DatagramPacket(buffer, 2000);

            socket.receive(packet);

            dumpPacketContent(packet);

            return packet;
        }

        /**
         * Logging only; the packet is not changed.
         */
        private void dumpPacketContent(DatagramPacket packet) {
            String address = packet.getAddress().getHostAddress();
            int port = packet.getPort();
            byte[] data = packet.getData();
            int length = packet.getLength();
            Log.v(TAG, "dumpPacketContent: (" + address + ":" + port + ")[" + length + "]" + new String(data, 0, length));
        }

        /**
         * run() reads the callback, so both call sites set it before start().
         */
        private void setSocketCallback(SocketCallback callback) {
            mSocketCallback = callback;
        }
    }

    /**
     * Called by BroadcastThread with the Wi-Fi broadcast address and the encoded probe packet.
     */
    public interface BroadcastListener {
        void onBroadcast(String address, byte[] data);
    }

    /**
     * Events from UdpSocketHolderThread, delivered on that thread.
     */
    public interface SocketCallback {
        void onSocketReady(DatagramSocket datagramSocket);
        void onCloseSocket();
        void onReceivePacket(DatagramPacket packet);
    }
}
