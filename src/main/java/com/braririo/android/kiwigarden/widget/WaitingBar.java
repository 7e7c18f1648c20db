/*
 * Shows a row of DOT_COUNT dots with one in blue, moving the blue one a place right every
 * STAY_PERIOD ms and wrapping from the last dot to the first. A self-reposting runnable does the
 * stepping and is first posted when the view is attached. HighlightDotHelper holds the index that
 * the runnable, start and stop share. stop cancels the pending step, disables the runnable and
 * greys the current dot; start undoes this from the same index.
 */
package com.braririo.android.kiwigarden.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class WaitingBar extends LinearLayout {

    private static final int DOT_BLUE = 0;
    private static final int DOT_GREY = 1;
    private static final int DOT_COUNT = 5;
    private static final int DOT_GAP_DP = 10;
    private static final int STAY_PERIOD = 400;

    private ImageView[] mProgressDots = new ImageView[DOT_COUNT];
    /**
     * Field initializers run after the superclass constructor, so getContext() already works here;
     * index the array with DOT_BLUE and DOT_GREY.
     */
    private final Drawable[] DOTS = {
            ContextCompat.getDrawable(getContext(),
                    R.drawable.dot_blue),
            ContextCompat.getDrawable(getContext(),
                    R.drawable.dot_grey)
    };

    private HighlightDotHelper mHelper = new HighlightDotHelper();
    private static class HighlightDotHelper {
        private int mCurrHighlightDotIdx = 0;

        public void advanceHighlightDot() {
            // Wraps around: with five dots, index 4 goes back to 0.
            mCurrHighlightDotIdx = (mCurrHighlightDotIdx + 1) % DOT_COUNT;
        }

        public int getHighlightDotIdx() {
            return mCurrHighlightDotIdx;
        }
    }

    /**
     * Starts true because the bar begins stepping as soon as it is attached.
     */
    private boolean mStarted = true;
    private HighlightDotRunnable mHighlightNextDotRunnable =
            new HighlightDotRunnable() {
                @Override
                public void run() {
                    // The flag makes a run posted while stopped, such as the one from
                    // onAttachedToWindow, do nothing and not repost itself.
                    if (mEnabled) {
                        getCurrentHighlightDot()
                                .setImageDrawable(DOTS[DOT_GREY]);
                        mHelper.advanceHighlightDot();
                        getCurrentHighlightDot()
                                .setImageDrawable(DOTS[DOT_BLUE]);
                        // Reposts itself, so a single post keeps the cycle going until it is
                        // removed or disabled.
                        postDelayed(mHighlightNextDotRunnable, STAY_PERIOD);
                    }
                }
            };

    public WaitingBar(Context context) {
        super(context);
        init();
    }

    public WaitingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaitingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaitingBar(Context context,
                      AttributeSet attrs,
                      int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < DOT_COUNT; ++i) {
            // The first dot starts blue to match index 0 in mHelper.
            ImageView img = createDotImage(i == 0 ? DOTS[DOT_BLUE] : DOTS[DOT_GREY]);
            // Only the first DOT_COUNT - 1 dots get an end margin of DOT_GAP_DP, so gaps fall
            // between dots but not after the last one; those dots share one params object.
            if (i < (DOT_COUNT - 1)) {
                params.setMarginEnd(ScreenUtils.dpToPx(getContext(), DOT_GAP_DP));
                addView(img, params);
            } else {
                addView(img);
            }
            mProgressDots[i] = img;
        }
    }

    private ImageView createDotImage(Drawable drawable) {
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(drawable);
        return img;
    }

    private ImageView getCurrentHighlightDot() {
        return mProgressDots[mHelper.getHighlightDotIdx()];
    }

    /**
     * Holds the enabled flag that run() checks; start and stop toggle it.
     */
    private static abstract class HighlightDotRunnable implements Runnable {
        boolean mEnabled = true;
        void enable(boolean enabled) {
            mEnabled = enabled;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts the first step; if stop() was called earlier, the disabled runnable ignores it.
        postDelayed(mHighlightNextDotRunnable, STAY_PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step so it does not run after detach.
        removeCallbacks(mHighlightNextDotRunnable);
        super.onDetachedFromWindow();
    }

    public void start() {
        // Does nothing while already running, so repeated calls do not post extra steps.
        if (!mStarted) {
            mStarted = true;
            getCurrentHighlightDot().setImageDrawable(DOTS[DOT_BLUE]);
            mHighlightNextDotRunnable.enable(true);
            postDelayed(mHighlightNextDotRunnable, STAY_PERIOD);
        }
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            // Both steps are needed: removal cancels the pending step, and the flag silences any
            // step posted later by onAttachedToWindow.
            removeCallbacks(mHighlightNextDotRunnable);
            mHighlightNextDotRunnable.enable(false);
            getCurrentHighlightDot().setImageDrawable(DOTS[DOT_GREY]);
        }
    }
}
