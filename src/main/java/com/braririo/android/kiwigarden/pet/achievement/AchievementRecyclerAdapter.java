/*
 * Shows pet achievements in a RecyclerView, each row with a name and an image loaded through
 * Glide, with a progress bar shown until the load ends. Every method works on the shared
 * mAchievementList: setAchievementList replaces it, removeAllAchievements and removeAchievement
 * shrink it, and the bind and count methods read it. A tap on a row image reaches the adapter's
 * own onClick, which reads the achievement stored in the image tag and hands it to the helper set
 * through setHelper. setAchievementList casts the context to Activity, so the adapter must be
 * built with an Activity.
 */
package com.braririo.android.kiwigarden.pet.achievement;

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

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementRecyclerAdapter extends RecyclerView.Adapter<AchievementRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "AchievementAdapter";
    private List<PetAchievement> mAchievementList;
    private Context mContext;
    private RequestManager mRequestManager;
    private AchievementAdapterHelper mAchievementAdapterHelper;

    public AchievementRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        mAchievementList = new ArrayList<>();
    }

    @Override
    public AchievementRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_function, parent, false);
        return new AchievementRecyclerAdapter.ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final AchievementRecyclerAdapter.ViewHolder holder, int position) {
        Log.v(TAG, "getAchievementName=" + mAchievementList.get(position).getI18n().getName());
        // The adapter is the single listener for every row image, so the clicked item is told
        // apart only by the tag set just below.
        holder.mImage.setOnClickListener(this);
        final PetAchievement currentAchievement = mAchievementList.get(position);
        // The tag is read at click time, so a recycled holder always reports the achievement it
        // was last bound to.
        holder.mImage.setTag(R.id.achievement_imageView, currentAchievement);
        holder.mName.setText(currentAchievement.getI18n().getName());
        // Holders are reused, so the bar is shown again on each bind and is hidden only when Glide
        // reports success or failure.
        holder.mProgress.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the fetched data and the centre-cropped result on disk,
        // under a URL that includes the fixed query suffix.
        mRequestManager.load(currentAchievement.getAchievementImage() + "?w=100")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.mProgress.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its own handling and place the
                        // result or error into the image view; the listener only hides the bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.mProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.mImage);

    }

    @Override
    public int getItemCount() {
        return mAchievementList.size();
    }

    public void setAchievementList(List<PetAchievement> achievements) {
        // The caller's list is kept by reference, not copied, so later removals here also change
        // that list. The notification is posted to the UI thread, which allows a call from a
        // background thread.
        this.mAchievementList = achievements;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void removeAllAchievements() {
        int size = mAchievementList.size();
        if (size > 0) {
            // Removing index 0 size times empties the list front to back; with size 3, three
            // remove(0) calls are followed by one notifyItemRangeRemoved(0, 3).
            for (int i = 0; i < size; i++) {
                mAchievementList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void setHelper(AchievementAdapterHelper achievementAdapterHelper) {
        this.mAchievementAdapterHelper = achievementAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // With no helper set, clicks are ignored.
        if (mAchievementAdapterHelper != null)
            mAchievementAdapterHelper.onItemClick((PetAchievement) view.getTag(R.id.achievement_imageView));
    }

    public void removeAchievement(PetAchievement currentAchievement) {
        int size = mAchievementList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Matching is by identity, not equals, so an equal but distinct object is not
                // removed; only the first match is removed.
                if (currentAchievement == mAchievementList.get(i)) {
                    mAchievementList.remove(i);
                    this.notifyItemRemoved(i);
                    // Rows after the removed one are rebound: with 5 items and i = 1, the list
                    // drops to 4 and the range (1, 3) covers positions 1 to 3.
                    this.notifyItemRangeChanged(i, mAchievementList.size() - i);
                    break;
                }
            }
        }
    }

    /**
     * The fields are filled by ButterKnife.bind through the matching ViewBinding class and must
     * not be used before the constructor ends.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.achievement_imageView)
        ImageView mImage;
        @BindView(R.id.achievement_name)
        TextView mName;
        @BindView(R.id.achievement_date)
        TextView mDate;
        @BindView(R.id.achievement_progress)
        ProgressBar mProgress;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
