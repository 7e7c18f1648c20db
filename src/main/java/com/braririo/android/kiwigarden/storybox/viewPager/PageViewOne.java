/*
 * Builds one pager page: it inflates a recommendation image layout, sets a fixed label on its tag
 * button and adds the inflated view to the page.
 */
package com.braririo.android.kiwigarden.storybox.viewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.braririo.android.kiwigarden.R;

public class PageViewOne extends PageView {

    public PageViewOne(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.item_storybox_recommand_image, null);

        ((Button) view.findViewById(R.id.story_tag)).setText("熱門");

        addView(view);
    }

}
