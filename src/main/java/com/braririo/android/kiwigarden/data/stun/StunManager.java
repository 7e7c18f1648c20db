/*
 * Runs a small STUN-style client over one UDP socket: it finds this device's public (mapped)
 * address through a server, answers and sends peer binding requests, and carries stream data
 * inside custom Route messages. init stores the server and calls start, which opens the socket on
 * a background thread, sends a Binding request and then loops on receive. Each datagram goes
 * through handleReceivedPacket, which walks the attributes into shared fields and then dispatches
 * by message type to the registered Callbacks or to the UdpStreamer. Outgoing stream chunks come
 * back from the UdpStreamer through onSendStream and leave as Route requests built by
 * StunPacket.Builder.
 */
package com.braririo.android.kiwigarden.data.stun;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.braririo.android.kiwigarden.data.MiboWebSocketClient;
import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Process-wide singleton; it listens to its own UdpStreamer so that outgoing chunks are wrapped as
 * Route messages and reassembled data reaches the callbacks.
 */
public class StunManager implements UdpStreamer.OnStreamDataListener {

    /**
     * Method codes; a full message type is a method ORed with a class value below, e.g. BINDING |
     * RESPONSE_SUCCESS = 0x0101.
     */
    static final int STUN_METHOD_BINDING = 0x0001;
    static final int STUN_METHOD_ALLOCATE = 0x0003;
    static final int STUN_METHOD_REFRESH = 0x0004;
    static final int STUN_METHOD_SEND = 0x0006;
    static final int STUN_METHOD_DATA = 0x0007;
    static final int STUN_METHOD_CREATE_PERMISSION = 0x0008;
    static final int STUN_METHOD_CHANNEL_BIND = 0x0009;
    static final int STUN_METHOD_ROUTE = 0x000A;
    static final int STUN_ATTRIBUTE_MAPPED_ADDRESS = 1;
    static final int STUN_ATTRIBUTE_RESPONSE_ORIGIN = 32811;
    static final int STUN_ATTRIBUTE_BANDWIDTH = 16;
    static final int STUN_ATTRIBUTE_ERROR_CODE = 9;
    static final int STUN_ATTRIBUTE_USERNAME = 6;
    static final int STUN_ATTRIBUTE_MESSAGE_INTEGRITY = 8;
    static final int STUN_ATTRIBUTE_CHANNEL_NUMBER = 12;
    static final int STUN_ATTRIBUTE_LIFETIME = 13;
    static final int STUN_ATTRIBUTE_XOR_PEER_ADDRESS = 18;
    static final int STUN_ATTRIBUTE_DATA = 19;
    /**
     * Class values occupy only bits 4 and 8 of the message type, as in the STUN message-type
     * layout.
     */
    static final int STUN_TYPE_REQUEST = 0x0000;
    static final int STUN_TYPE_INDICATION = 0x0010;
    static final int STUN_TYPE_RESPONSE_SUCCESS = 0x0100;
    static final int STUN_TYPE_RESPONSE_ERROR = 0x0110;
    static final int STUN_MAGIC_COOKIE = 0x2112A442;

    private static String toStunTypeName(int stunType) {
        // Masking with 0x0110 keeps only the class bits, e.g. 0x0101 & 0x0110 = 0x0100, which
        // gives "Response-Success".
        switch (stunType & 0x0110) {
            case STUN_TYPE_REQUEST:
                return "Request";
            case STUN_TYPE_INDICATION:
                return "Indication";
            case STUN_TYPE_RESPONSE_SUCCESS:
                return "Response-Success";
            case STUN_TYPE_RESPONSE_ERROR:
                return "Response-Error";
            default:
                return "?";
        }
    }

    private static String toStunMethodName(int stunMethod) {
        // Masking with 0xFEEF clears the two class bits so only the method remains, e.g. 0x0101 &
        // 0xFEEF = 0x0001, which gives "Binding".
        switch (stunMethod & 0xFEEF) {
            case STUN_METHOD_BINDING:
                return "Binding";
            case STUN_METHOD_ALLOCATE:
                return "Allocate";
            case STUN_METHOD_REFRESH:
                return "Refresh";
            case STUN_METHOD_SEND:
                return "Send";
            case STUN_METHOD_DATA:
                return "Data";
            case STUN_METHOD_CREATE_PERMISSION:
                return "Create-Permission";
            case STUN_METHOD_CHANNEL_BIND:
                return "Channel-Bind";
            case STUN_METHOD_ROUTE:
                return "Route";
            default:
                return "?";
        }
    }

    private static StunManager sInstance;

    private WeakReference<Context> mWeakContext;
    private MiboWebSocketClient mWebSocketClient;

    private String mServer;
    /**
     * Default port; start overwrites it with the port parsed from the server string.
     */
    private int mServerPort = 3478;

    private DatagramSocket mUdpSocket;
    private Thread mThread;
    private String mLocalIp;
    private int mLocalPort;
    private String mMappedAddress;
    private String mUserMappedAddress;
    private String mOriginMappedAddress;

    /**
     * Callbacks keyed by holder name, so adding a second one under the same name replaces the
     * first; the concurrent map lets the receive thread iterate while other threads add or remove.
     */
    private final Map<String, Callback> mCallbackMap = new ConcurrentHashMap<>();
    private UdpStreamer mUdpStreamer;

    /**
     * Payload of the last DATA attribute parsed; it stays set across packets and is read when a
     * Route message arrives.
     */
    private byte[] mAttributeData = null;
    private boolean bindingResponseSuccess = false;

    private StunManager() {
        mUdpStreamer = new UdpStreamer();
        mUdpStreamer.setOnSendDataListener(this);
    }

    /**
     * Lazily creates the single instance, locking only when none exists yet.
     */
    public static StunManager getInstance() {
        if (sInstance == null) {
            synchronized (StunManager.class) {
                if (sInstance == null) {
                    sInstance = new StunManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the WebSocket client, then does the same setup as the two-argument init.
     */
    public void init(Context context, String server, MiboWebSocketClient webSocketClient) {
        mWebSocketClient = webSocketClient;
        init(context, server);
    }

    /**
     * Server must be "host:port"; resets the binding flag so isBindingResponseSuccess reads false
     * until a new Binding success arrives.
     */
    public void init(Context context, String server) {
        mWeakContext = new WeakReference<>(context);
        mServer = server;
        bindingResponseSuccess = false;
        start();
    }

    public void deinit() {
        deinit(false);
    }

    /**
     * With clear set, every registered callback is dropped too; closing the socket makes a blocked
     * receive on the worker thread throw, which ends its loop.
     */
    public void deinit(boolean clear) {
        bindingResponseSuccess = false;
        if (clear) {
            mCallbackMap.clear();
        }
        if (mThread != null && mThread.isAlive() && !mThread.isInterrupted()) {
            mThread.interrupt();
        }
        if (mUdpSocket != null) {
            mUdpSocket.close();
        }
        mServer = null;
        mLocalIp = null;
        mLocalPort = 0;
        mMappedAddress = null;
        mUserMappedAddress = null;
        mOriginMappedAddress = null;
    }

    public void addCallback(String holderName, Callback callback) {
        mCallbackMap.put(holderName, callback);
    }

    public void removeCallback(String holderName) {
        mCallbackMap.remove(holderName);
    }

    /**
     * onOpen fires on a Binding success from the server, onBind on a binding exchange with a peer
     * (isRequest true when the peer asked), and onData for stream data passed up from the
     * UdpStreamer.
     */
    public interface Callback {
        void onOpen(String localAddress, String mappedAddress);

        void onBind(String address, boolean isRequest);

        void onData(JSONObject param, byte[] data);
    }

    /**
     * Any earlier socket is closed first so only the new thread's socket stays in use.
     */
    public void start() {
        if (mUdpSocket != null) {
            mUdpSocket.close();
        }
        mThread = new Thread(new Runnable() {
            DatagramSocket dSocket;

            @Override
            public void run() {
                try {
		    // A server string without ":" makes serverp[1] throw, which is caught below and ends
		    // the thread with only a log entry.
		    String serverp[] = mServer.split(":");
		    // Server name is resolved once here, so later comparisons in handleReceivedPacket use
		    // the numeric IP.
		    mServer = addressToIp(serverp[0]);
		    mServerPort = Integer.parseInt(serverp[1]);
                    dSocket = new DatagramSocket();
                    mUdpSocket = dSocket;
                    mLocalIp = getLocalIp();
                    mLocalPort = mUdpSocket.getLocalPort();
                    Logger.d("Local address: " + mLocalIp + ":" + mLocalPort);

                    // First request goes to the server; its response carries the public mapped
                    // address.
                    sendBindingRequest(mServer, mServerPort);

                    // One 2000-byte buffer and packet are reused for every datagram, so data must
                    // be parsed before the next receive.
                    byte[] buffer = new byte[2000];
                    DatagramPacket incomingPacket = new DatagramPacket(buffer, buffer.length);
                    while (dSocket != null && !dSocket.isClosed()) {
                        dSocket.receive(incomingPacket);
                        handleReceivedPacket(incomingPacket);
                    }
                } catch (Exception e) {
                    Logger.e("Error occurred", e);
                    if (dSocket != null) {
                        dSocket.close();
                        dSocket = null;
                    }
                }
            }
        });
        mThread.start();
    }

    /**
     * Reads the 20-byte header, walks attributes into the shared fields, then acts on the message
     * type.
     */
    private void handleReceivedPacket(DatagramPacket packet) {
        String ip = packet.getAddress().getHostAddress();
        int port = packet.getPort();
        byte[] data = packet.getData();
        int length = packet.getLength();

        Logger.d("Receive from (" + ip + ":" + port + ")[" + length + "]");

        int offset = 0;
        // Type and length are big-endian 16-bit values in the first four bytes.
        int messageType = ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);
        int messageLength = ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);
        offset += 4 + 12; // Skip magic cookie and transaction ID
        Logger.d("STUN info: " + toStunMethodName(messageType) + "_" + toStunTypeName(messageType) + " length=" + messageLength);

        // Route messages carry stream data, so their per-attribute logs are suppressed.
        boolean hideLog = (messageType == STUN_METHOD_ROUTE);

        // Each attribute has a 4-byte type/length header; the loop stops when fewer than five
        // bytes remain after the offset.
        while (offset + 4 < length) {
            int attributeType = ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);
            int attributeLength = ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);
            // An attribute claiming more bytes than the datagram holds stops parsing, but
            // attributes parsed before it are kept.
            if (attributeLength > length - offset) {
                Logger.w("Invalid attribute length: " + attributeLength);
                break;
            }
            parseStunAttributes(attributeType, attributeLength, data, offset, hideLog);

            // Values are padded to a 4-byte boundary, e.g. a length of 5 advances the offset by 8.
            offset += 4 * ((attributeLength + 3) / 4);
        }

        switch (messageType) {
            case STUN_METHOD_BINDING | STUN_TYPE_RESPONSE_SUCCESS: {
                // Keeps the last non-empty mapped address even if this response carried none.
                if (!TextUtils.isEmpty(mMappedAddress)) {
                    mUserMappedAddress = mMappedAddress;
                }
                // Only a response from the resolved server IP and port counts as the server's; any
                // other sender is treated as a peer answering our peer binding request.
                if (ip.equals(mServer) && port == mServerPort) {
                    Logger.v("STUN: receive binding response success");
                    for (Callback callback : mCallbackMap.values()) {
                        callback.onOpen(mLocalIp + ":" + mLocalPort, mUserMappedAddress);
                    }

                } else {
                    Logger.v("STUN: caller receives p2p binding response success");
                    for (Callback callback : mCallbackMap.values()) {
                        callback.onBind(ip + ":" + port, false);
                    }
                }
                // Set for server and peer responses alike.
                bindingResponseSuccess = true;
                Logger.v("binding Response Success!");
            }
            break;
            // A peer probing us gets a success response back at the address it was seen from.
            case STUN_METHOD_BINDING | STUN_TYPE_REQUEST: {
                Logger.v("STUN: callee receives p2p binding request=" + ip + ":" + port);
                sendBindingResponse(ip, port);
                for (Callback callback : mCallbackMap.values()) {
                    callback.onBind(ip + ":" + port, true);
                }
            }
            break;
            case STUN_METHOD_ROUTE: {
                // Origin, mapped address and data were set by parseStunAttributes during the
                // attribute walk above.
                if (mAttributeData != null) {
                    Logger.v("Receive data from " + mOriginMappedAddress + " to " + mMappedAddress);
                    mUdpStreamer.handleReceivedData(mOriginMappedAddress, mMappedAddress, mAttributeData);
                }
            }
            break;
            default: {
                Logger.w("Unknown message type: " + messageType);
            }
            break;
        }
    }



    @Override
    public void onSendStream(String to, byte[] streamId) {
        send_route_request(to, streamId);
    }

    @Override
    public void onReceiveStream(JSONObject stat, byte[] data) {
        if (!mCallbackMap.isEmpty()) {
            for (Callback callback : mCallbackMap.values()) {
                callback.onData(stat, data);
            }
        } else {
            Logger.w("No available callback for received stream data: " + stat.toString());
        }

    }

    public boolean isBindingResponseSuccess() {
        return bindingResponseSuccess;
    }
    public String getMyMappedAddress() {
	return mUserMappedAddress;
    }
    /**
     * Peer mapped address used as the Route destination while sendDataP2p is running; null means
     * Route requests go to the server.
     */
    String p2p_maddr = null;
    /**
     * Sets the peer as the direct destination, so Route requests sent during this call skip the
     * server, then clears it again.
     */
    public synchronized void sendDataP2p(String peerMappedAddress, String streamID, byte[] streamData) {
	p2p_maddr = peerMappedAddress;
        mUdpStreamer.send(mUserMappedAddress,peerMappedAddress, streamID, streamData);
	p2p_maddr = null;
    }

    /**
     * Sends through the UdpStreamer with p2p_maddr left as it is, so Route requests go via the
     * server.
     */
    public synchronized void sendData(String peerMappedAddress, String streamID, byte[] streamData) {
        mUdpStreamer.send(mUserMappedAddress,peerMappedAddress, streamID, streamData);
    }

    private void parseStunAttributes(int attributeType, int attributeLength, byte[] data, int offset, boolean hideLog) {
        switch (attributeType) {
            case STUN_ATTRIBUTE_MAPPED_ADDRESS: {
                mMappedAddress = parseMappedAddressAttribute(data, offset);
                if (!hideLog) {
                    Logger.d("Mapped address=" + mMappedAddress);
                }
            }
            break;
            case STUN_ATTRIBUTE_RESPONSE_ORIGIN: {
                mOriginMappedAddress = parseMappedAddressAttribute(data, offset);
                if (!hideLog) {
                    Logger.d("Origin mapped address=" + mOriginMappedAddress);
                }
            }
            break;
            case STUN_ATTRIBUTE_LIFETIME:
                break;
            case STUN_ATTRIBUTE_CHANNEL_NUMBER:
                break;
            case STUN_ATTRIBUTE_DATA: {
                String str = "";
                // The value is copied out because the receive buffer is overwritten by the next
                // datagram.
                if (attributeLength >= 0) {
                    mAttributeData = new byte[attributeLength];
                    System.arraycopy(data, offset, mAttributeData, 0, attributeLength);
                    // Only short payloads are turned into text for the log.
                    if (attributeLength < 20) {
                        str = new String(mAttributeData, 0, mAttributeData.length);
                    }
                    if (!hideLog) {
                        Logger.d("mAttributeData[" + mAttributeData.length + "]" + str);
                    }
                }
            }
            break;
            case STUN_ATTRIBUTE_XOR_PEER_ADDRESS:
                break;
        }
    }

    private String parseMappedAddressAttribute(byte[] data, int offset) {
        if (offset + 4 > data.length) {
            return null;
        }
        int addressFamily = ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);
        int port = ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);

        // Only the low byte of the family field is compared; IPv6 reads 16 bytes, any other value
        // 4.
        int addressLength = (addressFamily & 0xFF) == StunPacket.ADDRESS_FAMILY_IPV6 ? 16 : 4;
        if (offset + addressLength > data.length) {
            return null;
        }
        String ip = null;
        // Each byte becomes a decimal token joined by dots, so an IPv6 value yields 16
        // dot-separated numbers.
        for (int i = 0; i < addressLength; i++) {
            int token = (data[offset++] & 0xFF);
            if (ip == null) {
                ip = String.valueOf(token);
            } else {
                ip += "." + token;
            }
        }
        return ip + ":" + port;
    }

    /**
     * Resolves a host name to its numeric address; on failure the input is returned unchanged.
     */
    private String addressToIp(String address)
    {
	String ip = address;
	try
	{
	    InetAddress naddr = InetAddress.getByName(address);
	    ip = naddr.getHostAddress();
	}catch (Exception e) {
	    Logger.e("Failed to get STUN server IP", e);
	}
	return ip;
    }

    private static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress iaddr = enumIpAddr.nextElement();
                    if (!iaddr.isLoopbackAddress() && iaddr instanceof Inet4Address) {
                        return iaddr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("Failed to get local IP", e);
        }
        return "127.0.0.1";
    }

    /**
     * Expects "ip:port"; anything without a colon throws before a packet is built.
     */
    public synchronized void sendPeerBindingRequest(String peerMappedAddress) 
    {
            String s[] = peerMappedAddress.split(":");
            String ip = s[0];
            int port = Integer.parseInt(s[1]);
	    sendPeerBindingRequest(ip,port);
    }
    public synchronized void sendPeerBindingRequest(String peerip,int peerport) 
    {
        int stunMethod = STUN_METHOD_BINDING;
        Logger.d("send: p2p " + toStunMethodName(stunMethod) + "_" + toStunTypeName(stunMethod) + " to " + peerip + ":" +peerport );
        // Our local socket address rides along as RESPONSE_ORIGIN so the peer can see it.
        StunPacket.Builder builder = new StunPacket.Builder(peerip, peerport)
                .setMessageType(stunMethod)
                .addMappedAddress(STUN_ATTRIBUTE_RESPONSE_ORIGIN, mLocalIp + ":" + mLocalPort);
        StunPacket packet = builder.build();
       send(mUdpSocket, packet);
    }

    public synchronized void sendBindingRequest(String ip, int port) {
        int stunMethod = STUN_METHOD_BINDING;
        Logger.d("send: " + toStunMethodName(stunMethod) + "_" + toStunTypeName(stunMethod));
        StunPacket.Builder builder = new StunPacket.Builder(ip, port)
                .setMessageType(stunMethod);
        StunPacket packet = builder.build();
        send(mUdpSocket, packet);
    }

    /**
     * The response echoes the requester's observed address as MAPPED_ADDRESS and names the STUN
     * server as RESPONSE_ORIGIN.
     */
    public synchronized void sendBindingResponse(String ip, int port) {
        int messageType = STUN_METHOD_BINDING | STUN_TYPE_RESPONSE_SUCCESS;
        Logger.d("send: " + toStunMethodName(messageType) + "_" + toStunTypeName(messageType));
        StunPacket.Builder builder = new StunPacket.Builder(ip, port)
                .setMessageType(messageType)
                .addMappedAddress(STUN_ATTRIBUTE_MAPPED_ADDRESS, ip + ":" + port)
                .addMappedAddress(STUN_ATTRIBUTE_RESPONSE_ORIGIN, mServer + ":" + mServerPort);
        StunPacket packet = builder.build();
        send(mUdpSocket, packet);
    }

    /**
     * Wraps one chunk as a Route message with our mapped address as origin and the peer's as
     * destination.
     */
    public synchronized void send_route_request(String peerMappedAddress, byte[] data) 
    {
        int messageType = STUN_METHOD_ROUTE;

        Logger.d("send: " + toStunMethodName(messageType) + "_" + toStunTypeName(messageType) + " from " + mUserMappedAddress + " to " + peerMappedAddress);
        // Nothing is sent until our own mapped address is known and a peer is given.
        if (!TextUtils.isEmpty(mUserMappedAddress) && !TextUtils.isEmpty(peerMappedAddress))
        {
	    Address remote;
	    if (p2p_maddr != null) {
		remote = new Address(p2p_maddr);
	    }else {
		remote = new Address(mServer, mServerPort);
	    }
            StunPacket.Builder builder = new StunPacket.Builder(remote)
                    .setMessageType(messageType)
                    .addMappedAddress(STUN_ATTRIBUTE_RESPONSE_ORIGIN, mUserMappedAddress)
                    .addMappedAddress(STUN_ATTRIBUTE_MAPPED_ADDRESS, peerMappedAddress)
                    .addAttribute(STUN_ATTRIBUTE_DATA, data);
            StunPacket packet = builder.build();

            send(mUdpSocket, packet);
        }
    }


    /**
     * Resolves the packet's address and sends only when the socket exists and is open; every
     * failure is logged and swallowed, so callers get no error.
     */
    public static void send(DatagramSocket socket, StunPacket packet) {
        try {
            InetAddress inetAddress = InetAddress.getByName(packet.getAddress().getIp());
            DatagramPacket datagramPacket = new DatagramPacket(
                    packet.getData(), packet.getData().length,
                    inetAddress, packet.getAddress().getPort());

            if (socket != null && !socket.isClosed()) {
                Logger.v("UDP -> " + packet.getAddress().getIp() + ":" + packet.getAddress().getPort() + " [" + packet.getData().length+"]");
                socket.send(datagramPacket);
            }
        } catch (Exception e) {
            Logger.e("send", e);
        }
    }

    /**
     * Immutable pairing of a destination address and the encoded message bytes.
     */
    static class StunPacket {
        static final int STUN_MSG_HEADER_SIZE = 20;
        static final int STUN_MSG_TYPE_SIZE = 2;
        static final int STUN_MSG_LENGTH_SIZE = 2;
        static final int STUN_MSG_MAGIC_COOKIE_SIZE = 4;
        static final int STUN_MSG_TRANSACTION_ID_SIZE = 12;

        static final int ADDRESS_FAMIlY_IPV4 = 0x01;
        static final int ADDRESS_FAMILY_IPV6 = 0x02;

        Address mAddress;
        byte[] mData;

        StunPacket(Address address, byte[] data) {
            mAddress = address;
            mData = data;
        }

        public Address getAddress() {
            return mAddress;
        }

        public byte[] getData() {
            return mData;
        }

        /**
         * Encodes a message into a fixed buffer; setMessageType must be called first because it
         * resets the buffer and writes the header, discarding anything added before.
         */
        static class Builder {
            Address mAddress;
            /**
             * Fixed capacity; a message grown past 2000 bytes throws an array index error.
             */
            final byte[] mData = new byte[2000];
            final byte[] mTransactionId = new byte[STUN_MSG_TRANSACTION_ID_SIZE];
            int mCurrentDataLength = 0;

            Builder(Address address) {
                mAddress = address;
            }

	    
            Builder(String ip, int port) {
                mAddress = new Address(ip, port);
            }

            Builder setMessageType(int messageType) {
                initPackageData(messageType);
                return this;
            }

            /**
             * Writes a 12-byte attribute: type, length 8, family IPv4, port, four address bytes,
             * e.g. header plus one gives 32 bytes and a header length of 12.
             */
            Builder addMappedAddress(int attributeType, String address) {
                Logger.v("Mapped address " + "(" + attributeType + ")=" + address);
                String[] addressTokens = address.split(":");
                byte[] addressData = ipToBytes(addressTokens[0]);
                int port = Integer.parseInt(addressTokens[1]);
                put2Bytes(attributeType);
                put2Bytes(8);   // 8 bytes for mapped address attribute
                put2Bytes(ADDRESS_FAMIlY_IPV4);
                put2Bytes(port);
                putByteArray(addressData);
                // Header length counts only attribute bytes, i.e. total minus the 20-byte header.
                setMessageLength(mCurrentDataLength - STUN_MSG_HEADER_SIZE);
                return this;
            }

            Builder addAttribute(int attributeType, byte[] data) {
                put2Bytes(attributeType);
                put2Bytes(data.length);
                putByteArray(data);
                mCurrentDataLength += 3;
                setMessageLength(mCurrentDataLength - STUN_MSG_HEADER_SIZE);
                return this;
            }

            /**
             * Copies just the written bytes, so the packet's array has exactly the message length.
             */
            StunPacket build() {
                return new StunPacket(mAddress, Arrays.copyOf(mData, mCurrentDataLength));
            }

            /**
             * Header is type, zero length, magic cookie, then the transaction ID, 20 bytes in all.
             */
            private void initPackageData(int messageType) {
                resetData();
                put2Bytes(messageType);
                put2Bytes(0);
                put4Bytes(STUN_MAGIC_COOKIE);
                putByteArray(mTransactionId);
            }

            private void resetData() {
                mCurrentDataLength = 0;
            }

            void putSingleByte(int data) {
                mData[mCurrentDataLength++] = (byte) (data & 0xFF);
            }

            /**
             * Big-endian: high byte first.
             */
            private void put2Bytes(int data) {
                putSingleByte((data >> 8) & 0xFF);
                putSingleByte(data & 0xFF);
            }

            private void put4Bytes(int data) {
                putSingleByte((data >> 24) & 0xFF);
                putSingleByte((data >> 16) & 0xFF);
                putSingleByte((data >> 8) & 0xFF);
                putSingleByte(data & 0xFF);
            }

            private void putByteArray(byte[] data) {
                System.arraycopy(data, 0, mData, mCurrentDataLength, data.length);
                mCurrentDataLength += data.length;
            }

            /**
             * Rewrites bytes 2 and 3 in place, so it must follow every attribute added.
             */
            private void setMessageLength(int size) {
                mData[2] = (byte) ((size >> 8) & 0xFF);
                mData[3] = (byte) (size & 0xFF);
            }

            /**
             * Each dotted token is cast to a byte, so 192 is stored as the same bit pattern; only
             * four tokens fit.
             */
            private byte[] ipToBytes(String ip) {
                byte[] result = new byte[4];
                String[] ipTokens = ip.split("\\.");
                for (int i = 0; i < ipTokens.length; i++) {
                    result[i] = (byte) Integer.parseInt(ipTokens[i]);
                }
                return result;
            }
        }
    }
}
