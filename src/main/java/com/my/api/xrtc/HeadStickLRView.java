/*
 * Draws a head-turn control: a base bitmap, plus a stick bitmap rotated about a pivot just below
 * the view centre, with a bottom-centred button added as a child view. Touches go through
 * touchTriangle, which turns the touch point's angle around the pivot into a degree in -90..90;
 * onDraw then renders that degree. From ACTION_DOWN until ACTION_UP, a background thread running
 * this view's run() posts the current degree to the OnControlListener every 25 ms, and the
 * listener is also called once at down and once at up. mDegree, mIsAutoTurnOn and mIsIncreasing
 * are read and written both on the UI thread and on worker threads.
 */
package com.my.api.xrtc;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.braririo.nuwavideolib.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

/**
 * The Runnable implementation is the polling loop in run(), started afresh on each ACTION_DOWN.
 */
public class HeadStickLRView extends RelativeLayout implements Runnable{

    private static final String TAG = "xxx_" + HeadStickLRView.class.getSimpleName();

    /**
     * 0 is straight up, negative turns left and positive turns right, matching the sign of the
     * rotation applied in onDraw.
     */
    private static final int LEFT_DEGREE_LIMIT = -90;
    private static final int RIGHT_DEGREE_LIMIT = 90;
    /**
     * A drag is only taken up when it starts within this many degrees of the current degree; after
     * that, touchTriangle follows the finger freely.
     */
    private static final int DEGREE_THRESHOLD = 15;
    /**
     * At 5 degrees per step, going from -90 to 90 takes 36 steps.
     */
    private static final int DEGREE_UNIT = 5;
    private static final int LOOP_INTERVAL = 25;
    /**
     * At one step per 500 ms, a full 180-degree sweep takes 18 seconds.
     */
    private static final int AUTO_TURN_TIME_INTERVAL = 500;


    /**
     * These three sizes are in dp and are converted to pixels in init.
     */
    private static final int AUTO_TURN_BUTTON_WIDTH = 98;
    private static final int AUTO_TURN_BUTTON_HEIGHT = 32;
    private static final int CENTER_VERTICAL_MARGIN = 13;

    private Bitmap mBackgroundBmp;
    private Bitmap mStickBmp;
    private int mButtonHeight;
    private int mButtonWidth;

    /**
     * The pivot's pixel offset below the view centre; onDraw and touchTriangle both use it, so the
     * touch angle and the drawn rotation share one pivot.
     */
    private int mCenterVerticalMargin;
    private int mLeftMargin;
    private Matrix mMatrixTurnHead;
    private OnControlListener mListener;
    private Button mBtn;

    private int mXPosition = 0;
    private int mYPosition = 0;
    /**
     * Set only in onDraw, so a touch before the first draw is measured against (0,0).
     */
    private double mCenterX = 0;
    private double mCenterY = 0;
    private int mDegree = 0;
    private boolean mIsAutoTurnOn = false;
    private boolean mIsIncreasing = true;  // Is head turning right
    /**
     * True between ACTION_DOWN and ACTION_UP; touchTriangle ignores angles while it is false.
     */
    private boolean mIsControling= false;
    /**
     * Latches once a drag has been taken up, so the stick keeps following even after the finger
     * moves past the threshold.
     */
    private boolean mIsMoving = false;
    /**
     * This first instance is never started; interrupting it before the first touch has no effect.
     */
    private Thread mThread = new Thread(this);

    public HeadStickLRView(Context context) {
        super(context);
        init(context, null);
    }

    public HeadStickLRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeadStickLRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public int getDegree() {
        return mDegree;
    }

    /**
     * Clamps into -90..90, so 120 becomes 90 and -200 becomes -90; it neither redraws nor notifies
     * the listener.
     */
    public void setDegree(int degree) {
        if (degree >= RIGHT_DEGREE_LIMIT) {
            mDegree = RIGHT_DEGREE_LIMIT;
        } else if (degree <= LEFT_DEGREE_LIMIT) {
            mDegree = LEFT_DEGREE_LIMIT;
        } else {
            mDegree = degree;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Replaces the wrap-content parameters set in init with a fixed pixel size, anchored at
        // the bottom centre.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                mButtonWidth,
                mButtonHeight);

        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        mBtn.setLayoutParams(layoutParams);
        mBtn.setPadding(0, 0, 0, 0);

        mBtn.setText(R.string.remote_control_shake_head);
        mBtn.setTextColor(Color.WHITE);
        mBtn.setTextSize(14f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels before any angle is computed.
        mXPosition = (int) event.getX();
        mYPosition = (int) event.getY();
        Log.d(TAG, "Touch[" + mXPosition + "," + mYPosition + "]");
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchTriangle(mXPosition, mYPosition);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap above the pivot only logs a one-step move
                if (!mIsAutoTurnOn && mYPosition < mCenterY + mCenterVerticalMargin) {
                    if (mXPosition > mCenterX) {
                        // click right area
                        Log.d(TAG, "Move one step right");
                    } else {
                        // click left area
                        Log.d(TAG, "Move one step Left");
                    }
                }

                // Clearing both flags means the next drag must again begin near the current
                // degree.
                mIsControling = false;
                mIsMoving = false;
                postInvalidate();

                // Ends the polling loop; on exit, run() also clears auto-turn.
                mThread.interrupt();

                // Gives the listener the degree the stick was released at.
                notifyCurrentDegree();
                break;

            case MotionEvent.ACTION_DOWN:

                // Stops the previous poller so two loops never post notifications at once.
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                }

                // A Thread can only be started once, so each press needs a new instance.
                mThread = new Thread(this);

                mThread.start();

                // This runs before touchTriangle handles the down point, so it reports the degree
                // from before this touch.
                notifyCurrentDegree();

                // Must be set before touchTriangle, which ignores angles while it is false.
                mIsControling= true;
                touchTriangle(mXPosition, mYPosition);
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before the widening, so a width of 201 gives 100.0.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

        // 绘制背景
        canvas.drawBitmap(mBackgroundBmp, mLeftMargin, 0, null);

        // 绘制摇杆
        // 1. 先旋转图形
        mMatrixTurnHead.reset();
        // Translating first and then rotating about (centreX, centreY + margin) spins the shifted
        // stick around the pivot in view coordinates.
        mMatrixTurnHead.setTranslate(mLeftMargin,0);
        mMatrixTurnHead.postRotate(mDegree, (int)mCenterX, (int)mCenterY + mCenterVerticalMargin);

        // 2. 把旋转后的摇杆画到画布上
        canvas.drawBitmap(mStickBmp, mMatrixTurnHead, null);
    }

    protected void init(Context context, AttributeSet attrs) {

        // These calls run before mLeftMargin is assigned below, so drawableToBitmap still sees 0
        // here.
        mBackgroundBmp = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.graphic_head_controller_base));
        mStickBmp = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.graphic_head_controller_light));
        mButtonHeight = ScreenUtils.dpToPx(context, AUTO_TURN_BUTTON_HEIGHT);
        mButtonWidth = ScreenUtils.dpToPx(context, AUTO_TURN_BUTTON_WIDTH);

        mCenterVerticalMargin = ScreenUtils.dpToPx(context, CENTER_VERTICAL_MARGIN);
        mLeftMargin = ScreenUtils.dpToPx(context, 14);

        mMatrixTurnHead = new Matrix();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mBtn = new Button(context);
        mBtn.setLayoutParams(layoutParams);
        mBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_auto_turnhead));
        mBtn.setSelected(false);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        addView(mBtn);

        // ViewGroups skip onDraw by default; without this, neither bitmap would be drawn.
        setWillNotDraw(false);
    }

    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is rasterised at its set bounds,
     * or else at its intrinsic size, and never smaller than 1x1.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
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
        // The image is fitted between mLeftMargin and the bitmap's right edge, so a nonzero margin
        // narrows it.
        drawable.setBounds(mLeftMargin, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Adds step * 5 and caps at 90, so 88 plus one step gives 90. postInvalidate is used because
     * the auto-turn worker calls this.
     */
    private void turnHeadRight(int step) {
        Log.d(TAG, "turnHeadRight");
        mIsIncreasing = true;
        mDegree += step * DEGREE_UNIT;

        if (mDegree >= RIGHT_DEGREE_LIMIT) {
            mDegree = RIGHT_DEGREE_LIMIT;
        }

        postInvalidate();
    }

    /**
     * Mirror of turnHeadRight: subtracts step * 5 and floors at -90.
     */
    private void turnHeadLeft(int step) {
        Log.d(TAG, "turnHeadLeft");
        mIsIncreasing = false;
        mDegree -= step * DEGREE_UNIT;
        if (mDegree <= LEFT_DEGREE_LIMIT) {
            mDegree = LEFT_DEGREE_LIMIT;
        }

        postInvalidate();
    }

    /**
     * Starts a worker that sweeps back and forth one step every 500 ms for as long as
     * mIsAutoTurnOn stays true, reversing at either limit. It notifies the listener from the
     * worker thread, not the UI thread.
     */
    private void autoTurnHead(boolean isPlusAngle) {
        mIsIncreasing = isPlusAngle;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsAutoTurnOn) {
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

                    notifyCurrentDegree();

                    try {
                        Thread.sleep(AUTO_TURN_TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void touchTriangle(float x, float y) {
        // Any touch handling turns auto-turn off and deselects the button.
        mIsAutoTurnOn = false;
        mBtn.setSelected(false);

        double dx = x - mCenterX;

        // The rotation pivot lies mCenterVerticalMargin below the view centre
        double dy = y - mCenterY - mCenterVerticalMargin;

        // atan2 returns -180..180 degrees, and points above the pivot (dy < 0) fall in -180..0.
        // For example, a touch 50 px right of and 50 px above the pivot gives -45, which becomes
        // 45 after the +90 shift.
        double newDegree = Math.toDegrees(Math.atan2(dy, dx));

        // Touches below the pivot give positive angles and leave the degree unchanged.
        if (newDegree <= 0) {
            //[_trigonometric(-180 ~ 0) + 90](-90~90)
            newDegree = newDegree + 90;
            // With degree 0, a touch at 10 is taken up but one at 40 is ignored until the finger
            // comes within 15 degrees.
            if (mIsControling && (Math.abs(newDegree - mDegree) < DEGREE_THRESHOLD || mIsMoving)) {
                mIsMoving = true;
                mIsIncreasing = (newDegree > mDegree) ? true : false;
                // The cast truncates toward zero, so 44.9 becomes 44.
                mDegree = (int) newDegree;

                if (mDegree <= LEFT_DEGREE_LIMIT) {
                    mDegree = LEFT_DEGREE_LIMIT;
                } else if (mDegree >= RIGHT_DEGREE_LIMIT) {
                    mDegree = RIGHT_DEGREE_LIMIT;
                }
            }
        }

        invalidate();
    }

    public void setOnControlListener(OnControlListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        // Thread.interrupted clears the flag as it reads it; an interrupt that arrives during
        // sleep leaves through the catch instead.
        while (!Thread.interrupted()) {
            // Posting makes every callback run on the UI thread, although this loop runs on a
            // worker.
            post(new Runnable() {// UI thread
                @Override
                public void run() {
                    notifyCurrentDegree();
                }
            });
            try {
                Thread.sleep(LOOP_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
        mIsAutoTurnOn = false;
    }

    /**
     * The degree is widened to float for the callback. Callers include the UI thread and the
     * auto-turn worker.
     */
    private void notifyCurrentDegree() {
        if (mListener != null) {
            mListener.onControl(mDegree, mIsAutoTurnOn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any sweep and the poller when the view leaves the window.
        mIsAutoTurnOn = false;
        mThread.interrupt();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Hiding the view stops a sweep but leaves the poller running until release or detach.
        if (View.INVISIBLE == visibility || View.GONE == visibility) {
            mIsAutoTurnOn = false;
        }
    }

    public interface OnControlListener
    {
        /**
         * degree is in -90..90, with positive values to the right.
         */
        void onControl(float degree,boolean isAutoTurnOn);
    }
}
