/*
 * Draws a square joystick: a base bitmap plus a stick bitmap placed at the touch point, clamped so
 * the stick stays inside the base radius. On touch down it starts a thread that posts a report to
 * the UI thread every LOOP_INTERVAL ms, giving angle, power, direction and the offset from the
 * centre. On up or cancel it recentres, interrupts that thread and reports once more. getAngle and
 * getPower store mLastAngle and mLastPower, which getDirection reads, so every call site calls the
 * three in that order.
 */
package com.my.api.xrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braririo.nuwavideolib.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class MoveStickView extends View implements Runnable
{
    // Direction values returned by getDirection()
    public static final int LEFT = 1;
    public static final int LEFT_FRONT = 2;
    public static final int FRONT = 3;
    public static final int FRONT_RIGHT = 4;
    public static final int RIGHT = 5;
    public static final int RIGHT_BOTTOM = 6;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_LEFT = 8;
    /**
     * Degrees per radian (180 / π), used to turn atan results into degrees.
     */
    private static final double RAD = 57.2957795;
    /**
     * Milliseconds between reports while the stick is held.
     */
    public final static long LOOP_INTERVAL = 50;
    // Variables
    private OnControlListener mOnControlListener;
    /**
     * Created but never started here; every ACTION_DOWN replaces it with a freshly started thread.
     */
    private Thread mThread = new Thread(this);
    private int mXPosition = 0; // 触屏位置X坐标
    private int mYPosition = 0; // 触屏位置Y坐标
    private double mCenterX = 0; // 摇杆的中心点X坐标
    private double mCenterY = 0; // 摇杆的中心点Y坐标
    private int mJoystickRadius; // 摇杆最大可移动的距离
    private int mButtonRadius; // 摇杆按钮的半径
    /**
     * Margin taken from half the view's shorter side to get mJoystickRadius.
     */
    private int mEdgeSpacing;
    private int mLastAngle = 0; // 最后一个有效的角度
    private int mLastPower = 0; // 最后一个有效的拉杆长度（力量）
    private Bitmap mBackgroundBmp, mStickBmp;

    public MoveStickView(Context context)
    {
        super(context);
        init(context, null);
    }

    public MoveStickView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public MoveStickView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化方法
     * @param context
     * @param attrs
     */
    protected void init(Context context, AttributeSet attrs)
    {
        mBackgroundBmp = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.graphic_remote_controller_base));
        mStickBmp = drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.graphic_remote_controller_button));
        // A 25 dp button radius and a 10 dp margin, converted to pixels for the screen density.
        mButtonRadius = ScreenUtils.dpToPx(context, 25);
        mEdgeSpacing = ScreenUtils.dpToPx(context, 10);
    }

    /**
     * 渲染子视图的时调用
     */
    @Override
    protected void onFinishInflate()
    {
    }

    /**
     * 视图框架确认大小的时候调用
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
    {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // 用来计算摇杆圆球按钮拉动的最大距离
        mXPosition = getWidth() / 2;
        mYPosition = getWidth() / 2;
        int v = Math.min(xNew, yNew);
        // For example, a 300 px side with a 30 px margin gives 300 / 2 - 30 = 120.
        mJoystickRadius = (v / 2 - mEdgeSpacing);
    }

    /**
     * 测量视图的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = measure(widthMeasureSpec);
        int h = measure(heightMeasureSpec);
        // The smaller of the two sizes is used for both, keeping the view square.
        int d = Math.min(w, h);
        setMeasuredDimension(d, d);
    }

    private int measure(int measureSpec)
    {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED)
        {
            // With no size constraint, the side falls back to 200 px.
            result = 200;
        }
        else
        {
            result = specSize;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // getWidth() / 2 is integer division before widening, so a 301 px view has its centre at
        // 150; onTouchEvent uses the centre from the last draw.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        // 绘制摇杆背景
        canvas.drawBitmap(mBackgroundBmp, 0, 0, null);

        // 绘制摇杆
        int x = mXPosition - mButtonRadius;
        int y = mYPosition - mButtonRadius;
        canvas.drawBitmap(mStickBmp, x, y, null);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops the reporting thread and recentres the stick when the view leaves the window.
        mThread.interrupt();
        mXPosition = (int) mCenterX;
        mYPosition = (int) mCenterY;
        super.onDetachedFromWindow();
    }

    /**
     * 响应触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mXPosition = (int) event.getX();
        mYPosition = (int) event.getY();
        double range = Math.sqrt(((mXPosition - mCenterX) * (mXPosition - mCenterX)) + ((mYPosition - mCenterY) * (mYPosition - mCenterY)));
        // When the stick's edge would pass the base radius, the offset is scaled to length
        // mJoystickRadius - mButtonRadius. With centre (150, 150) and radii 120 and 75, a touch at
        // (300, 150) has range 150 and becomes x = 150 / 150 * 45 + 150 = 195.
        if (range + mButtonRadius > mJoystickRadius)
        {
            mXPosition = (int) ((mXPosition - mCenterX) / range * (mJoystickRadius - mButtonRadius) + mCenterX);
            mYPosition = (int) ((mYPosition - mCenterY) / range * (mJoystickRadius - mButtonRadius) + mCenterY);
        }
        invalidate();
        int action = event.getAction();
        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)
        {
            // On release the stick recentres before the final report, so that report carries angle
            // 0, power 0, direction 0 and offset (0, 0).
            mXPosition = (int) mCenterX;
            mYPosition = (int) mCenterY;
            mThread.interrupt();
            if (mOnControlListener != null)
            {
                // Arguments are evaluated left to right, so getDirection sees the mLastAngle and
                // mLastPower just set by getAngle and getPower.
                mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(), (int) (mXPosition - mCenterX), (int) (mYPosition - mCenterY));
            }
        }
        if (action == MotionEvent.ACTION_DOWN)
        {
            // A thread still running from an earlier press is interrupted before a new one starts,
            // and a first report goes out at once.
            if (mThread != null && mThread.isAlive())
            {
                mThread.interrupt();
            }
            mThread = new Thread(this);
            mThread.start();
            if (mOnControlListener != null)
            {
                mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(), (int) (mXPosition - mCenterX), (int) (mYPosition - mCenterY));
            }
        }
        return true;
    }

    /**
     * Angle in degrees: 0 is straight up, positive values run clockwise to 180 straight down, and
     * negative values run anticlockwise to -180; screen y grows downward. For example, an offset
     * of (10, -10) gives atan(-1) = -45, plus 90, so 45, while (-10, -10) gives 45 - 90 = -45.
     * Each branch stores its result in mLastAngle.
     */
    private int getAngle()
    {
        int a;
        if (mXPosition > mCenterX)
        {
            if (mYPosition < mCenterY)
            { // 第一象限
                a = (int) (Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX)) * RAD + 90);
                mLastAngle = a;
            }
            else if (mYPosition > mCenterY)
            { // 第四象限
                a = (int) (Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX)) * RAD) + 90;
                mLastAngle = a;
            }
            else
            {// X轴正半轴
                a = 90;
                mLastAngle = a;
            }
        }
        else if (mXPosition < mCenterX)
        {
            if (mYPosition < mCenterY)
            { // 第二象限
                a = (int) (Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX)) * RAD - 90);
                mLastAngle = a;
            }
            else if (mYPosition > mCenterY)
            { // 第三象限
                a = (int) (Math.atan((mYPosition - mCenterY) / (mXPosition - mCenterX)) * RAD) - 90;
                mLastAngle = a;
            }
            else
            {// X轴负半轴
                a = -90;
                mLastAngle = a;
            }
        }
        else
        {// X轴上
            if (mYPosition <= mCenterY)
            {// Y轴正半轴
                a = 0;
                mLastAngle = a;
            }
            else
            { // Y轴负半轴
                // Straight down is 180 or -180 depending on the sign of the previous angle, so a
                // sweep through the bottom keeps its sign.
                if (mLastAngle < 0)
                {
                    a = -180;
                    mLastAngle = a;
                }
                else
                {
                    a = 180;
                    mLastAngle = a;
                }
            }
        }
        return a;
    }

    private int getPower()
    {
        // 100 times the distance from the centre, divided by the clamped travel mJoystickRadius -
        // mButtonRadius. At a full travel of 45 px this gives 100, and at the centre 0. The value
        // is stored for getDirection.
        mLastPower = (int) (100 * Math.sqrt(((mXPosition - mCenterX) * (mXPosition - mCenterX)) + ((mYPosition - mCenterY) * (mYPosition - mCenterY))) / (mJoystickRadius - mButtonRadius));
        return mLastPower;
    }

    private int getDirection()
    {
        int a = 0;
        // The centre, with power 0 and angle 0, gives 0, which none of the eight direction
        // constants uses.
        if (mLastPower == 0 && mLastAngle == 0)
        {
            a = 0;
        }
        else
        {
            // Converts to degrees clockwise from the left, 0 to 360: up 0 becomes 90, left
            // -90 becomes 0, right 90 becomes 180, 135 becomes 225.
            if (mLastAngle >= 0)
            {
                a = mLastAngle + 90;
            }
            else if (mLastAngle < 0)
            {
                if (mLastAngle >= -90)
                {
                    a = mLastAngle + 90;
                }
                else
                {
                    a = 360 + (mLastAngle + 90);
                }
            }
            // Rounds to the nearest of eight 45° sectors starting at LEFT: 90 gives 112 / 45 + 1 =
            // 3 (FRONT), and 180 gives 5 (RIGHT).
            a = (a + 22) / 45 + 1;
            // Values from 338 upward come out as 9 and wrap back to LEFT; for example, 350 gives
            // 372 / 45 + 1 = 9.
            if (a > 8)
            {
                a = 1;
            }
        }
        return a;
    }

    // 定义一个回调接口供外界访问当前摇杆获得的角度和力量值
    public interface OnControlListener
    {
        void onValueChanged(int angle, int power, int direction, int x, int y);
    }

    public void setOnControlListener(OnControlListener onControlListener)
    {
        mOnControlListener = onControlListener;
    }

    public void run()
    {
        // Thread.interrupted() clears the flag it reads, and an interrupt during sleep ends the
        // loop through the catch. Each pass posts its report, so listener calls and reads of the
        // position fields happen on the UI thread.
        while (!Thread.interrupted())
        {
            this.post(new Runnable()
            {
                public void run()
                {
                    if (mOnControlListener != null)
                    {
                        mOnControlListener.onValueChanged(getAngle(), getPower(), getDirection(), (int) (mXPosition - mCenterX), (int) (mYPosition - mCenterY));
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

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new
        // ARGB_8888 bitmap sized from its bounds, or from its intrinsic size when the bounds are
        // empty.
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        else
        {
            // Some drawables have no intrinsic width - e.g. solid colours.
            int width = drawable.getBounds().isEmpty() ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
            int height = drawable.getBounds().isEmpty() ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
            // Sizes of zero or less become 1, so the bitmap is at least 1 x 1.
            Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This also resets the drawable's own bounds to the bitmap size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
