/*
 * Gives every item of the RecyclerView the same inset on all four sides, recomputed from the
 * item's context each time offsets are requested.
 */
package com.my.api.xrtc;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.braririo.android.kiwigarden.utils.ScreenUtils;

/**
 * Spaces the stickers of the horizontal list apart.
 */
public class StickerItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = ScreenUtils.dpToPx(view.getContext(), 8);
        // Each item is inset on every side, so two neighbouring items end up with twice this space
        // between them, while the list edges get it once.
        outRect.set(space, space, space, space);
    }
}
