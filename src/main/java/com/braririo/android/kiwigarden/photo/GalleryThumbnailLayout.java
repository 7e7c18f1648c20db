/*
 * Horizontal strip of photo thumbnails that marks one thumbnail as selected and keeps it centred.
 * A RecyclerView is built in code with a divider decoration. A scroll listener keeps
 * mTotalScrolledX, the strip's horizontal offset, which scrollToCenterPositionIfNeed uses to work
 * out how far to scroll. setup must be called first, because it supplies the list the adapter
 * counts and the presenter that view holders ask for photo URLs. Taps are passed to the listener
 * by position, and setCurrentItem moves the highlight and animates the scroll.
 */
package com.braririo.android.kiwigarden.photo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.GlideApp;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.util.ArrayList;
import java.util.List;

public class GalleryThumbnailLayout extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final Adapter mAdapter;
    private OnThumbnailClickListener mListener;
    private PhotoContract.Presenter mPresenter;
    /**
     * Recomputed from the first visible item's left edge rather than summed from dx; it stays 0
     * until the first scroll callback.
     */
    private int mTotalScrolledX;
    /**
     * The offset maths assumes each item spans mItemSize plus one divider, with one extra divider
     * before item 0, as ItemDecoration adds them.
     */
    private int mDivider = getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_layout_item_divider);
    private int mItemSize = getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_size);

    public GalleryThumbnailLayout(Context context) {
        this(context, null);
    }

    public GalleryThumbnailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryThumbnailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDecoration(getResources()));
        // A fixed size lets the RecyclerView skip re-measuring itself when its adapter content
        // changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstItem = layoutManager.findViewByPosition(firstItemPosition);
                // This is the left edge the first visible item would have with no scrolling. For
                // example, with a divider of 8, an item size of 100 and item 3, it is 8 + 3*108 =
                // 332; if that item's left is 20, the offset is 312.
                int top = mDivider + firstItemPosition * (mDivider + mItemSize);
                mTotalScrolledX = top - firstItem.getLeft();

            }
        });

        Resources res = context.getResources();
        int height = res.getDimensionPixelSize(R.dimen.gallery_thumbnail_layout_height);

        // attachViewToParent adds the RecyclerView without requesting a layout, at index 0, at
        // full width and at the fixed strip height.
        attachViewToParent(mRecyclerView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setup(PhotoContract.Presenter presenter, final List<Photo> photoList, final int initPosition) {
        mPresenter = presenter;
        mAdapter.setPhotoList(photoList);
        // Jumps roughly to the start position; exact centring waits for a layout pass, when the
        // strip's width has been measured.
        mRecyclerView.scrollToPosition(initPosition);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so that centring runs only once, on the first
                // global layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToCenterPositionIfNeed(initPosition, false);
            }
        });
    }

    public void setCurrentItem(int position) {
        // Rebinds the old and new highlights, then animates the centring.
        mAdapter.setCurrentItem(position);
        scrollToCenterPositionIfNeed(position, true);
    }

    private void scrollToCenterPositionIfNeed(int selectedPosition, boolean animate) {
        int galleryScrolledDistance = mTotalScrolledX;
        // Distance from the strip's current left edge to the selected item's left edge. With a
        // divider of 8, a size of 100, an offset of 312 and position 5, it is 8 + 5*108 - 312 =
        // 236.
        int dxToCenterView = mDivider + (selectedPosition * (mItemSize + mDivider)) - galleryScrolledDistance;
        // Left margin that centres one item. A strip 400 px wide gives (400-100)/2 = 150, so the
        // example above scrolls by 86. A negative result scrolls back toward the start.
        int selectedThumbOffset = (mRecyclerView.getMeasuredWidth() - mItemSize) / 2;
        int toMoveX = dxToCenterView - selectedThumbOffset;
        if (animate) {
            mRecyclerView.smoothScrollBy(toMoveX, 0);
        } else {
            mRecyclerView.scrollBy(toMoveX, 0);
        }
    }

    public void setOnThumbnailClickListener(OnThumbnailClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the adapter position of the thumbnail that was tapped.
     */
    public interface OnThumbnailClickListener {
        void onClicked(int position);
    }

    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private final List<Photo> mPhotoList = new ArrayList<>();
        private int mCurrentItem;

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list are
         * not seen.
         */
        void setPhotoList(List<Photo> photoList) {
            mPhotoList.clear();
            mPhotoList.addAll(photoList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The view type is the layout resource id itself, so it is inflated directly.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setPhoto(position, mCurrentItem == position);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_gallery_thumbnail;
        }

        @Override
        public int getItemCount() {
            return mPhotoList.size();
        }

        void setCurrentItem(int currentItem) {
            // Both the old and the new positions are rebound so the former one loses its selected
            // state; when they are equal, the same item is refreshed twice.
            int formerItem = mCurrentItem;
            mCurrentItem = currentItem;
            notifyItemChanged(formerItem);
            notifyItemChanged(mCurrentItem);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Reports the holder's adapter position at the time of the tap, so a recycled
                // holder sends its current index.
                itemView.setOnClickListener(view -> {
                    if (mListener != null)
                        mListener.onClicked(getAdapterPosition());
                });
            }

            void setPhoto(int position, boolean selected) {
                thumbnail.setSelected(selected);
                // Clearing first cancels any load still running for the recycled view, so an old
                // photo can't land in it.
                GlideApp.with(itemView.getContext()).clear(thumbnail);
                // URLs come from the presenter by position, so mPresenter must be set by setup
                // before any bind. A tenth-size thumbnail shows first, and both the source and the
                // results are disk cached.
                GlideApp.with(itemView.getContext()).load(mPresenter.getPhotoUrl(position))
                        .priority(Priority.IMMEDIATE)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(thumbnail);
            }
        }
    }

    private static class ItemDecoration extends RecyclerView.ItemDecoration {
        private final int mDivider;

        ItemDecoration(Resources res) {
            mDivider = res.getDimensionPixelSize(R.dimen.gallery_thumbnail_layout_item_divider);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Every item gets a right, a top and a bottom divider; only the first also gets a left
            // one. This yields left edges of mDivider + n*(mItemSize + mDivider), which the offset
            // maths uses.
            outRect.right = mDivider;
            if (position == 0)
                outRect.left = mDivider;
            outRect.top = mDivider;
            outRect.bottom = mDivider;
        }
    }
}
