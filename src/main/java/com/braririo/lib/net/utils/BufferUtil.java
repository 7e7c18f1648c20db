/*
 * Reads and writes 32-bit ints as four big-endian bytes, and zero-fills a buffer, doing nothing
 * when given null.
 */
package com.braririo.lib.net.utils;

import java.util.Arrays;

public final class BufferUtil {

    public static int readIntFromBuffer(byte[] buffer, int start) {
        // Masking with 0xff stops sign extension: byte 0xFF would otherwise become -1 and set
        // every high bit. start+3 must lie inside the array.
        int int1 = (buffer[start] & 0xff) << 24;
        int int2 = (buffer[start + 1] & 0xff) << 16;
        int int3 = (buffer[start + 2] & 0xff) << 8;
        int int4 = buffer[start + 3] & 0xff;
        return int1 | int2 | int3 | int4;
    }

    public static void writeIntToBuffer(byte[] buffer, int start, int v) {
        // Most significant byte comes first: v = 0x01020304 writes 01 02 03 04 at start..start+3,
        // which readIntFromBuffer turns back into v.
        buffer[start++] = (byte)((v >> 24) & 0xff);
        buffer[start++] = (byte)((v >> 16) & 0xff);
        buffer[start++] = (byte)((v >> 8) & 0xff);
        buffer[start++] = (byte)(v & 0xff);
    }

    public static void clear(byte[] buffer) {
        if (buffer != null) {
            Arrays.fill(buffer, (byte) 0x0);
        }
    }
}
