/*
 * Picks the wire protocol version for a connection. Incoming frames are resolved from the
 * "protocol" field of their JSON header, while resolveNextProtocol chooses a version from those a
 * peer lists in "allow-protocols". appendProtocolInfoToHeader writes both fields into an outgoing
 * header. The static byte helpers split a frame at its two-byte header length.
 */
package com.braririo.lib.net.core.protocol;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProtocolFactory {

    private static final int LENGTH_INFO_BYTES = 2;
    /**
     * These are the versions advertised to the peer. LATEST_PROTOCOLS holds the same versions
     * ordered by preference, newest first.
     */
    private static final int[] ALLOW_PROTOCOLS = new int[]{ProtocolV1.VERSION, ProtocolV2.VERSION};
    private static final int[] LATEST_PROTOCOLS = new int[]{ProtocolV2.VERSION, ProtocolV1.VERSION};
    private static final String HEADER_ALLOW_PROTOCOLS = "allow-protocols";
    private static final String HEADER_PROTOCOL = "protocol";

    private ProtocolFactory() {
    }

    public static Protocol getProtocol(int version) {
        switch (version) {
            case ProtocolV1.VERSION:
                return new ProtocolV1();
            case ProtocolV2.VERSION:
                return new ProtocolV2();
            default:
                // An unknown version yields null, so callers of either resolveProtocol can receive
                // null.
                return null;
        }
    }

    public static Protocol resolveProtocol(byte[] versionInfoBytes) {
        byte[] headerBytes = extractCommonHeader(versionInfoBytes);
        // Bytes are decoded with the platform default charset, which matches the getBytes() call
        // used when headers are packed.
        String headerString = new String(headerBytes, 0, headerBytes.length);
        JSONObject appHeader;
        try {
            appHeader = new JSONObject(headerString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // A header with no "protocol" field is treated as version 1.
        int version = appHeader.optInt(HEADER_PROTOCOL, ProtocolV1.VERSION);
        return getProtocol(version);
    }

    public static Protocol resolveNextProtocol(JSONObject appHeader) {
        JSONArray protocolVersionArray = appHeader.optJSONArray(HEADER_ALLOW_PROTOCOLS);
        int[] otherProtocols = new int[0];
        if (protocolVersionArray != null) {
            otherProtocols = new int[protocolVersionArray.length()];
            for (int i = 0; i < protocolVersionArray.length(); i++) {
                // Any entry that is not an integer counts as version 1.
                otherProtocols[i] = protocolVersionArray.optInt(i, ProtocolV1.VERSION);
            }
        }
        return resolveProtocol(otherProtocols);
    }

    private static Protocol resolveProtocol(int[] otherProtocols) {
        if (otherProtocols == null || otherProtocols.length == 0) {
            return getProtocol(ProtocolV1.VERSION);
        }

        Set<Integer> otherProtocolSet = new HashSet<>();
        for (int protocolVer : otherProtocols) {
            // The most preferred version wins at once, so a peer list of [1, 2] returns version 2
            // on its second element.
            if (protocolVer == LATEST_PROTOCOLS[0]) {
                return getProtocol(protocolVer);
            }

            otherProtocolSet.add(protocolVer);
        }

        // Otherwise the first version by preference that the peer offers is taken. A list holding
        // only unknown versions, such as [3], falls through to version 1.
        for (int protocolVer : LATEST_PROTOCOLS) {
            if (otherProtocolSet.contains(protocolVer)) {
                return getProtocol(protocolVer);
            }
        }

        return getProtocol(ProtocolV1.VERSION);
    }

    public static boolean isHeaderOnly(byte[] data) {
        int headerLength = Protocol.parseLength(data, 0);
        // Returns true when no payload bytes follow the header, which includes a frame shorter
        // than its declared header.
        return data.length <= LENGTH_INFO_BYTES + headerLength;
    }

    public static byte[] extractCommonHeader(byte[] data) {
        int headerLength = Protocol.parseLength(data, 0);
        return Arrays.copyOfRange(data, LENGTH_INFO_BYTES, LENGTH_INFO_BYTES + headerLength);
    }

    public static byte[] removeCommonHeader(byte[] data) {
        int headerLength = Protocol.parseLength(data, 0);
        // Returns everything after the header, which is the buffer the versions' unpackData and
        // extractContent read.
        return Arrays.copyOfRange(data, LENGTH_INFO_BYTES + headerLength, data.length);
    }

    /**
     * Mutates appHeader in place, so it must be called before pack serializes the header.
     */
    public static void appendProtocolInfoToHeader(JSONObject appHeader, Protocol usedProtocol) {
        JSONArray protocolVersionArray = new JSONArray();
        for (int protocolVersion : ALLOW_PROTOCOLS) {
            protocolVersionArray.put(protocolVersion);
        }
        try {
            appHeader.putOpt(HEADER_ALLOW_PROTOCOLS, protocolVersionArray);
            appHeader.putOpt(HEADER_PROTOCOL, usedProtocol.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
