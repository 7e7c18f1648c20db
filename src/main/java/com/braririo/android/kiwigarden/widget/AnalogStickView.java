/*
 * Draws a joystick knob that follows the finger inside a circle centred in the view and reports
 * its position to a ControlListener. onSizeChanged fixes the centre and parks the knob there.
 * onTouchEvent turns each touch action into a ControlEvent and passes the point to touchInput.
 * touchInput clamps the point to the travel circle, buzzes once on leaving it, tells the listener
 * and asks for a redraw. onDraw then paints the knob at the clamped point, as a bitmap if one was
 * configured and as a filled, outlined circle otherwise.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.braririo.android.kiwigarden.R;

public class AnalogStickView extends View {
    /**
     * Length of the boundary buzz, passed to Vibrator.vibrate, which takes milliseconds.
     */
    private static final long VIBRATE_DURATION = 100;

    public interface ControlListener {
        /**
         * moveX and moveY are the knob offset divided by the travel radius, so each lies in -1..1,
         * and moveY is positive upward.
         */
        void onControl(ControlEvent eventStatus, float moveX, float moveY);
    }

    public enum ControlEvent {
        TOUCH_DOWN,
        TOUCH_MOVE,
        TOUCH_UP
    }

    private ControlListener mControlListener = null;

    private int mHeight = 0;
    private int mWidth = 0;

    /**
     * Knob centre in view pixels; touchInput keeps it within mControlRadius minus mButtonRadius of
     * the centre.
     */
    private float mControlX = 0;
    private float mControlY = 0;
    private float mCenterX = 0;
    private float mCenterY = 0;
    /**
     * True while the last point was clamped, so the vibration fires once per exit and not on every
     * move outside the circle.
     */
    private boolean mIsOutOfBoundary = false;
    private Vibrator mVibrator;

    protected Paint mStickPaint;
    protected float mButtonRadius;
    protected float mControlRadius;
    protected int mButtonFillColor;
    protected int mButtonStrokeColor;
    protected Bitmap mButtonBitmap = null;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw checks it together with
     * mIsHideButtonWhenNoControling.
     */
    private boolean mIsControling = false;
    private boolean mIsHideButtonWhenNoControling = false;

    public AnalogStickView(Context context) {
        super(context);
        init(context, null);
    }

    public AnalogStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnalogStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setControlListener(ControlListener listener) {
        mControlListener = listener;
    }

    /**
     * Passing true makes onDraw paint no knob while no touch is in progress.
     */
    public void setHideButtonWhenControling(boolean isHide) {
        mIsHideButtonWhenNoControling = isHide;
    }

    private void init(Context context, final AttributeSet attrs) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        int strokeWidth = 3;
        int buttonBitmapId = -1;
        mStickPaint = new Paint();
        mStickPaint.setColor(Color.WHITE);
        mStickPaint.setStyle(Paint.Style.STROKE);
        mStickPaint.setAntiAlias(true);
        // Without attributes the radii and colours stay 0 and the stroke stays 3 px; values are
        // read by position in the AnalogStickView styleable.
        if (attrs != null) {
            final TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnalogStickView, 0, 0);
            try {
                mButtonRadius = typedArray
                        .getDimensionPixelSize(2, 0);
                mControlRadius = typedArray
                        .getDimensionPixelSize(5, 0);

                strokeWidth = typedArray.getDimensionPixelSize(4, 3);
                buttonBitmapId = typedArray.getResourceId(0, -1);
                mButtonFillColor = typedArray.getColor(1, 0);
                mButtonStrokeColor = typedArray.getColor(3, 0);
            } finally {
                typedArray.recycle();
            }
        }

        // -1 is the default when no resource id is given, so a bitmap is loaded only for a real
        // id; the stream is closed even if decoding throws.
        if (buttonBitmapId > 0) {
            InputStream buttonStream = context.getResources().openRawResource(buttonBitmapId);
            try {
                mButtonBitmap = BitmapFactory.decodeStream(buttonStream);
            } finally {
                try {
                    buttonStream.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
        mStickPaint.setStrokeWidth(strokeWidth);
    }

    public float getControlRadius() {
        return mControlRadius;
    }

    public float getButtonRadius() {
        return mButtonRadius;
    }

    public void setButtonRadius(float buttonRadius) {
        this.mButtonRadius = buttonRadius;
        invalidate();
    }

    public void setControlRadius(float controlRadius) {
        this.mControlRadius = controlRadius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mHeight = h;
        mWidth = w;
        // Integer division: a view 101 px wide puts the centre at 50.
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        mControlX = mCenterX;
        mControlY = mCenterY;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsControling = true;
                touchInput(ControlEvent.TOUCH_DOWN, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchInput(ControlEvent.TOUCH_MOVE, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsControling = false;
                // These equal the centre computed in onSizeChanged, so r is 0, the boundary flag
                // clears and the listener receives (0, 0).
                touchInput(ControlEvent.TOUCH_UP, mWidth / 2, mHeight / 2);
                break;
        }
        return true;
    }

    /**
     * Clamps (x, y) to a circle of radius mControlRadius minus mButtonRadius around the centre,
     * which keeps the knob's edge inside the outer radius. Example: radii 100 and 20 give 80. A
     * touch 120 px right of centre lands at 80 px and is reported as (1, 0). A touch 40 px above
     * centre is reported as (0, 0.5), because y is negated so that up is positive.
     */
    private void touchInput(ControlEvent even, final float x, final float y) {
        float r = (float) Math
                .sqrt((x - mCenterX) * (x - mCenterX) + (y - mCenterY)
                        * (y - mCenterY));
        float controlRadius = mControlRadius - mButtonRadius;
        if (r <= controlRadius) {
            mControlX = x;
            mControlY = y;
            mIsOutOfBoundary = false;
        } else {
            // outside the circle
            double tan = Math.atan2(y - mCenterY, x - mCenterX);
            mControlX = (float) (mCenterX + (Math.cos(tan) * controlRadius));
            mControlY = (float) (mCenterY + (Math.sin(tan) * controlRadius));
            if (!mIsOutOfBoundary) {
                vibrate();
            }
            mIsOutOfBoundary = true;
        }
        if (mControlListener != null)
            mControlListener.onControl(even, (mControlX - mCenterX) / controlRadius,
                    (mControlY - mCenterY) / controlRadius * -1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsHideButtonWhenNoControling && !mIsControling) {
            super.onDraw(canvas);
        } else {
            // The bitmap is centred on the knob point. Otherwise the shared paint switches to fill
            // and then back to stroke, so the outline is drawn over the fill.
            if (mButtonBitmap != null) {
                canvas.drawBitmap(mButtonBitmap, (mControlX - mButtonBitmap.getWidth() / 2),
                        (mControlY - mButtonBitmap.getHeight() / 2), null);
            } else {
                mStickPaint.setColor(mButtonFillColor);
                mStickPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mControlX, mControlY, mButtonRadius,
                        mStickPaint);
                mStickPaint.setColor(mButtonStrokeColor);
                mStickPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(mControlX, mControlY, mButtonRadius, mStickPaint);
            }
            super.onDraw(canvas);
        }
    }

    private void vibrate() {
        mVibrator.vibrate(VIBRATE_DURATION);
    }
}
