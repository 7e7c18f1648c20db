/*
 * Runs one worker thread that opens an OpenH264 encoder and decoder, then polls two ring buffers.
 * NV21 camera frames queued by camera_frame, only while running with sending enabled, are repacked
 * by nv21_yuv420, encoded and handed to media_data; when no camera frame is waiting, the thread
 * decodes at most one packet queued by recv_data and hands the picture to on_yuv420. finish stops
 * the loop and waits for the thread to close both handles. The static helpers turn NV21 or the
 * repacked layout into packed colour ints.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.util.Log;
import android.view.Surface;

import com.braririo.lib.util.Logger;

public class H264Task {
    final static String TAG = "xxx_H264Task";

    public interface Callback {
        void on_yuv420(byte[] data);
        void on_argb(int[] data);
        void media_data(byte[] data);
        void on_error(int val);
    }

    Callback mCallback;

    int media_width;
    int media_height;
    /**
     * Passed with the frame size and iframe to encode_open when the worker starts.
     */
    int media_frameRate = 30;
    int media_bitRate = 5000000;

    /**
     * Set by the worker only after both handles are opened, so camera_frame drops frames until
     * then; finish clears it.
     */
    volatile boolean isRunning = false;
    volatile boolean isStopped = false;
    boolean isSend = false;
    long enc_handle = 0;
    long dec_handle = 0;
    /**
     * mRingBuffer holds raw camera frames and mRingBuffer2 received encoded packets, 16 slots
     * each, dropping the oldest on overflow.
     */
    RingBuffer mRingBuffer, mRingBuffer2;
    Thread thread;
    Surface media_surface;

    /**
     * Starts the worker at once; width and height must match the NV21 frames later queued, since
     * every conversion indexes by them.
     */
    public H264Task(int width, int height, int iframe, Surface surface, Callback callback) {
        media_width = width;
        media_height = height;
        media_surface = surface;
        mCallback = callback;

        mRingBuffer = new RingBuffer();
        mRingBuffer2 = new RingBuffer();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                long total = 0;
                long frames = 0;
                int loop_test = 0;

                enc_handle = OpenH264.encode_open(media_width, media_height, media_frameRate, media_bitRate, iframe);
                dec_handle = OpenH264.decode_open();

                isRunning = true;
                // A zero handle means that open failed, and then the loop body never runs.
                while (isRunning && !isStopped && enc_handle!=0 && dec_handle!=0) {
                    byte[] data = mRingBuffer.get();
                    if (data != null) {
                        // loop_test stays 0, which selects the encode-and-send branch.
                        switch (loop_test) {
                            case 1:
                                int[] rgb_data = nv21_argb(data, media_width, media_height);
                                if (mCallback != null) mCallback.on_argb(rgb_data);
                                break;
                            case 2:
                                byte[] yuv_data = nv21_yuv420(data, media_width, media_height);
                                int[] rgb_data2 = yuv420_argb(yuv_data, media_width, media_height);
                                if (mCallback != null) mCallback.on_argb(rgb_data2);
                                break;
                            case 3:
                                byte[] yuv_data2 = nv21_yuv420(data, width, height);
                                byte[] avi_data3 = OpenH264.encode_data(enc_handle, yuv_data2);
                                if (avi_data3 != null) {
                                    byte[] dec_data = OpenH264.decode_data(dec_handle, avi_data3);
                                    if (dec_data != null && mCallback != null) mCallback.on_yuv420(dec_data);
                                }
                                break;
                            case 0:
                                byte[] yuv_data4 = nv21_yuv420(data, width, height);
                                byte[] avi_data = OpenH264.encode_data(enc_handle, yuv_data4);
                                if (avi_data != null) {
                                    if (mCallback != null) mCallback.media_data(avi_data);
                                    total += avi_data.length;
                                    frames++;

                                    // Every 100 encoded frames, logs average bytes per frame and
                                    // total bytes over elapsed milliseconds, i.e. kilobytes per
                                    // second: 500000 bytes in 10000 ms logs 50.
                                    if ((frames % 100) == 0) {
                                        long bpf = total / frames;
                                        long bps = total / (System.currentTimeMillis() - t);
                                        Log.d(TAG, "bpf=" + bpf + " bps=" + bps + "K");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        Thread.yield();
                    } else {
                        // Received packets are decoded only on passes where the camera queue is
                        // empty, so a steady camera stream delays decoding.
                        recv_data_check();
                        Thread.yield();
                    }
                }
                Log.d(TAG, "*closing openh264");
                OpenH264.encode_close(enc_handle);
                OpenH264.decode_close(dec_handle);
            }
        });
        thread.start();
    }

    public void send_enable(boolean send) {isSend = send;}

    /**
     * Queues the caller's array itself, not a copy, so it must not be refilled before the worker
     * takes it.
     */
    public void camera_frame(byte[] data) {
        if (!isRunning) Logger.v("not running");
        else if (isSend) mRingBuffer.set(data);
    }

    public void recv_data(byte[] data) {
        mRingBuffer2.set(data);
    }
    /**
     * Returns true when a packet was taken and passed to the decoder, even if no picture came out;
     * a packet taken while not running is discarded.
     */
    boolean recv_data_check() {
        byte[] data = mRingBuffer2.get();
        boolean success = false;

        if (isRunning && data!=null) {
            byte[] dec_data = OpenH264.decode_data(dec_handle, data);
            if (dec_data != null) {
                if (mCallback != null) mCallback.on_yuv420(dec_data);
            }
            success = true;
        }
        return success;
    }

    /**
     * Only the first call acts; it waits for the worker to close both codec handles, then releases
     * the Surface given to the constructor.
     */
    public void finish() {
        if (!isStopped) {
            isStopped = true;
            isRunning = false;
            try {
                    thread.join();
            } catch (Exception e) {
                Log.e(TAG, "finish", e);
            }
            media_surface.release();

            Log.d(TAG, "*finish");
        }
    }

    /**
     * Reads the layout nv21_yuv420 writes: width*height Y bytes, then chroma rows of width bytes
     * alternating U and V. Each i is one 2x2 block sharing one U and one V; gi walks block
     * top-left corners and skips the odd row at each row end, so width 4 gives 0, 2, 8, 10.
     */
    public static int[] yuv420_argb(byte[] p, int width, int height) {
        int frameSize = width * height;
        int[] rgba = new int[width * height];
        int y1, y2, y3, y4;
        int u, v;
        int ui = frameSize;
        int vi = frameSize + width;
        int gi = 0;

        for (int i = 0; i < (frameSize / 4); i++, ui++, vi++) {
            u = (p[ui] & 0xff) - 128;
            v = (p[vi] & 0xff) - 128;

            y1 = gi;
            y2 = gi + 1;
            y3 = gi + width;
            y4 = gi + width + 1;

            gi += 2;
            if ((gi % width) == 0) gi += width;

            if (((i + 1) % width) == 0) {
                ui += width;
                vi += width;
            }

            rgba[y1] = convertYUVtoRGB(p[y1] & 0xFF, u, v);
            rgba[y2] = convertYUVtoRGB(p[y2] & 0xFF, u, v);
            rgba[y3] = convertYUVtoRGB(p[y3] & 0xFF, u, v);
            rgba[y4] = convertYUVtoRGB(p[y4] & 0xFF, u, v);
        }
        return rgba;
    }

    /**
     * Copies the Y plane as is and spreads the NV21 chroma pairs into rows of width bytes, a U row
     * then a V row. For width 4, height 4, chroma V0 U0 V1 U1 V2 U2 V3 U3 at 16..23 becomes U0..U3
     * at 16..19 and V0..V3 at 20..23. Writes stay inside the array only when height is a multiple
     * of 4.
     */
    public static byte[] nv21_yuv420(byte[] nv21, int i_width, int i_height) {
        byte[] yuv = new byte[i_width * i_height * 3 / 2];

        int frameSize = i_width * i_height;

        System.arraycopy(nv21, 0, yuv, 0, frameSize);

        int ui = frameSize;
        int vi = frameSize + i_width;
        int uvi = frameSize;

        for (int i = 0; i < (frameSize / 4); i++, ui++, vi++, uvi++) {
            // The first byte of each interleaved chroma pair goes to the V block and the second to
            // the U block.
            yuv[vi] = nv21[uvi++];
            yuv[ui] = nv21[uvi];

            if (((i + 1) % i_width) == 0) {
                ui += i_width;
                vi += i_width;
            }
        }
        return yuv;
    }

    /**
     * Converts NV21 directly: each step handles one 2x2 block and its V/U pair after the Y plane,
     * V first. After the block ending a row pair, yIndex jumps a row, so width 4 visits 0, 2, 8,
     * 10.
     */
    public static int[] nv21_argb(byte[] nv21, int width, int height) {
        int size = width * height;
        int offset = size;
        int yIndex = 0;
        int uvp = 0, u = 0, v = 0;
        int y1, y2, y3, y4;

        int cx = size + width;
        int[] pixels = new int[size];

        for (; yIndex < size; yIndex += 2, uvp += 2) {
            y1 = nv21[yIndex] & 0xff;
            y2 = nv21[yIndex + 1] & 0xff;

            y3 = nv21[width + yIndex] & 0xff;
            y4 = nv21[width + yIndex + 1] & 0xff;

            v = nv21[offset + uvp] & 0xff;
            u = nv21[offset + uvp + 1] & 0xff;
            u = u - 128;
            v = v - 128;

            pixels[yIndex] = convertYUVtoRGB(y1, u, v);
            pixels[yIndex + 1] = convertYUVtoRGB(y2, u, v);
            pixels[width + yIndex] = convertYUVtoRGB(y3, u, v);
            pixels[width + yIndex + 1] = convertYUVtoRGB(y4, u, v);

            if (yIndex != 0 && (yIndex + 2) % width == 0)
                yIndex += width;
        }
        return pixels;
    }

    /**
     * Adds scaled centred U and V to Y, clamps each channel to 0..255, and packs red in the low
     * byte, green next, blue in bits 16-23 and alpha 0xff on top. Y 100, U 0, V 50 gives r 170, g
     * 65, b 100, so 0xff6441aa.
     */
    private static int convertYUVtoRGB(int y, int u, int v) {
        int r, g, b;

        r = y + (int) (1.402f * v);
        g = y - (int) (0.344f * u + 0.714f * v);
        b = y + (int) (1.772f * u);
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        return 0xff000000 | (b << 16) | (g << 8) | r;
    }

    byte[] yuv420_still(int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        int Y, Cb = 0, Cr = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // + binds tighter than &, so Y is (i + j) & 0xff, a diagonal ramp.
                Y = i + j & 0xff;
                Cb = (j) * 255 / width;
                Cr = (i) * 255 / height;
                data[i * width + j] = (byte) Y;
                data[width * height + i * width / 4 + j / 2] = (byte) Cb;
                data[width * height + width / 2 + i * width / 4 + j / 2] = (byte) Cr;
            }
        }
        return data;
    }

    /**
     * Fixed-slot queue: positions only grow, slot is pos % Length, and a set finding its slot
     * still full advances mGetPos past the lost entry, keeping oldest-first order.
     */
    class RingBuffer {
        private int Length = 16;
        private int mSetPos = 0;
        private int mGetPos = 0;
        private byte[][] mArray = null;

        public RingBuffer() {
            mArray = new byte[Length][];
        }

        public RingBuffer(int size) {
            Length = size;
            mArray = new byte[Length][];
        }

        synchronized public void reset() {
            mSetPos = 0;
            mGetPos = 0;
            for (int i = 0; i < mArray.length; i++) {
                mArray[i] = null;
            }
        }

        synchronized public void set(byte[] buffer) {
            int index = mSetPos % Length;
            byte[] old_buffer = mArray[index];
            mArray[index] = buffer;
            mSetPos++;
            if (old_buffer != null) {
                Log.d(TAG, "set is faster than get.");
                mGetPos++;
            }
        }

        synchronized public byte[] get() {
            byte[] audio_data = null;
            if (mGetPos < mSetPos) {
                int index = mGetPos % Length;
                audio_data = mArray[index];
                mArray[index] = null; // Release the data
                mGetPos++;
            }
            return audio_data;
        }
    }
}
