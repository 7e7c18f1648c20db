/*
 * Sets item offsets for a grid so that every column takes the same total horizontal spacing and
 * rows are separated vertically. With mIncludeEdge, the outer sides, the first row's top and every
 * row's bottom get spacing too; otherwise only gaps between items do.
 */
package com.braririo.android.kiwigarden.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemSpaceDecoration2 extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private boolean mIncludeEdge;

    public RecyclerItemSpaceDecoration2(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mVerticalSpacing = verticalSpacing;
        this.mHorizontalSpacing = horizontalSpacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes items fill columns in adapter order, mSpanCount to a row.
        int column = position % mSpanCount; // item column

        if (mIncludeEdge) {
            // Example: with 3 columns and a spacing of 30, columns 0, 1 and 2 get left/right
            // 30/10, 20/20 and 10/30. Each column takes 40 in total, and adjacent items add up to
            // 30; integer division can shift totals by one.
            outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / mSpanCount; // mHorizontalSpacing - column * ((1f / mSpanCount) * mHorizontalSpacing)
            outRect.right = (column + 1) * mHorizontalSpacing / mSpanCount; // (column + 1) * ((1f / mSpanCount) * mHorizontalSpacing)
            if (position < mSpanCount) { // top edge
                outRect.top = mVerticalSpacing;
            }
            outRect.bottom = mVerticalSpacing; // item bottom
        } else {
            // Example: with 3 columns and a spacing of 30, the columns get 0/20, 10/10 and 20/0.
            // Each column takes 20, and adjacent items add up to 30.
            outRect.left = column * mHorizontalSpacing / mSpanCount; // column * ((1f / mSpanCount) * mHorizontalSpacing)
            outRect.right = mHorizontalSpacing - (column + 1) * mHorizontalSpacing / mSpanCount; // mHorizontalSpacing - (column + 1) * ((1f / mSpanCount) * mHorizontalSpacing)
            // Only rows after the first get top spacing, so there is none above the first row or
            // below the last.
            if (position >= mSpanCount) {
                outRect.top = mVerticalSpacing; // item top
            }
        }
    }
}
