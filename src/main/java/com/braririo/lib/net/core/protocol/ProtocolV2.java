/*
 * Version 2 gzip-compresses payloads and records the compressed size in the header's
 * "content-length" field instead of a second length prefix. The pack method writes [two-byte
 * header length][header JSON][compressed bytes]. On receipt, extractContent uses that header field
 * to slice and decompress the payload, while unpackData decompresses the whole buffer it is given.
 */
package com.braririo.lib.net.core.protocol;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolV2 extends Protocol {

    public static final int VERSION = 2;
    private static final String HEADER_CONTENT_LENGTH = "content-length";
    /**
     * This is 200 KiB, above version 1's 65535, since the payload carries no two-byte length
     * field.
     */
    private static final int BUFFER_SIZE = 1024 * 200;

    ProtocolV2() {
        super(new Encoder(), new Decoder());
    }

    @Override
    public byte[] pack(JSONObject appHeader, byte[] data) {
        byte[] encodedData = encoder.encodeData(data);
        Log.v("aaaa","encodeData:　" + encodedData.length);
        try {
            // Adds content-length to the caller's header object after compression and before the
            // header is serialized. A JSON failure makes pack return null.
            appHeader.put(HEADER_CONTENT_LENGTH, encodedData.length);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        byte[] header = appHeader.toString().getBytes();
        int stackOffset = 0;

        // Only the header gets a length prefix; the payload is copied raw right after it.
        byte[] dataToSend = new byte[2 + header.length + encodedData.length];
        stackOffset = appendToData(dataToSend, stackOffset, header);

        System.arraycopy(encodedData, 0, dataToSend, stackOffset, encodedData.length);

        return dataToSend;
    }

    @Override
    public byte[] unpackData(JSONObject appHeader, byte[] buffer) {
        return decoder.decodeData(buffer);
    }

    @Override
    public byte[] extractContent(JSONObject appHeader, byte[] buffer) {
        // A missing or zero content-length returns an empty array without decompressing. The
        // buffer is read from index 0, so it must start at the compressed bytes, and anything past
        // contentLength is ignored.
        int contentLength = appHeader.optInt(HEADER_CONTENT_LENGTH);
        if (contentLength == 0) {
            return new byte[]{};
        }
        return decoder.decodeData(Arrays.copyOfRange(buffer, 0, contentLength));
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
            try {
                Log.v("aaaa", "decoded:　"+ inData.length);
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                        gzip.write(inData);
                        // finish writes the gzip trailer before toByteArray is read, so the
                        // returned bytes form a complete gzip stream.
                        gzip.finish();
                        gzip.close();
                        out.close();
                        return out.toByteArray();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException while compressing yields an empty array instead of throwing.
                return new byte[]{};
            }
        }

        @Override
        public String encodeHeader(String inHeader) {
            return inHeader;
        }

    }

    public static class Decoder implements Protocol.Decoder {

        @Override
        public byte[] decodeData(byte[] inData) {
            try {
                try (ByteArrayInputStream in = new ByteArrayInputStream(inData)) {
                    try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                        try (GZIPInputStream gzip = new GZIPInputStream(in)) {
                            byte[] buffer = new byte[1024];
                            int len;
                            // Input is read in 1024-byte chunks until end of stream, so the
                            // decompressed size is not limited by the chunk size.
                            while ((len = gzip.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            return out.toByteArray();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Corrupt or non-gzip input becomes an unchecked IllegalStateException, which
                // propagates out of unpackData and extractContent.
                throw new IllegalStateException("Failed to decode data", e);
            }
        }

        @Override
        public String decodeHeader(String inHeader) {
            return inHeader;
        }
    }
}
