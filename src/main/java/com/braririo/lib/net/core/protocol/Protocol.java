/*
 * Frames application messages as a two-byte big-endian length-prefixed JSON header followed by a
 * payload. Concrete versions supply the pack and unpack rules and their own Encoder and Decoder
 * pair. The static helpers parseLength and appendToData read and write the length fields that the
 * versions and ProtocolFactory share.
 */
package com.braririo.lib.net.core.protocol;

import org.json.JSONObject;

public abstract class Protocol {

    private static final String TAG = Protocol.class.getSimpleName();

    protected final Encoder encoder;
    protected final Decoder decoder;

    protected Protocol(Encoder encoder, Decoder decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }


    /**
     * parse a two-byte big-endian length from current offset
     *
     * @param data
     * @param offset
     * @return the parsed length
     */
    static int parseLength(byte[] data, int offset) {
        // Each byte is masked with 0xff because Java bytes are signed, and a high byte of 0x80
        // would otherwise sign-extend to a negative length. For example, bytes 0x01 and 0x2C give
        // 256 + 44 = 300.
        return (0xff & data[offset]) << 8 | (0xff & data[offset + 1]);
    }

    /**
     * append data with its length
     *
     * @param dest
     * @param offset
     * @param data
     * @return offset after append data
     */
    static int appendToData(byte[] dest, int offset, byte[] data) {
        int dataLength = data.length;
        // Two length bytes hold at most 65535. The dest array must already have room for two bytes
        // plus the data, starting at offset.
        if (dataLength >= 65536) {
            throw new IllegalArgumentException("UnderlyingConnection cannot append data with length over 65535.");
        }
        int nextOffset = offset;
        // The high byte is written first, so 300 becomes 0x01 then 0x2C. Empty data writes only
        // 0x00 0x00 and returns offset + 2.
        dest[nextOffset++] = (byte) ((dataLength >> 8) & 0xff);
        dest[nextOffset++] = (byte) ((dataLength >> 0) & 0xff);
        if (dataLength > 0) {
            System.arraycopy(data, 0, dest, nextOffset, dataLength);
            nextOffset += dataLength;
        }
        return nextOffset;
    }

    public abstract byte[] pack(JSONObject appHeader, byte[] data);

    public abstract byte[] unpackData(JSONObject appHeader, byte[] buffer);

    public abstract byte[] extractContent(JSONObject appHeader, byte[] buffer);

    public abstract int getBufferSize();

    public abstract int getVersion();

    public interface Encoder {
        byte[] encodeData(byte[] inData);

        String encodeHeader(String inHeader);

    }

    public interface Decoder {

        byte[] decodeData(byte[] inData);

        String decodeHeader(String inHeader);

    }

}
