/*
 * Draws a head-turn control: a base bitmap plus a stick bitmap rotated by mDegree, from -90 (left)
 * through 0 (straight up) to 90 (right), around a pivot just below the view centre. Touches above
 * the pivot steer the angle in touchTriangle, and an embedded button toggles a background sweep
 * that steps 5° every 500 ms and reverses at each limit. While a finger is down, a poll thread
 * posts the current angle to the OnControlListener every 25 ms. mDegree and the auto flags are
 * volatile because the UI thread, the poll thread and the sweep thread all read and write them.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class HeadStickView extends RelativeLayout implements Runnable {
    private static final String TAG = "HeadStickView";

    /**
     * Button size and pivot offset are in dp and are converted to pixels in init.
     */
    private static final int AUTO_TURN_BUTTON_WIDTH = 98;
    private static final int AUTO_TURN_BUTTON_HEIGHT = 32;
    private static final int CENTER_VERTICAL_MARGIN = 13;
    private static final int LEFT_DEGREE_LIMIT = -90;
    private static final int RIGHT_DEGREE_LIMIT = 90;
    /**
     * A drag only starts steering if the finger's angle is within this many degrees of the current
     * head angle.
     */
    private static final int DEGREE_THRESHOLD = 15;
    private static final int DEGREE_UNIT = 5;
    private static final int LOOP_INTERVAL = 25;
    private static final int AUTO_TURN_TIME_INTERVAL = 500;

    private int mXPosition = 0;
    private int mYPosition = 0;
    private double mCenterX = 0;
    private double mCenterY = 0;
    /**
     * Current head angle in degrees, kept in [LEFT_DEGREE_LIMIT, RIGHT_DEGREE_LIMIT], with 0
     * pointing straight up.
     */
    private volatile int mDegree = 0;

    private Bitmap mBackgroundBmp;
    private Bitmap mStickBmp;
    private Matrix mMatrixTurnHead;
    private Button mBtn;
    private volatile boolean mIsAutoTurnOn = false;
    /**
     * Last direction of travel; a button click resumes the sweep in this direction.
     */
    private volatile boolean mIsIncreasing = true;
    private boolean mIsControling = false;
    /**
     * Set once a drag has been accepted, so later moves keep steering even when they jump past
     * DEGREE_THRESHOLD; cleared on release.
     */
    private boolean mIsMoving = false;

    /**
     * This first instance is never started; each ACTION_DOWN replaces it with a fresh thread.
     */
    private Thread mThread = new Thread(this);
    /**
     * Only the thread stored here keeps looping, so starting a new sweep makes any older sweep
     * thread exit on its next check.
     */
    private volatile Thread mAutoTurnThread;

    private OnControlListener mListener;
    private int mButtonWidth;
    private int mButtonHeight;
    private int mLeftMargin;
    private int mCenterVerticalMargin;


    public int getDegree() {
        return mDegree;
    }

    /**
     * Clamps to the limits, so 120 becomes 90 and -200 becomes -90; the new angle shows on the
     * next draw.
     */
    public void setDegree(int mDegree) {
        if (mDegree >= RIGHT_DEGREE_LIMIT) {
            this.mDegree = RIGHT_DEGREE_LIMIT;
        } else if (mDegree <= LEFT_DEGREE_LIMIT) {
            this.mDegree = LEFT_DEGREE_LIMIT;
        } else {
            this.mDegree = mDegree;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pixel sizes from init are only applied here, pinning the button to the bottom
        // centre.
        LayoutParams layoutParams = new LayoutParams(mButtonWidth, mButtonHeight);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        mBtn.setLayoutParams(layoutParams);
        mBtn.setPadding(0, 0, 0, 0);
        mBtn.setText(R.string.remote_control_shake_head);
        mBtn.setTextColor(Color.WHITE);
        mBtn.setTextSize(14);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mXPosition = (int) event.getX();
        mYPosition = (int) event.getY();
        Log.d(TAG, "Touch[" + mXPosition + "," + mYPosition + "]");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new press stops any previous poll thread before starting a fresh one, so only
                // one poll loop posts updates.
                if(mThread != null && mThread.isAlive()){
                    mThread.interrupt();
                }
                mThread = new Thread(this);
                mThread.start();
                // Reports the angle at once rather than waiting for the first 25 ms tick.
                notifyCurrentDegree();
                mIsControling = true;
                touchTriangle(mXPosition, mYPosition);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchTriangle(mXPosition, mYPosition);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release above the pivot while the sweep is off only logs which side was
                // tapped; mDegree is not changed here.
                if (!mIsAutoTurnOn && mYPosition < mCenterY + mCenterVerticalMargin) {
                    if (mXPosition > mCenterX) {
                        Log.d(TAG, "Move one step right");
                    } else {
                        Log.d(TAG, "Move one step Left");
                    }
                }
                mIsControling = false;
                mIsMoving = false;

                // Clearing the drag flags before stopping the poll means the final notify reports
                // the settled angle.
                postInvalidate();
                mThread.interrupt();
                notifyCurrentDegree();
                break;
            default:
                break;
        }
        return true;
    }

    public HeadStickView(Context context) {
        super(context);
        init(context, null);
    }

    public HeadStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeadStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw background
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        canvas.drawBitmap(mBackgroundBmp, mLeftMargin, 0 , null);

        // Draw turn head
        mMatrixTurnHead.reset();
        // Translate first, then rotate about the pivot in view coordinates, so the stick turns
        // about the same point touchTriangle measures from.
        mMatrixTurnHead.setTranslate(mLeftMargin, 0);
        mMatrixTurnHead.postRotate(mDegree, (int)mCenterX, (int)mCenterY + mCenterVerticalMargin);
        canvas.drawBitmap(mStickBmp, mMatrixTurnHead, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        // drawableToBitmap offsets bounds by mLeftMargin, which is still 0 during these two calls
        // because it is assigned further down.
        mBackgroundBmp = drawableToBitmap(ContextCompat.getDrawable(context,
                R.drawable.graphic_head_controller_base));
        mStickBmp = drawableToBitmap(ContextCompat.getDrawable(context,
                R.drawable.graphic_head_controller_light));
        mButtonHeight = ScreenUtils.dpToPx(context, AUTO_TURN_BUTTON_HEIGHT);
        mButtonWidth = ScreenUtils.dpToPx(context, AUTO_TURN_BUTTON_WIDTH);
        mCenterVerticalMargin = ScreenUtils.dpToPx(context, CENTER_VERTICAL_MARGIN);
        mLeftMargin = ScreenUtils.dpToPx(context, 14);
        mMatrixTurnHead = new Matrix();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mBtn = new Button(context);
        mBtn.setLayoutParams(layoutParams);
        mBtn.setBackground(ContextCompat.getDrawable(context,
                R.drawable.btn_auto_turnhead));
        mBtn.setSelected(false);
        // Clicking toggles the sweep; turning it off only clears the flag, and the running sweep
        // thread stops after its current sleep.
        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsAutoTurnOn) {
                    mIsAutoTurnOn = false;
                    mBtn.setSelected(false);
                } else {
                    mIsAutoTurnOn = true;
                    mBtn.setSelected(true);
                    autoTurnHead(mIsIncreasing);
                }
            }
        });
        addView(mBtn);
        // A ViewGroup skips onDraw by default, so this is needed for the bitmaps to appear.
        setWillNotDraw(false);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap sized from its bounds, or from its intrinsic size when the bounds are
     * empty.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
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

        // Bitmap.createBitmap rejects zero sizes, so shapes without an intrinsic size get a 1x1
        // bitmap.
        if (w <= 0) w = 1;
        if (h <= 0) h = 1;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing changes the drawable's own bounds, which stay set after this returns.
        drawable.setBounds(mLeftMargin, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void turnHeadRight(int step) {
        Log.d(TAG, "turnHeadRight");
        // Records the direction so the sweep continues the same way; the angle stops at the limit.
        mIsIncreasing = true;
        mDegree += DEGREE_UNIT * step;
        if (mDegree >= RIGHT_DEGREE_LIMIT) {
            mDegree = RIGHT_DEGREE_LIMIT;
        }
        postInvalidate();
    }

    private void turnHeadLeft(int step) {
        Log.d(TAG, "turnHeadLeft");
        mIsIncreasing = false;
        mDegree -= DEGREE_UNIT * step;
        if (mDegree <= LEFT_DEGREE_LIMIT) {
            mDegree = LEFT_DEGREE_LIMIT;
        }
        postInvalidate();
    }

    private void autoTurnHead(boolean isIncreasing) {
        mIsIncreasing = isIncreasing;
        // Each step runs off the UI thread, which is why turnHeadRight and turnHeadLeft use
        // postInvalidate.
        Thread autoTurnThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsAutoTurnOn && mAutoTurnThread == Thread.currentThread()) {
                    // The sweep reverses at the limits: from 85 rising it reaches 90, and on the
                    // next pass the ≥90 check flips it to falling, giving 85.
                    if (mDegree >= RIGHT_DEGREE_LIMIT) {
                        mIsIncreasing = false;
                    } else if (mDegree <= LEFT_DEGREE_LIMIT) {
                        mIsIncreasing = true;
                    }

                    if (mIsIncreasing) {
                        turnHeadRight(1);
                    } else {
                        turnHeadLeft(1);
                    }
                    // The listener is called on the sweep thread here, not on the UI thread.
                    notifyCurrentDegree();
                    try {
                        Thread.sleep(AUTO_TURN_TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "run: " + e.toString());
                    }
                }
            }
        });
        mAutoTurnThread = autoTurnThread;
        autoTurnThread.start();
    }

    private void touchTriangle(float xPosition, float yPosition) {
        // Any touch, even one below the pivot, cancels the sweep.
        mIsAutoTurnOn = false;
        mBtn.setSelected(false);
        // atan2 of the offset from the pivot: a touch straight above gives -90, one level to the
        // right gives 0, and one level to the left gives -180.
        double degree = Math.toDegrees(Math.atan2(
                yPosition - mCenterY - mCenterVerticalMargin,
                xPosition - mCenterX));

        // Only touches in the upper half steer the head
        if (degree <= 0) {
            // Shifting by 90 maps the upper half onto the head range: straight up -90 → 0, right 0
            // → 90, left -180 → -90.
            degree += 90;

            // Example: with the head at 0, a first touch at 10 starts steering, while one at 40 is
            // ignored until the finger comes within 15°.
            if (mIsControling && (Math.abs(degree - mDegree) < DEGREE_THRESHOLD || mIsMoving)) {
                mIsMoving = true;
                mIsIncreasing = degree > mDegree;
                mDegree = (int) degree;
                if (mDegree <= LEFT_DEGREE_LIMIT) {
                    mDegree = LEFT_DEGREE_LIMIT;
                } else if (mDegree >= RIGHT_DEGREE_LIMIT) {
                    mDegree = RIGHT_DEGREE_LIMIT;
                }
            }
        }

        invalidate();
    }

    public interface OnControlListener {
        void onControl(float degree, boolean isAutoTurn);
    }

    public void setOnControlListener(OnControlListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        // Thread.interrupted clears the flag; an interrupt during sleep also ends the loop through
        // the catch.
        while (!Thread.interrupted()) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentDegree();
                }
            });
            try {
                Thread.sleep(LOOP_INTERVAL);
            } catch (InterruptedException e) {
                Log.d(TAG, "run: " + e.toString());
                break;
            }
        }
        // Ending the poll on release also switches the sweep off.
        mIsAutoTurnOn = false;
    }

    private void notifyCurrentDegree() {
        if(mListener != null) {
            mListener.onControl(mDegree, mIsAutoTurnOn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAutoTurnOn = false;
        // Stops the poll thread, and the sweep thread leaves its loop after its current sleep.
        mThread.interrupt();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Hiding the view only stops the sweep; the poll thread keeps running until release or
        // detach.
        if(View.INVISIBLE == visibility || View.GONE == visibility){
            mIsAutoTurnOn = false;
        }

    }
}
