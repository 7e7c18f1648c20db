/*
 * Adds spacing around items in a grid whose items each take one span. The column comes from the
 * adapter position modulo the span count, and the horizontal gap is split between the two sides so
 * every column loses the same total width.
 */
package com.braririo.android.kiwigarden.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private boolean mIncludeEdge;

    public RecyclerItemSpaceDecoration(int spanCount, int horizontalSpacing, int verticalSpacing,
                                boolean includeEdge) {
        mSpanCount = spanCount;
        mVerticalSpacing = verticalSpacing;
        mHorizontalSpacing = horizontalSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes every item takes exactly one span, so position 7 with 3 spans is column 1.
        int column = position % mSpanCount; // item column

        // With edges, spacing 30 and 3 columns give left/right insets of 30/10, 20/20 and 10/30:
        // 30 between neighbours and 30 at each outer edge.
        if (mIncludeEdge) {
            outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / mSpanCount; // mHorizontalSpacing - column * ((1f / mSpanCount) * mHorizontalSpacing)
            outRect.right = (column + 1) * mHorizontalSpacing / mSpanCount; // (column + 1) * ((1f / mSpanCount) * mHorizontalSpacing)

            if (position < mSpanCount) { // top edge
                outRect.top = mVerticalSpacing;
            }
            outRect.bottom = mVerticalSpacing; // item bottom
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0, so there is no outer gap
            // and 30 between neighbours.
            outRect.left = column * mHorizontalSpacing / mSpanCount; // column * ((1f / mSpanCount) * mHorizontalSpacing)
            outRect.right = mHorizontalSpacing - (column + 1) * mHorizontalSpacing / mSpanCount; // mHorizontalSpacing - (column + 1) * ((1f / mSpanCount) * mHorizontalSpacing)
            // Only rows after the first get top spacing, so there is no gap above the grid or
            // below its last row.
            if (position >= mSpanCount) {
                outRect.top = mVerticalSpacing; // item top
            }
        }
    }
}
