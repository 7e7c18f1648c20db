/*
 * Frame layout that forwards every disallow-intercept request to its parent as well as handling it
 * itself, so a child that blocks interception also blocks it further up.
 */
package com.braririo.android.kiwigarden.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ByPassDisallowInterceptLayout extends FrameLayout {

    public ByPassDisallowInterceptLayout(Context context) {
        super(context);
    }

    public ByPassDisallowInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ByPassDisallowInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // The parent is called directly because the base ViewGroup skips forwarding when the flag
        // is already set to the same value.
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
