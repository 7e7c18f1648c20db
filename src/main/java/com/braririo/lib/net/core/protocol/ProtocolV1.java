/*
 * Version 1 gives both the header and the payload a two-byte length prefix, and its identity
 * Encoder and Decoder leave the data unchanged. Because appendToData frames both parts, a header
 * or payload over 65535 bytes throws IllegalArgumentException.
 */
package com.braririo.lib.net.core.protocol;

import java.util.Arrays;

import org.json.JSONObject;

public class ProtocolV1 extends Protocol {

    public static final int VERSION = 1;
    private static final int BUFFER_SIZE = 65535;

    ProtocolV1() {
        super(new Encoder(), new Decoder());
    }

    @Override
    public byte[] pack(JSONObject appHeader, byte[] data) {
        byte[] header = appHeader.toString().getBytes();
        int stackOffset = 0;

        // The 4 extra bytes hold the two length prefixes. A 10-byte header and a 5-byte payload
        // give 19 bytes laid out as [0,10][header][0,5][payload].
        byte[] dataToSend = new byte[4 + header.length + data.length];
        stackOffset = appendToData(dataToSend, stackOffset, header);

        appendToData(dataToSend, stackOffset, data);

        return dataToSend;
    }

    @Override
    public byte[] unpackData(JSONObject appHeader, byte[] buffer) {
        int offset = 0;
        // The buffer must start at the payload's length prefix, and this returns the bytes that
        // prefix counts while ignoring appHeader; extractContent does exactly the same.
        return Arrays.copyOfRange(buffer, 2 + offset, parseLength(buffer, offset) + 2 + offset);
    }


    @Override
    public byte[] extractContent(JSONObject appHeader, byte[] buffer) {
        int offset = 0;
        return Arrays.copyOfRange(buffer, 2 + offset, parseLength(buffer, offset) + 2 + offset);
    }

    @Override
    public int getBufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    public static class Encoder implements Protocol.Encoder {

        @Override
        public byte[] encodeData(byte[] inData) {
            return inData;
        }

        @Override
        public String encodeHeader(String inHeader) {
            return inHeader;
        }

    }

    public static class Decoder implements Protocol.Decoder {

        @Override
        public byte[] decodeData(byte[] inData) {
            return inData;

        }

        @Override
        public String decodeHeader(String inHeader) {
            return inHeader;

        }
    }
}
