/*
 * Circular joystick that draws a base bitmap and a knob bitmap centred on the touch point, keeping
 * the knob inside a circle around the view centre. onMeasure asks for a square size, onSizeChanged
 * derives the travel radius, and onDraw refreshes the centre. From ACTION_DOWN until ACTION_UP or
 * ACTION_CANCEL, a background thread running run() posts a callback to the UI thread every 50 ms
 * with the angle, power, 8-way direction and offset from centre; the listener is also called once
 * at down and once at release. getDirection reads mLastAngle and mLastPower, which getAngle and
 * getPower store, so both must run first; Java's left-to-right argument order ensures this in
 * every call.
 */
package com.my.api.xrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braririo.nuwavideolib.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class HeadStickView extends View implements Runnable{

    private static final String TAG = HeadStickView.class.getSimpleName();

    /**
     * Direction codes run clockwise from left, matching the grid in getDirection; 0 means centred.
     */
    public static final int LEFT = 1;
    public static final int LEFT_FRONT = 2;
    public static final int FRONT = 3;
    public static final int FRONT_RIGHT = 4;
    public static final int RIGHT = 5;
    public static final int RIGHT_BOTTOM = 6;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_LEFT = 8;

    public static final long LOOP_INTERVAL = 50;
    /**
     * Multiplies the atan results in getAngle, turning radians into degrees.
     */
    private static final double RAD = 57.2957795;
    private Bitmap mBackgroundBmp;
    private Bitmap mStickBmp;
    /**
     * Inset from the view edge to the outer joystick circle.
     */
    private int mEdgeSpacing;
    /**
     * Half the shorter side minus the edge spacing; the knob centre travels at most
     * mJoystickRadius - mButtonRadius from the centre.
     */
    private int mJoystickRadius;
    /**
     * The knob bitmap is drawn with its top-left corner this far up and to the left of the knob
     * centre.
     */
    private int mButtonRadius;
    private OnControlListener mOnControlListener;

    private Thread mThread = new Thread(this);
    private int mXPosition = 0;
    private int mYPosition = 0;
    private double mCenterX = 0;
    private double mCenterY = 0;
    /**
     * Stored on every getAngle call; it picks -180 or 180 for straight down and feeds
     * getDirection.
     */
    private int mLastAngle = 0;
    private int mLastPower = 0;

    public HeadStickView(Context context)
    {
        super(context);
        init(context, null);
    }

    public HeadStickView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public HeadStickView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        mBackgroundBmp = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.graphic_remote_controller_base));
        mStickBmp = drawableToBitmap(ContextCompat.getDrawable(context, R.mipmap.graphic_head_controller));
        mButtonRadius = ScreenUtils.dpToPx(context, 25);
        mEdgeSpacing = ScreenUtils.dpToPx(context, 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both coordinates use the width because onMeasure asks for a square view, so this starts
        // the knob at the centre.
        mXPosition = getWidth() / 2;
        mYPosition = getWidth() / 2;

        // For example, a 300x300 view with 30 px of spacing gives a radius of 120.
        mJoystickRadius = (Math.min(w, h) / 2) - mEdgeSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        // The smaller side is used for both dimensions, so 400x300 becomes 300x300.
        int d = Math.min(width, height);
        setMeasuredDimension(d, d);
    }

    private int measure(int measureSpec)
    {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // An unspecified spec falls back to 200 px; AT_MOST and EXACTLY both take the spec size as
        // it stands.
        if (mode == MeasureSpec.UNSPECIFIED)
            // 如果没有指定大小，就设置为默认大小
            result = 200;
        else
            // 如果指定了大小就使用期望的大小
            result = size;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Refreshed on each draw, so touches before the first draw are measured against (0,0).
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;


        // 绘制背景
        canvas.drawBitmap(mBackgroundBmp, 0, 0, null);

        // 绘制摇杆
        canvas.drawBitmap(mStickBmp, mXPosition - mButtonRadius, mYPosition - mButtonRadius, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mXPosition = (int) event.getX();
        mYPosition = (int) event.getY();
        // Distance of the raw touch point from the centre.
        double abs = Math.sqrt((mXPosition - mCenterX) * (mXPosition - mCenterX)
                + (mYPosition - mCenterY) * (mYPosition - mCenterY));

        // Scales the offset back onto the travel circle along the same direction. With centre 150,
        // radius 120 and knob radius 50, travel is 70, so a touch at x 300 (distance 150) lands at
        // x 220.
        if (abs + mButtonRadius > mJoystickRadius)
        {
            mXPosition = (int) ((mXPosition - mCenterX) / abs * (mJoystickRadius - mButtonRadius) + mCenterX);
            mYPosition = (int) ((mYPosition - mCenterY) / abs * (mJoystickRadius - mButtonRadius) + mCenterY);
        }
        // The redraw runs after this handler returns, so on release it already shows the knob back
        // at the centre.
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // Snapping to the centre makes the release callback report angle 0, power 0, direction
            // 0 and offset (0,0).
            mXPosition = (int) mCenterX;
            mYPosition = (int) mCenterY;

            // Ends the 50 ms polling loop.
            mThread.interrupt();
            if (mOnControlListener != null)
            {
                mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(),
                        (int) (this.mXPosition - this.mCenterX), (int) (this.mYPosition - this.mCenterY));
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (mThread != null && mThread.isAlive())
            {
                mThread.interrupt();
            }
            // A Thread can only be started once, so each press creates a new one.
            mThread = new Thread(this);
            mThread.start();
            // Reports the clamped down point straight away, before the first poll.
            if (mOnControlListener != null)
            {
                mOnControlListener
                        .onValueChanged(getAngle(), getPower(), getDirection(), (int) (this.mXPosition - this.mCenterX), (int) (this.mYPosition - this.mCenterY));
            }
        }
        return true;
    }

    /**
     * Returns degrees clockwise from straight up: 0 is up, 90 right, -90 left and ±180 down. For
     * example, upper-right gives atan(-1) = -45, plus 90 = 45; lower-left gives -45 - 90 = -135.
     */
    private int getAngle()
    {
        if (mXPosition > mCenterX)
        {
            if (mYPosition < mCenterY)
            {
                return mLastAngle = (int) (RAD * Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX)) + 90);
            }
            else if (mYPosition > mCenterY)
            {
                return mLastAngle = (int) (RAD * Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX))) + 90;
            }
            else
            {
                return mLastAngle = 90;
            }
        }
        else if (mXPosition < mCenterX)
        {
            if (mYPosition < mCenterY)
            {
                return mLastAngle = (int) (RAD * Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX)) - 90);
            }
            else if (mYPosition > mCenterY)
            {
                return mLastAngle = (int) (RAD * Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX))) - 90;
            }
            else
            {
                return mLastAngle = -90;
            }
        }
        else
        {
            // Directly above or below the centre, where the atan quotient would divide by zero.
            if (mYPosition <= mCenterY)
            {
                return mLastAngle = 0;
            }
            else
            {
                // Straight down keeps the sign of the previous angle; -180 and 180 both map to
                // direction 7.
                if (mLastAngle < 0)
                {
                    return mLastAngle = -180;
                }
                else
                {
                    return mLastAngle = 180;
                }
            }
        }
    }

    /**
     * Distance over maximum travel, times 100, so clamped positions give about 0 to 100; with
     * travel 70, a distance of 35 gives 50.
     */
    private int getPower()
    {
        // 当前点到原点的距离直接转化为power
        return mLastPower = (int) (100 * Math
                .sqrt((mXPosition - mCenterX) * (mXPosition - mCenterX)
                        + (mYPosition - mCenterY) * (mYPosition - mCenterY))
                / (mJoystickRadius - mButtonRadius));
    }

    /**
     * 获取摇杆的方向<br/>
     * 2 3 4<br/>
     * 1 0 5<br/>
     * 8 7 6<br/>
     * 获取到的数字代表摇杆的方向
     *
     * @return 方向
     */
    private int getDirection()
    {
        // A tiny offset straight up, with power truncated to 0, also returns 0.
        if (mLastPower == 0 && mLastAngle == 0)
        {
            return 0;
        }
        // Converts to a clockwise angle from the left: 0 (up) becomes 90, 90 (right) becomes 180,
        // -90 (left) becomes 0, and 180 (down) becomes 270.
        int offsetAngle = (mLastAngle + 450) % 360;
        // Uses 45-degree sectors centred on each direction. Left (0) gives 1, up (90) gives 3,
        // right (180) gives 5 and down (270) gives 7. An angle of 338 or more computes 9 and wraps
        // to 1.
        return ((offsetAngle + 22) / 45 + 1) <= 8 ? ((offsetAngle + 22) / 45 + 1) : 1;
    }

    public void setOnControlListener(OnControlListener listener)
    {
        this.mOnControlListener = listener;
    }

    @Override
    public void run()
    {
        // Thread.interrupted clears the flag as it reads it; an interrupt during sleep exits
        // through the break.
        while (!Thread.interrupted())
        {

            // Angle, power and direction are computed inside the posted runnable, so they read the
            // knob position on the UI thread.
            post(new Runnable()
            {
                public void run()
                {
                    if (mOnControlListener != null)
                    {
                        mOnControlListener.onValueChanged(getAngle(), getPower(),
                                getDirection(), (int)(mXPosition - mCenterX), (int)(mYPosition - mCenterY));
                    }
                }
            });

            try
            {
                Thread.sleep(LOOP_INTERVAL);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is rasterised at its set bounds,
     * or else at its intrinsic size, and never smaller than 1x1.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // We ask for the bounds if they have been set as they would be most
        // correct, then we check we are  > 0
        final int width = !drawable.getBounds().isEmpty() ?
                drawable.getBounds().width() : drawable.getIntrinsicWidth();

        final int height = !drawable.getBounds().isEmpty() ?
                drawable.getBounds().height() : drawable.getIntrinsicHeight();

        // Now we check we are > 0
        final Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 :
                height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public interface OnControlListener
    {
        /**
         * x and y are pixel offsets from the centre, with y positive downward.
         */
        void onValueChanged(int angle, int power, int direction, int x, int y);
    }
}
