/*
 * Keeps up to 40 levels, each held in the range 0 to 90, and draws them as bars centred on the
 * view's middle line, with the newest bar at the right edge. putValue appends a level, drops the
 * oldest past 40, and invalidates so onDraw redraws.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Recording level meter: each putValue adds one bar (a level in dB) at the right and the oldest
 * bars scroll out on the left.
 */
public class WaveView extends View {
    private static final int MAX_DB = 90;
    private static final int BAR_COUNT = 40;
    private final LinkedList<Integer> mValues = new LinkedList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1E88E5);
    }

    public void putValue(int value) {
        mValues.add(Math.max(0, Math.min(value, MAX_DB)));
        if (mValues.size() > BAR_COUNT) {
            mValues.removeFirst();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (float) BAR_COUNT;
        float centerY = getHeight() / 2f;
        // Bars are right-aligned: with width 400 each bar is 10 wide, so 5 values start at x 350.
        float x = getWidth() - mValues.size() * barWidth;
        for (int value : mValues) {
            // At height 200, a level of 45 gives a half-height of 50, and 0 still gives 1.
            float half = Math.max(1f, centerY * value / MAX_DB);
            canvas.drawRect(x + barWidth * 0.2f, centerY - half, x + barWidth * 0.8f, centerY + half, mPaint);
            x += barWidth;
        }
    }
}
