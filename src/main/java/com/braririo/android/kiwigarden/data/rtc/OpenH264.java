/*
 * Bridges to the native library "myjni", which is loaded when this class is first used. Every
 * operation is sent to the native side as a string array of name/value pairs beginning with "cmd"
 * and a command name. Commands with bulk data go through cvt_data, while cmd returns a long, which
 * serves as the encoder or decoder handle. The open calls return handles that the matching encode,
 * decode and close calls take back as their "handle" argument. evt and evt_data format name/value
 * arrays for the log, and the test methods exercise the commands.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.util.Log;

import java.io.FileInputStream;

public class OpenH264 {

    final static String TAG = "xxx_jni";

    public static native void init ();
    public static native void fin ();
    public native static long cmd (String argv[]);
    public native static long cmd_data (String argv[], byte[] data);

    static {
        // Runs once, when the class is initialised, so a missing library throws before any native
        // method can be called.
        System.loadLibrary("myjni");
    }

    //==========
    // encoder
    //==========
    public static long encode_open (int width, int height, int framerate, int bitrate, int i_key_frame_interval) {
        // Numbers are sent as decimal strings, one name/value pair after another, after the "cmd"
        // pair.
        String argv[] = new String[]{"cmd", "enc_open",
                "width", ""+width,
                "height", ""+height,
                "frameRate", ""+framerate,
                "bitRate", ""+bitrate,
                "iPeriod", ""+i_key_frame_interval};
        return cmd(argv);
    }

    public static void encode_close (long enc_handle) {
        String argv[] = new String[]{"cmd", "enc_close",
                "handle", ""+enc_handle};
        cmd(argv);
    }

    public static byte[] encode_data (long enc_handle, byte[] data) {
        // Sent through cvt_data, so the encoded bytes come back as the return value.
        String argv[] = new String[]{"cmd", "cvt_enc",
                "handle", ""+enc_handle};
        return cvt_data(argv, data);
    }

    //==========
    // decoder
    //==========
    public static long decode_open () {
        String argv[] = new String[]{"cmd", "dec_open"};
        return cmd(argv);
    }

    public static void decode_close (long dec_handle) {
        String argv[] = new String[]{"cmd", "dec_close",
                "handle", ""+dec_handle};
        cmd(argv);
    }

    public static byte[] decode_data (long dec_handle, byte[] data) {
        String argv[] = new String[]{"cmd", "cvt_dec",
                "handle", ""+dec_handle};
        return cvt_data(argv, data);
    }

    //===== misc =====
    public native static byte[] cvt_data (String argv_data[], byte[] data);

    /**
     * Reads the array two items at a time as name and value; an odd-length array throws
     * ArrayIndexOutOfBoundsException on its last name.
     */
    public static void evt (String tv[]) {
        String s = "";
        for (int i = 0; i < tv.length; i += 2) {
            s += " "+ tv[i] +"("+ tv[i+1] +")";
        }
        Log.d(TAG, "evt:"+s);
    }


    public static void evt_data (String tv[], byte[] data) {
        String s = "";
        for (int i = 0; i < tv.length; i += 2) {
            s += " "+ tv[i] +"("+ tv[i+1] +")";
        }

        if (data != null && data.length > 0) {
            s += "data["+data.length+"]";
            // Only arrays of up to 10 bytes have their values listed; longer ones are shown by
            // length alone.
            if (data.length <= 10) {
                for (int i = 0; i < data.length; i++) {
                    s += " "+ data[i];
                }
            }
        }
        Log.d(TAG, "evt_data:"+s);
    }

    public static void test () {
        byte data1[] = new byte[]{1, 2, 3, 4};
        String argv1[] = new String[]{"cmd", "test"};

        cmd_data(argv1, data1);

        // The int literal is negative and is sign-extended when widened to long, so the handle
        // string has a minus sign.
        long handle = 0x87654321;
        String argv2[] = new String[]{"cmd", "cvt_data",
                "handle", "" +handle};
        byte[] data2 = cvt_data(argv2, data1);
        Log.d(TAG, "cvt_data: data2="+data2);
        if (data2 != null) {
            for (int i = 0; i < data2.length; i++) {
                Log.d(TAG, "["+i+"]="+data2[i]);
            }
        }
    }

    /**
     * Round-trips a raw YUV file through encoder and decoder 20 times. Any exception, such as a
     * missing file, is logged and ends the test.
     */
    public static void enc_test () {
        try {
            Log.d(TAG, "*** enc_test ***");

            FileInputStream fin;
            String fn = "/sdcard/openh264/test_320x192_12fps.yuv";
            int width = 320;
            int height = 192;
            int framerate = 30;
            int bitrate = 5000000;
            int iPeriod = 30;
            // One YUV420 frame takes 12 bits per pixel: 320 * 192 * 12 / 8 = 92160 bytes.
            int filesize = width * height * 12 / 8;
            byte bb[] = new byte[filesize];

            long enc_handle = OpenH264.encode_open (width, height, framerate, bitrate, iPeriod);
            long dec_handle = OpenH264.decode_open ();
            int loop_count_max = 20;
            byte data[];

            for (int loop_count = 0; loop_count < loop_count_max; loop_count++) {
                fin = new FileInputStream(fn);
                // Stops at the first short read, so a partial frame at the end of the file is
                // skipped.
                while (fin.read(bb) == filesize) {
                    data = OpenH264.encode_data(enc_handle, bb);
                    // The decoded frame is not used; the loop only exercises the two handles.
                    data = OpenH264.decode_data(dec_handle, data);
                    // A sleep of 83 ms gives about 12 frames per second, even though the encoder
                    // is opened with framerate 30.
                    Thread.sleep(83);
                }
                fin.close();
            }

            OpenH264.encode_close(enc_handle);
            OpenH264.decode_close(dec_handle);
        } catch (Exception e) {
            Log.e(TAG, "e", e);
        }
    }


    //===== test =====
    public static void dec_test () {
        String argv_data[] = new String[]{"cmd", "dec_test"};
        cmd(argv_data);
    }

}
