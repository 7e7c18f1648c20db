/*
 * Queues incoming JPEG frames with their timestamps in a small synchronized ring buffer, then on
 * each recv_jpeg_check call takes the oldest pending frame, decodes it into a Bitmap and redraws
 * the view with it stretched to fill the canvas. recv_jpeg only stores bytes, so frames appear
 * only when some caller polls recv_jpeg_check. Because the buffer methods are synchronized and
 * redraws go through postInvalidate, the producer, the poller and the UI thread can be different
 * threads.
 */
package com.braririo.android.kiwigarden.data.rtc.wj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class RemoteVideoView extends View {
    private static final String TAG = "WJ_RemoteVideoView";

    /**
     * Latest decoded frame, replaced by bm_set and read by onDraw; while it is null nothing is
     * drawn.
     */
    Bitmap bm = null;
    RingBuffer ring_buf =  new RingBuffer() ;

    public RemoteVideoView(Context context) {
        super(context);
    }

    public RemoteVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bm_set(Bitmap bm)
    {
        this.bm = bm;
        // postInvalidate is used rather than invalidate so that bm_set can be called from a non-UI
        // thread such as the one polling the ring buffer.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bm != null) {
            draw_bitmap(canvas, this.bm, 0, 0, canvas.getWidth(), canvas.getHeight());
        }
    }

    /**
     * Scales x and y independently so the bitmap exactly fills sx by sy, not keeping the aspect
     * ratio: a 320x240 bitmap drawn at 640x240 gets scalex 2.0 and scaley 1.0. The translate is
     * applied after the scale, so px and py are plain canvas pixels.
     */
    public static void draw_bitmap(Canvas canvas, Bitmap bm, int px, int py, int sx, int sy)
    {
        if (bm != null) {
            float scalex = sx*1.0f/bm.getWidth();
            float scaley = sy*1.0f/bm.getHeight();

            Matrix m = new Matrix();
            m.postScale(scalex, scaley);
            m.postTranslate(px, py);
            canvas.drawBitmap(bm, m, null);
        }
    }

    public void recv_jpeg(byte[] jpeg, long tick_ms)
    {
        ring_buf.set(jpeg, tick_ms);
    }

    public void recv_jpeg_check(){
        byte[] buf;
        if(ring_buf != null){
            buf = ring_buf.get();
        }else{
            buf = null;
        }
        if(buf != null){
            // ring_buf.timestamp was set by the get call just above, so it belongs to this frame.
            jpeg_set(buf, ring_buf.timestamp);
        }
    }

    void jpeg_set(byte[] jpeg, long tick_ms)
    {
        // decodeByteArray returns null for data it cannot decode; the frame is then dropped and
        // the previous bitmap stays on screen.
        Bitmap bm = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

        if(bm==null)
        {
            Log.d(TAG, "jpeg_set:error");
            return;
        }
        bm_set(bm);
        postInvalidate();
    }

    public void bm_set(Bitmap bm, long tick_ms)
    {
        bm_set(bm);
    }


    /**
     * Fixed number of slots indexed by position modulo Length; mSetPos and mGetPos only grow, and
     * their difference is the count of unread frames.
     */
    static class RingBuffer
    {
        public long timestamp;
        private int Length = 16;
        private int mSetPos = 0;
        private int mGetPos = 0;
        private byte[][] mArray = null;
        private long [] mTimestamp = null;

        public RingBuffer()
        {
            mArray = new byte[Length][];
            mTimestamp = new long[Length];
        }

        public RingBuffer(int size)
        {
            Length = size;
            mArray = new byte[Length][];
            mTimestamp = new long[Length];
        }

        public synchronized void reset()
        {
            mSetPos = 0;
            mGetPos = 0;
            for(int i = 0;i<mArray.length; i++)
            {
                mArray[i] = null;
            }
        }

        public synchronized  void set(byte[] buffer, long timestape_ms)
        {
            int pos = mSetPos % Length;

            byte[] old = mArray[pos];

            mArray[pos] = buffer;
            mTimestamp[pos] = timestape_ms;
            mSetPos++;
            // A non-null old slot means the reader has not consumed it, so the oldest frame is
            // lost and the read position skips past it. Example: with 16 unread frames, the 17th
            // set writes slot 0 and mGetPos moves from 0 to 1.
            if(old != null)
            {
                Log.d(TAG, "set is faster than get.");
                mGetPos++;
            }
        }
        public synchronized   byte[] get()
        {
            byte[] buf = null;

            if(mGetPos < mSetPos) {
                int pos = mGetPos % Length;
                buf = mArray[pos];
                timestamp = mTimestamp[pos];
                // Clearing the slot marks it as consumed, so a later set into it is not counted as
                // an overrun.
                mArray[pos] = null;
                mGetPos++;
            }

            return buf;
        }
    }

}
