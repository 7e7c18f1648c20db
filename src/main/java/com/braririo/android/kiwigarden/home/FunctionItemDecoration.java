/*
 * Adds vertical spacing around items in a grid RecyclerView: a divider-sized gap below every item,
 * plus one above each item of the first row.
 */
package com.braririo.android.kiwigarden.home;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;

class FunctionItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerHeight;
    private final int mSpanCount;

    FunctionItemDecoration(Resources resources, int spanCount) {
        mDividerHeight = resources.getDimensionPixelSize(
                R.dimen.function_panel_divider_height
        );
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView recyclerView,
                               RecyclerView.State state) {
        outRect.bottom = mDividerHeight;
        // Adapter positions below the span count form the first row; with spanCount 3, positions 0
        // to 2 get the top gap and position 3 does not.
        if (recyclerView.getChildAdapterPosition(view) < mSpanCount) {
            outRect.top = mDividerHeight;
        }
    }
}
