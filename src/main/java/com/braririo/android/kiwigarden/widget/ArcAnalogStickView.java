/*
 * Draws a curved track as a quadratic Bezier, with a round thumb that slides along it, and streams
 * a level to an OnControlListener. onLayout derives the two end points, the control point and the
 * track path from the view size, and it must run before onDraw or any touch because both use that
 * geometry. A touch that starts on the thumb launches a background thread that posts
 * notifyCurrentLevel to the UI thread every 25 ms. Moves update the thumb's x between the end
 * points. Release puts the thumb back in the middle, stops the thread and sends a final level of
 * 0.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class ArcAnalogStickView extends View implements Runnable {
    private static final int PADDING = 15;
    /**
     * Delay in milliseconds between level reports while the thumb is held.
     */
    private static final int LOOP_INTERVAL = 25;
    private PointF mLeftEndPoint;
    private PointF mRightEndPoint;
    private PointF mDefaultControlPoint;
    /**
     * Thumb centre as last drawn by onDraw; the ACTION_DOWN hit test compares against it.
     */
    private PointF mControlPoint;
    private Path mArcPath;
    private Paint mArcPaint;
    private int mArcThickness;
    private Paint mThumbPaint;
    private int mThumbRadius;
    private int mArcEndBoundaryDistance;
    private float mCurrentX;
    private float mCurrentY;
    private Thread mThread;
    private OnControlListener mListener;
    private float mArcWidth;
    private boolean mArcDrawn;
    private int mLeft;
    private int mRight;

    @ColorInt
    private int mArcColor;
    @ColorInt
    private int mThumbColor;

    public ArcAnalogStickView(Context context) {
        super(context);
        mThread = new Thread(this);
        mArcDrawn = false;
        init(context, null);
    }

    public ArcAnalogStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThread = new Thread(this);
        mArcDrawn = false;
        init(context, attrs);
    }

    public ArcAnalogStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThread = new Thread(this);
        mArcDrawn = false;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mLeftEndPoint = new PointF();
        mRightEndPoint = new PointF();
        mDefaultControlPoint = new PointF();
        mControlPoint = new PointF();

        if (attrs != null) {
            TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcAnalogStickView, 0, 0);
            try {
                mThumbColor = typedArray.getColor(2, 0);
                mThumbRadius =
                        typedArray.getDimensionPixelSize(3, 0);
                mArcColor = typedArray.getColor(0, 0);
                mArcThickness =
                        typedArray.getDimensionPixelSize(1, 0);
            } finally {
                typedArray.recycle();
            }
        }

        // Extra inset of the arc ends beyond the padding; a thickness of 20 gives 20 / 1.414 / 2 =
        // 7.07, truncated to 7.
        mArcEndBoundaryDistance = (int) (mArcThickness / Math.sqrt(2) / 2);

        mArcPaint = new Paint();
        mArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(mArcColor);
        mArcPaint.setStrokeWidth(mArcThickness);
        mArcPaint.setStyle(Paint.Style.STROKE);

        mThumbPaint = new Paint();
        mThumbPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(mThumbColor);
        mThumbPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnControlListener(OnControlListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mLeft = left;
        mRight = right;
        int height = bottom - top;
        int width = right - left;

        int padding = ScreenUtils.dpToPx(getContext(), PADDING);
        int arcEndPointsY = height - padding - mArcEndBoundaryDistance;
        mLeftEndPoint.set(padding + mArcEndBoundaryDistance, arcEndPointsY);
        mRightEndPoint.set(width - padding - mArcEndBoundaryDistance, arcEndPointsY);

        mCurrentX = width / 2;

        mArcWidth = mRightEndPoint.x - mLeftEndPoint.x;

        int thumbOccupiedSpaceOnOneSide = mThumbRadius - mArcThickness / 2;

        // The control point sits at the horizontal middle. Example: height 300, padding 30, inset
        // 7, thickness 20 and thumb radius 30 give end y 263 and control y -193, above the view.
        // The curve's midpoint lies halfway between them, at y 35.
        mDefaultControlPoint.set(mCurrentX,
                thumbOccupiedSpaceOnOneSide + mArcThickness - height + padding * 2 + mArcEndBoundaryDistance);

        mArcPath = initArcPath(mLeftEndPoint, mDefaultControlPoint, mRightEndPoint);
    }

    private Path initArcPath(PointF leftEndPoint, PointF controlPoint, PointF rightEndPoint) {
        Path path = new Path();
        path.moveTo(leftEndPoint.x, leftEndPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, rightEndPoint.x, rightEndPoint.y);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(mArcPath, mArcPaint);

        // t is x measured from the left end over the arc width, so a thumb at half the width sits
        // at the curve midpoint.
        float t = (mCurrentX - mLeftEndPoint.x) / mArcWidth;
        // The control point's x is midway between the ends, so the curve's x grows linearly in t.
        // The thumb's x therefore equals mCurrentX exactly, and only y comes from the curve.
        PointF thumbPoint = getCurvePoint(t, mLeftEndPoint, mDefaultControlPoint, mRightEndPoint);
        mControlPoint.set(thumbPoint.x, thumbPoint.y);
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, mThumbRadius, mThumbPaint);
    }

    // Point at parameter t on the quadratic Bezier curve through the given points
    private static PointF getCurvePoint(float t, PointF leftEndPoint, PointF controlPoint, PointF rightEndPoint) {
        PointF curvePoint = new PointF();

        float x = (1 - t) * (1 - t) * leftEndPoint.x
                + 2 * t * (1 - t) * controlPoint.x
                + t * t * rightEndPoint.x;

        float y = (1 - t) * (1 - t) * leftEndPoint.y
                + 2 * t * (1 - t) * controlPoint.y
                + t * t * rightEndPoint.y;

        curvePoint.set(x, y);

        return curvePoint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN keeps the rest of the gesture from this view, so
                // only a press inside the thumb's box drives it.
                if (!isTouchInThumbRange(event))
                    return false;
                // An earlier reporter thread is interrupted so its loop exits, and a fresh Thread
                // is created because a Thread cannot be started twice.
                if (mThread != null && mThread.isAlive())
                    mThread.interrupt();
                mThread = new Thread(this);
                mThread.start();
                notifyCurrentLevel();
                return true;

            case MotionEvent.ACTION_MOVE:
                // A move that is below and beyond either end keeps the thumb where it was.
                if (reachArcEnd(event, mLeftEndPoint, mRightEndPoint))
                    return true;
                // Only x positions the thumb; clamping keeps t in 0..1, so the thumb stays on the
                // drawn curve.
                mCurrentX = getLegalX(event.getX());
                mCurrentY = getLegalY(event.getY());
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Resetting x to the middle makes the final notifyCurrentLevel report 0.
                mCurrentX = mDefaultControlPoint.x;
                mCurrentY = mDefaultControlPoint.y;
                postInvalidate();
                mThread.interrupt();
                notifyCurrentLevel();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks a square whose side is twice the thumb radius around the last drawn thumb, not a
     * circle; before the first draw that centre is (0, 0).
     */
    private boolean isTouchInThumbRange(MotionEvent event) {
        return Math.abs(event.getX() - mControlPoint.x) <= mThumbRadius
                && Math.abs(event.getY() - mControlPoint.y) <= mThumbRadius;
    }

    private float getLegalX(float currX) {
        if (currX < mLeftEndPoint.x) {
            currX = mLeftEndPoint.x;
        } else if (currX > mRightEndPoint.x) {
            currX = mRightEndPoint.x;
        }
        return currX;
    }

    private float getLegalY(float currY) {
        if (currY > mLeftEndPoint.y) {
            currY = mLeftEndPoint.y;
        } else if (currY > mRightEndPoint.y) {
            currY = mRightEndPoint.y;
        }
        return currY;
    }

    private boolean reachArcEnd(MotionEvent event, PointF leftEndPoint, PointF rightEndPoint) {
        return reachArcEnd(event.getX(), event.getY(), leftEndPoint, rightEndPoint);
    }

    /**
     * True when the point lies left of and below the left end, or right of and below the right
     * end; y grows downward.
     */
    private boolean reachArcEnd(float currX, float currY, PointF leftEndPoint, PointF rightEndPoint) {
        return currX < leftEndPoint.x && currY > leftEndPoint.y
                || currX > rightEndPoint.x && currY > rightEndPoint.y;
    }

    /**
     * Runs on the reporter thread but only posts, so each notifyCurrentLevel call happens on the
     * UI thread through View.post. An interrupt either fails the loop test or breaks out of the
     * sleep.
     */
    @Override
    public void run() {
        while (!Thread.interrupted()) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentLevel();
                }
            });
            try {
                Thread.sleep(LOOP_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void notifyCurrentLevel() {
        if (mListener != null) {
            // The level is positive left of the middle and negative right of it. Example: ends at
            // x 35 and 365 give a width of 330 and a middle of 200. The thumb at the right end
            // yields (200 - 365) / 330 = -0.5, and at the left end it yields 0.5.
            float level = (mDefaultControlPoint.x - mCurrentX) / mArcWidth;
            mListener.onControl(level);
        }
    }

    public interface OnControlListener {
        void onControl(float level);
    }
}
