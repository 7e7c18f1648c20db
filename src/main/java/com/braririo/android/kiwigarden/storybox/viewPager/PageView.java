package com.braririo.android.kiwigarden.storybox.viewPager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One page of the story box's recommendation pager; a subclass adds its content view.
 */
public class PageView extends FrameLayout {

    public PageView(Context context) {
        super(context);
    }
}
