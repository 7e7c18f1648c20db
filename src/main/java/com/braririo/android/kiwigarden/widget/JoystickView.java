/*
 * Renders a round joystick whose knob follows the finger but is held inside the base, and turns
 * the knob offset into an angle, a 0–100 power and one of eight direction sectors. On press, a
 * background thread posts a report to the listener every 50 ms on the UI thread until release,
 * when the knob snaps back to centre and one last zero report is sent. getAngle and getPower cache
 * their results in fields that getDirection reads, so they must run before it.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class JoystickView extends View implements Runnable {
    private static final String TAG = JoystickView.class.getSimpleName();
    /**
     * Values returned by getDirection, numbered clockwise starting from left; 0 means centred.
     */
    public static final int LEFT = 1;
    public static final int LEFT_FRONT = 2;
    public static final int FRONT = 3;
    public static final int FRONT_RIGHT = 4;
    public static final int RIGHT = 5;
    public static final int RIGHT_BOTTOM = 6;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_LEFT = 8;

    private int mXPosition = 0;
    private int mYPosition = 0;
    private double mCenterX = 0;
    private double mCenterY = 0;

    private Bitmap mBackgroundBmp;
    private Bitmap mStickBmp;
    private int mJoystickRadius;        // Joystick radius in pixels
    private int mButtonRadius;          // Joystick button radius in pixels
    private int mEdgeSpacing;           // Edge spacing for outer 360
    /**
     * Cached by getAngle and read by getDirection; its sign also decides whether a knob straight
     * below the centre reports -180 or 180.
     */
    private int mLastAngle = 0;
    private int mLastPower = 0;
    public static final long LOOP_INTERVAL = 50;

    /**
     * Never started until the first ACTION_DOWN replaces it.
     */
    private Thread mThread = new Thread(this);

    private OnControlListener mOnControlListener;

    private static final double RAD = 57.2957795;    // Degrees per radian

    public JoystickView(Context context) {
        super(context);
        init(context, null);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        mBackgroundBmp = drawableToBitmap(ContextCompat.getDrawable(context,
                R.drawable.graphic_remote_controller_base));
        mStickBmp = drawableToBitmap(ContextCompat.getDrawable(context,
                R.drawable.graphic_remote_controller_button));
        // The joystick radius is set later in onSizeChanged, once the view size is known.
        mButtonRadius = ScreenUtils.dpToPx(context, 25);
        mEdgeSpacing = ScreenUtils.dpToPx(context, 10);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The usable radius is half the shorter side less the edge spacing; for example, 300 px
        // and 10 dp at 3x density gives 150 - 30 = 120.
        mXPosition = getWidth() / 2;
        mYPosition = getWidth() / 2;
        int dist = Math.min(w, h);
        mJoystickRadius = dist / 2 - mEdgeSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measure(widthMeasureSpec);
        int heightSize = measure(heightMeasureSpec);

        // Both sides use the smaller value, so the view is always square.
        int newSize = Math.min(widthSize, heightSize);

        setMeasuredDimension(newSize, newSize);
    }

    /* Determine the size of view */
    private int measure(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // With no limit from the parent, 200 px is used; otherwise the spec size is taken even
        // under AT_MOST.
        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw background
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        canvas.drawBitmap(mBackgroundBmp, 0, 0, null);

        // Draw operation button
        canvas.drawBitmap(mStickBmp,
                mXPosition - mButtonRadius,
                mYPosition - mButtonRadius,
                null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates
        mXPosition = (int) event.getX();
        mYPosition = (int) event.getY();

        // Calculate the finger scrolls the distance from the center of the view
        double dist = Math.sqrt((mXPosition - mCenterX) * (mXPosition - mCenterX) +
                (mYPosition - mCenterY) * (mYPosition - mCenterY));
        // Control operation button movement track
        if (dist + mButtonRadius > mJoystickRadius) {
            // Clamp the button to the edge of the joystick
            mXPosition = (int) ((mXPosition - mCenterX) / dist * (mJoystickRadius - mButtonRadius)
                    + mCenterX);
            mYPosition = (int) ((mYPosition - mCenterY) / dist * (mJoystickRadius - mButtonRadius)
                    + mCenterY);
        }
        // invalidate only schedules a draw, so the reset to centre below is what appears after a
        // release.
        invalidate();

        if (MotionEvent.ACTION_UP == event.getAction()
                || MotionEvent.ACTION_CANCEL == event.getAction()) {
            // With the knob at centre, the last report has angle 0, power 0 and direction 0.
            mXPosition = (int) mCenterX;
            mYPosition = (int) mCenterY;
            mThread.interrupt();
            if (mOnControlListener != null) {
                // Java evaluates arguments left to right, so getAngle and getPower refresh the
                // cached fields before getDirection reads them.
                mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(),
                        (int) (mXPosition - mCenterX), (int) (mYPosition - mCenterY));
            }
        }
        // Replaces any running poll thread so only one loop posts reports at a time.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(mThread != null && mThread.isAlive()){
                mThread.interrupt();
            }
            mThread = new Thread(this);
            mThread.start();
            if (mOnControlListener != null) {
                mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(),
                        (int) (mXPosition - mCenterX), (int) (mYPosition - mCenterY));
            }
        }
        return true;
    }

    /***
     * get angle
     */
    private int getAngle() {
        // The result is measured clockwise from up in degrees: up-right (10,-10) gives -45+90 =
        // 45, down-right 135, up-left -45 and down-left -135.
        if (mXPosition > mCenterX) {
            if (mYPosition < mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY) /
                        (mXPosition - mCenterX)) * RAD + 90);
            } else if (mYPosition > mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY) /
                        (mXPosition - mCenterX)) * RAD) + 90;
            } else {
                return mLastAngle = 90;
            }
        } else if (mXPosition < mCenterX) {
            if (mYPosition < mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY) /
                        (mXPosition - mCenterX)) * RAD - 90);
            } else if (mYPosition > mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY) /
                        (mXPosition - mCenterX)) * RAD) - 90;

            } else {
                return mLastAngle = -90;
            }
        } else {
            // On the vertical line through the centre, up and the exact centre give 0; straight
            // down keeps the sign of the previous angle.
            if (mYPosition <= mCenterY) {
                return mLastAngle = 0;
            } else {
                if (mLastAngle < 0) {
                    return mLastAngle = -180;
                } else {
                    return mLastAngle = 180;
                }
            }
        }
    }

    /***
     * Power is proportional to the distance of the button from the center:
     * 0 at the center, 100 at the edge.
     * @return power, in the range 0-100
     */
    private int getPower() {
        // Scaled by the knob's travel radius: with radii 140 and 50, a knob 45 px out gives
        // 100*45/90 = 50.
        return mLastPower = (int) (100 * Math.sqrt((mXPosition - mCenterX)
                * (mXPosition - mCenterX) + (mYPosition - mCenterY)
                * (mYPosition - mCenterY)) / (mJoystickRadius - mButtonRadius));
    }

    /***
     * get direction
     */
    private int getDirection() {
        // Power 0 with angle 0 only happens with the knob at the centre.
        if (mLastPower == 0 && mLastAngle == 0) {
            return 0;
        }
        // Converts to a clockwise angle from the left and splits it into 45° sectors
        // numbered 1 to 8. For example, up gives 90, (90 + 22) / 45 = 2, and returns 3. Sector 9
        // wraps back to 1.
        int angle = (mLastAngle + 450) % 360;
        int sector = (angle + 22) / 45;
        // Angles from 338 up to 359 give sector 8, which wraps to LEFT.
        if (sector + 1 > 8) {
            return 1;
        }
        return (sector + 1);
    }

    public interface OnControlListener {
        void onValueChanged(int angle, int power, int direction, int offsetX, int offsetY);
    }

    public void setOnControlListener(OnControlListener listener) {
        mOnControlListener = listener;
    }

    @Override
    public void run() {
        // Thread.interrupted clears the flag; an interrupt during sleep also ends the loop through
        // the catch.
        while (!Thread.interrupted()) {
            post(new Runnable() {
                public void run() {
                    if (mOnControlListener != null) {
                        mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(),
                                (int) (mXPosition - mCenterX), (int) (mYPosition - mCenterY));
                    }
                }
            });
            try {
                Thread.sleep(LOOP_INTERVAL);
            } catch (InterruptedException e) {
                Log.d(TAG, "run: " + e.toString());
                break;
            }
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. Other drawables are drawn into a new ARGB_8888
     * bitmap sized from their bounds or intrinsic size, at least 1x1, and their bounds are left
     * changed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = 0;
        int h = 0;

        // W
        if (!drawable.getBounds().isEmpty()) {
            w = drawable.getBounds().width();
        } else {
            w = drawable.getIntrinsicWidth();
        }

        // H
        if (!drawable.getBounds().isEmpty()) {
            h = drawable.getBounds().height();
        } else {
            h = drawable.getIntrinsicHeight();
        }

        if (w <= 0) w = 1;
        if (h <= 0) h = 1;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
