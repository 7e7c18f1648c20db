/*
 * A SurfaceView that draws Bitmaps handed to refresh() onto its surface, stretched across the full
 * physical display. Drawing is posted to a Handler on the main Looper, so refresh() may be called
 * from any thread. Surface creation and destruction are forwarded to an optional SurfaceCallback.
 * It also holds a fixed-size RingBuffer of byte frames with timestamps, in which a writer that
 * laps the reader discards the oldest unread frame.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.braririo.lib.util.Logger;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {

    interface SurfaceCallback {

        void onCreated(SurfaceHolder holder);

        void onDestroyed(SurfaceHolder holder);
    }

    interface VideoCallback {

        void onStart();

        void onFrame(byte[] frame);
    }

    private int mVideoHeight = 240;
    private int mVideoWidth = 320;
    private SurfaceCallback mSurfaceCallback;
    private SurfaceHolder mSurfaceHolder;

    private MediaCamera mCamera;
    private VideoCallback mVideoCallback;
    private Bitmap mImage;

    private Handler mHandler;

    private RectF mFullScreenRectF;

    public VideoView(Context context) {
        super(context);

        mSurfaceHolder = getHolder();

        mSurfaceHolder.addCallback(this);

        // Bound to the main Looper with this view as the callback, so handleMessage draws on the
        // main thread whichever thread calls refresh.
        mHandler = new Handler(Looper.getMainLooper(), this);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        // getRealSize reports the whole physical display, including system decoration areas, so
        // each frame is scaled to the screen rather than to the view's own size.
        display.getRealSize(realSize);
        mFullScreenRectF = new RectF(0, 0, realSize.x, realSize.y);
    }

    void setCallback(VideoCallback callback) {
        mVideoCallback = callback;
    }

    void setVideoSize(int w, int h) {
        mVideoWidth = w;
        mVideoHeight = h;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mSurfaceCallback != null) {
            mSurfaceCallback.onCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mSurfaceCallback != null) {
            mSurfaceCallback.onDestroyed(surfaceHolder);
        }
    }

    Surface getSurface() {
        return mSurfaceHolder.getSurface();
    }

    SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Allow application to install extended surface callback.
     */
    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
    }

    RingBuffer mRingBuffer = new RingBuffer();

    /**
     * A frame is dropped if the surface is invalid when refresh is called; otherwise it is posted
     * with code 1, and lockCanvas can still return null by the time the message runs.
     */
    void refresh(Bitmap b) {
        if (!getSurface().isValid()) {
            Logger.w("Ignore drawing invalid surface");
            return;
        }

        Message msg = mHandler.obtainMessage(1, b);
        mHandler.sendMessage(msg);
    }

    /**
     * mSetPos and mGetPos only ever grow, each slot index is the counter modulo Length, and their
     * difference is the number of unread frames; every method is synchronized, so set and get may
     * run on different threads.
     */
    static class RingBuffer {
        private int Length = 16;
        private int mSetPos = 0;
        private int mGetPos = 0;
        private byte[][] mArray = null;
        private long[] mTimestamp = null;
        /**
         * Written by each successful get with the timestamp of the frame it returned.
         */
        public long timestamp;

        public RingBuffer() {
            mArray = new byte[Length][];
            mTimestamp = new long[Length];
        }

        public RingBuffer(int length) {
            Length = length;
            mArray = new byte[Length][];
            mTimestamp = new long[Length];
        }

        public synchronized void reset() {
            mSetPos = 0;
            mGetPos = 0;
            for (int i = 0; i < mArray.length; i++) {
                mArray[i] = null;
            }
        }

        /**
         * If the target slot still holds an unread frame, the reader is pushed ahead so the oldest
         * frame is lost. With Length 16 and no gets, the 17th set writes slot 0, making setPos 17
         * and getPos 1, so the next get reads slot 1.
         */
        public synchronized void set(byte[] buffer, long now) {
            int index = mSetPos % Length;
            byte[] old_buffer = mArray[index];

            mArray[index] = buffer;
            mTimestamp[index] = now;
            mSetPos++;

            if (old_buffer != null) {
                Logger.d("set is faster than get.");
                mGetPos++;
            }
        }

        /**
         * Returns null when no frame is unread; otherwise it returns the oldest one.
         */
        public synchronized byte[] get() {
            byte[] pbuffer = null;
            if (mGetPos < mSetPos) {
                int index = mGetPos % Length;
                pbuffer = mArray[index];
                timestamp = mTimestamp[index];
                // Emptying the slot lets set tell a consumed frame apart from one it is
                // overwriting.
                mArray[index] = null;
                mGetPos++;
            }
            return pbuffer;
        }
    }

    @Override
    public boolean handleMessage(Message message) {

        if (message.what == 1) {
            Canvas surfaceCanvas = getSurfaceHolder().lockCanvas();

            if (surfaceCanvas != null) {
                // A null source rect draws the whole bitmap, scaled into mFullScreenRectF; the
                // canvas is posted only when lockCanvas succeeded.
                surfaceCanvas.drawBitmap((Bitmap) message.obj, null, mFullScreenRectF, null);
                getSurfaceHolder().unlockCanvasAndPost(surfaceCanvas);
            }
        }

        // Returning false passes the message on to Handler.handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
}
