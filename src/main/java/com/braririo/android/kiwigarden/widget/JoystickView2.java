/*
 * Draws a joystick as a base bitmap with a stick bitmap on top, and turns touches into angle,
 * power, direction and pixel offset values for an OnControlListener. onTouchEvent moves the stick
 * but keeps it inside a circle. On ACTION_DOWN it starts a background thread whose run() posts a
 * listener callback to the UI thread every LOOP_INTERVAL ms. ACTION_UP or ACTION_CANCEL recentres
 * the stick, stops that loop and reports once more. getAngle and getPower store mLastAngle and
 * mLastPower, which getDirection reads, so every report calls them in that order. The centre is
 * set in onDraw, so it stays at 0,0 until the view has been drawn once.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class JoystickView2 extends View implements Runnable{
    private Bitmap mBackgroundBmp;
    private Bitmap mStickBmp;

    /**
     * Degrees per radian; getAngle multiplies the atan results by it.
     */
    private static final double RAD = 57.2957795;
    public final static long LOOP_INTERVAL = 50;
    /**
     * Direction codes run clockwise from LEFT = 1 to BOTTOM_LEFT = 8, the order in which
     * getDirection counts sectors.
     */
    public final static int FRONT = 3;
    public final static int FRONT_RIGHT = 4;
    public final static int RIGHT = 5;
    public final static int RIGHT_BOTTOM = 6;
    public final static int BOTTOM = 7;
    public final static int BOTTOM_LEFT = 8;
    public final static int LEFT = 1;
    public final static int LEFT_FRONT = 2;
    /**
     * Radius in px that the stick's outer edge may reach, set in onSizeChanged. The stick centre
     * may travel at most mJoystickRadius - mButtonRadius from the view centre.
     */
    private int mJoystickRadius;
    private int mButtonRadius;

    /**
     * Current stick centre in view px, as clamped by onTouchEvent.
     */
    private int mXPosition = 0;
    private int mYPosition = 0;
    private double mCenterX = 0;
    private double mCenterY = 0;
    private int mLastAngle = 0;
    private int mLastPower = 0;
    /**
     * Replaced on each ACTION_DOWN, since a finished Thread cannot be started again; this first
     * instance is never started, only interrupted.
     */
    private Thread mThread = new Thread(this);
    private OnControlListener mOnControlListener;
    private int mEdgeSpacing;

    public JoystickView2(Context context) {
        super(context);
        init(context, null);
    }

    public JoystickView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JoystickView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {

        mBackgroundBmp = drawableToBitmap(ContextCompat
                .getDrawable(context, R.drawable.graphic_remote_controller_base));
        mStickBmp = drawableToBitmap(ContextCompat
                .getDrawable(context, R.drawable.graphic_remote_controller_button));

        // Stick radius of 25 dp and edge margin of 10 dp, converted to px once here.
        mButtonRadius = ScreenUtils.dpToPx(context, 25);
        mEdgeSpacing = ScreenUtils.dpToPx(context, 10);
    }

    @Override
    protected void onFinishInflate() {}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the reporting loop so it no longer posts callbacks after the view is gone.
        mThread.interrupt();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        mXPosition = getWidth() / 2;
        mYPosition = getWidth() / 2;
        // Example: a 300 x 300 px view with mEdgeSpacing of 30 px gives mJoystickRadius = 150 - 30
        // = 120.
        int d = Math.min(xNew, yNew);
        mJoystickRadius = d / 2 - mEdgeSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the smaller of the two sizes, so the view measures square.
        int d = Math.min(measure(widthMeasureSpec), measure(heightMeasureSpec));
        setMeasuredDimension(d, d);
    }

    private int measure(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // With no limit from the parent the side falls back to 200 px; EXACTLY and AT_MOST both
        // use the full given size.
        if (mode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = size;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

        canvas.drawBitmap(mBackgroundBmp, 0, 0, null);
        // Shifts the stick bitmap up and left by mButtonRadius, so the stick position lies that
        // far right of and below the bitmap's top-left corner.
        int newXPosition = mXPosition - mButtonRadius;
        int newYPosition = mYPosition - mButtonRadius;
        canvas.drawBitmap(mStickBmp, newXPosition, newYPosition, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mXPosition = (int) event.getX();
        mYPosition = (int) event.getY();

        double abs = Math.sqrt((mXPosition - mCenterX) * (mXPosition - mCenterX)
                + (mYPosition - mCenterY) * (mYPosition - mCenterY));
        // If the stick's edge would pass mJoystickRadius, the offset is scaled so the stick centre
        // lies mJoystickRadius - mButtonRadius away in the same direction. Example: with a radius
        // of 120 and a button of 25, a touch 150 px right of centre puts the stick 95 px right.
        if (mButtonRadius + abs > mJoystickRadius) {
            mXPosition = (int) ((mXPosition - mCenterX) / abs * (mJoystickRadius - mButtonRadius) + mCenterX);
            mYPosition = (int) ((mYPosition - mCenterY) / abs * (mJoystickRadius - mButtonRadius) + mCenterY);
        }
        // The redraw runs after this method returns, so an ACTION_UP is drawn at the recentred
        // position set below.
        invalidate();
        int action = event.getAction();
        // Recentring before the report makes the final callback carry power 0, angle 0 and
        // direction 0; the interrupt ends the reporting loop.
        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            mXPosition = (int) mCenterX;
            mYPosition = (int) mCenterY;
            mThread.interrupt();
            if (mOnControlListener != null) {
                mOnControlListener.onValueChanged(getAngle(),
                        getPower(),
                        getDirection(),
                        (int) (mXPosition - mCenterX),
                        (int) (mYPosition - mCenterY));
            }
        }
        // A loop still running from an earlier gesture is interrupted before the new one starts,
        // so loops do not pile up across gestures.
        if (action == MotionEvent.ACTION_DOWN) {
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
            }
            mThread = new Thread(this);
            mThread.start();
            // Reports the touch-down position at once instead of waiting for the first loop tick.
            if (mOnControlListener != null) {
                mOnControlListener.onValueChanged(getAngle(),
                        getPower(),
                        getDirection(),
                        (int) (mXPosition - mCenterX),
                        (int) (mYPosition - mCenterY));
            }
        }
        return true;
    }

    /**
     * Angle in degrees measured clockwise from straight up: 0 up, 90 right, -90 left, and ±180
     * down. Example: dx 10, dy -10 gives atan(-1) = -45, plus 90, which is 45; dx -10, dy 10 gives
     * -45 - 90 = -135.
     */
    private int getAngle() {
        if (mXPosition > mCenterX) {
            if (mYPosition < mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY)
                        / (mXPosition - mCenterX)) * RAD + 90);

            } else if (mYPosition > mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY)
                        / (mXPosition - mCenterX)) * RAD) + 90;

            } else {
                return mLastAngle = 90;
            }

        }
        else if (mXPosition < mCenterX) {
            if (mYPosition < mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY)
                        / (mXPosition - mCenterX)) * RAD - 90);

            } else if (mYPosition > mCenterY) {
                return mLastAngle = (int) (Math.atan((mYPosition - mCenterY)
                        / (mXPosition - mCenterX)) * RAD) - 90;
            } else {
                return mLastAngle = -90;
            }
        } else {
            // On the vertical line, the centre and any point above it give 0. Straight down keeps
            // the sign of the previous angle: -180 after a left-side angle, 180 otherwise.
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

    /**
     * Get power percent
     */
    private int getPower() {
        // Distance over the allowed travel (mJoystickRadius - mButtonRadius), times 100 and
        // truncated. Example: a travel of 95 px and a distance of 47.5 px give 50.
        return mLastPower = (int) (100 * Math
                .sqrt((mXPosition - mCenterX) * (mXPosition - mCenterX) +
                        (mYPosition - mCenterY) * (mYPosition - mCenterY)) / (mJoystickRadius - mButtonRadius));
    }

    /**
     * Get ball direction
     */
    private int getDirection() {
        // Relies on getAngle and getPower having just run, as they do in every listener call. Both
        // are 0 at the centre, so a resting stick reports 0.
        if (mLastPower == 0 && mLastAngle == 0) {
            return 0;
        }
        // Turns the stick angle into a clockwise angle measured from the left, so that left gives
        // LEFT and right gives RIGHT. For example, 0 (up) becomes 90, 90 (right) becomes 180, 135
        // becomes 225 and -90 becomes 0.
        int a = (mLastAngle + 450) % 360;
        // Adding 22 rounds to the nearest 45-degree sector. Example: a = 200 gives 222 / 45 + 1 =
        // 5 (RIGHT), and a = 338 gives 360 / 45 + 1 = 9, which wraps to LEFT below.
        int result = ((a + 22) / 45) + 1;
        if (result > 8) {
            return 1;
        }
        return result;
    }

    public void setOnControlListener(OnControlListener listener) {
        mOnControlListener = listener;
    }

    @Override
    public void run() {
        // The loop ends on interrupt, either because Thread.interrupted() sees the flag or because
        // sleep throws.
        while (!Thread.interrupted()) {
            // The listener call and the position reads run on the UI thread through post, not on
            // this background thread.
            post(new Runnable() {
                public void run() {
                    if (mOnControlListener != null) {
                        mOnControlListener.onValueChanged(
                                getAngle(),
                                getPower(),
                                getDirection(),
                                (int) (mXPosition - mCenterX),
                                (int) (mYPosition - mCenterY));
                    }
                }
            });
            try {
                Thread.sleep(LOOP_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its bounds, or at its intrinsic size if the bounds are empty.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        int width;
        int height;
        if (drawable.getBounds().isEmpty()) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        } else {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
        }
        // Drawables without a size (e.g. a single color) get a 1x1 pixel bitmap
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Overwrites the drawable's bounds so it fills the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Joystick interface
     *
     */
    public interface OnControlListener {
        /**
         * Receives the angle in degrees, power in percent, a direction code from the constants
         * above (or 0), and the stick offset from the centre in px, with right and down positive.
         */
        void onValueChanged(int angle, int power, int direction, int mXPosition1, int mYPosition1);
    }
}
