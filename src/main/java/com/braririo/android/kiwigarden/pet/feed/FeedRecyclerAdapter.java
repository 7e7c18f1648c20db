/*
 * Backs the feed grid with an in-memory list of pet recognitions, binding each to a cell that
 * shows its localized name and an image loaded through Glide. Two paths lead back to the
 * FeedAdapterHelper: a tap on an image is resolved to its item through a view tag and passed to
 * onItemClick, and binding the item three from the end calls onRefresh to fetch more. The
 * list-replacing and appending methods post notifyDataSetChanged through the Activity's
 * runOnUiThread, so the context passed in must be an Activity.
 */
package com.braririo.android.kiwigarden.pet.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;

import java.util.ArrayList;
import java.util.List;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {
    private static final String TAG = "FeedRecyclerAdapter";
    private List<PetRecognition> mPetRecognitionList;
    /**
     * Cast to Activity by setRecognitionList and insertRecognitionList; FeedFragment passes
     * getActivity().
     */
    private Context mContext;
    private RequestManager mRequestManager;
    private FeedAdapterHelper mFeedAdapterHelper;

    public FeedRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        mPetRecognitionList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Log.v(TAG, "getRecognitionName=" + mPetRecognitionList.get(position).getI18n().getName());

        // One listener serves every cell; onClick finds the item through the tag set below.
        holder.mRecognition.setOnClickListener(this);

        PetRecognition currentRecognition = mPetRecognitionList.get(position);

        // keep the item on the image view for click handling
        holder.mRecognition.setTag(R.id.recognition_imageView, currentRecognition);

        holder.mRecognitionName.setText(currentRecognition.getI18n().getName());

        if (currentRecognition.getFoodImage() != null) {
            // The spinner shows until either listener callback hides it; both return false, so
            // Glide still handles the image or error itself.
            holder.mProgress.setVisibility(View.VISIBLE);
            mRequestManager.load(currentRecognition.getFoodImage() + "?w=100")
                    .centerCrop()
                    .placeholder(android.R.color.transparent)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.mProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.mRecognition);
        } else {
            // With no image URL, clearing cancels any load and empties the recycled view so the
            // previous item's picture does not remain.
            Glide.with(mContext).clear(holder.mRecognition);
        }

        // load the next page when the last grid row is bound
        if (position + 3 == mPetRecognitionList.size()) {
            // With 20 items, binding position 17 calls onRefresh; after the next page is appended
            // the trigger moves to the new size minus 3, and a list of fewer than 3 items never
            // triggers it.
            mFeedAdapterHelper.onRefresh();
        }
    }

    @Override
    public int getItemCount() {
        return mPetRecognitionList.size();
    }

    public void setRecognitionList(List<PetRecognition> petRecognitionList) {
        // The caller's list is kept by reference, so later inserts append to it.
        mPetRecognitionList = petRecognitionList;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FeedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void insertRecognitionList(List<PetRecognition> petRecognitionList) {
        // Items are added on the calling thread at once; only the notification is posted, and on
        // the main thread runOnUiThread runs it immediately.
        mPetRecognitionList.addAll(petRecognitionList);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FeedRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void removeAllRecognitions() {
        int num = mPetRecognitionList.size();
        if (num > 0) {
            // Removing index 0 num times empties the list front first; with 5 items that is five
            // removals and one notifyItemRangeRemoved(0, 5).
            for (int i = 0; i < num; i++) {
                mPetRecognitionList.remove(0);
            }
            notifyItemRangeRemoved(0, num);
        }
    }

    public void setHelper(FeedAdapterHelper feedAdapterHelper) {
        this.mFeedAdapterHelper = feedAdapterHelper;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a helper is set.
        if (mFeedAdapterHelper != null) {
            mFeedAdapterHelper.onItemClick((PetRecognition) v.getTag(R.id.recognition_imageView));
        }
    }

    public void removeRecognition(PetRecognition petRecognition) {
        int num = mPetRecognitionList.size();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                // Matches by identity, not equals, and removes only the first match; removing
                // index 2 of 6 notifies removal at 2 and a change for the 3 items that shifted to
                // positions 2 through 4.
                if (petRecognition == mPetRecognitionList.get(i)) {
                    mPetRecognitionList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, mPetRecognitionList.size() - i);
                    return;
                }
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recognition_name)
        TextView mRecognitionName;
        @BindView(R.id.recognition_imageView)
        ImageView mRecognition;
        @BindView(R.id.recognition_progress)
        ProgressBar mProgress;
        @BindView(R.id.recognition_satiety)
        TextView mRecognitionSatiety;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
