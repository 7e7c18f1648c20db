/*
 * Shows pet tasks as an achievement grid, wrapping each PetTask in a PetAchiev whose shownState
 * controls the image: 0 gray, 1 full colour and opaque, 2 faded. setAchievementList rebuilds the
 * wrappers with every state at 0. updateShownState then sets states to 1 or 0 from matching
 * PetItem flags, and both repaint the whole grid on the UI thread through the Activity context.
 * onBindViewHolder loads the reward image with Picasso from a path built from the last segment of
 * the image URL, applies the state, and shrinks the padding while the image is pressed. Taps pass
 * the PetAchiev from the image tag to the listener set through setItemClickListener.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.backend.BackendClientFactory;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AchievementRecyclerAdapter2 extends RecyclerView.Adapter<AchievementRecyclerAdapter2.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "AchievementAdapter";
    private List<PetAchiev> mAchievementList;
    private Context mContext;
    private AchievementAdapterItemClickListener mAchievementItemsListener;
    /**
     * Pixel size read once from a dimension resource; the touch handler restores this padding on
     * release.
     */
    private int mPadding;

    public AchievementRecyclerAdapter2(Context context) {
        mContext = context;
        mAchievementList = new ArrayList<>();
        mPadding = (int)mContext.getResources().getDimension(R.dimen.achievement_grid_image_padding);
    }

    @Override
    public AchievementRecyclerAdapter2.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_function2, parent, false);
        return new AchievementRecyclerAdapter2.ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final AchievementRecyclerAdapter2.ViewHolder holder, int position) {
        // Clearing the drawable keeps a recycled cell from showing the previous row's image while
        // the new one loads.
        holder.mImage.setImageDrawable(null);
        holder.mProgress.setVisibility(View.VISIBLE);
        Log.v(TAG, "getAchievementName=" + mAchievementList.get(position).getTask().getName());


        holder.mImage.setOnClickListener(this);
        // This is the task itself, while the tag just below holds the wrapper, because the click
        // listener receives a PetAchiev.
        final PetTask currentAchievement = mAchievementList.get(position).getTask();

        holder.mImage.setTag(R.id.achievement_imageView, mAchievementList.get(position));
        holder.mName.setText(currentAchievement.getName());


        String sNuwaImageUrl = currentAchievement.getRewardImage().getImageUrl();

        // With a null URL nothing is loaded, so the image stays empty and the progress bar stays
        // visible.
        if(sNuwaImageUrl != null){
            // The substring keeps the leading slash, so ".../a/b.png" yields "/b.png", which is
            // appended directly to the base path. The URL must contain a slash, since
            // substring(-1) throws.
            String fileName = sNuwaImageUrl.substring(sNuwaImageUrl.lastIndexOf("/"));
            String sPicMiPath = BackendClientFactory.resolve("https://storage.example/pet-resources" + fileName);
            // ach_00 is shown while loading and on failure, and both callbacks hide the progress
            // bar.
            Picasso.with(mContext).load(sPicMiPath)
                    .placeholder(R.drawable.ach_00)
                    .error(R.drawable.ach_00)
                    .into(holder.mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.mProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.mProgress.setVisibility(View.GONE);
                        }
                    });
        }

        // State 2 changes only the alpha, 77 of 255 or about 30% opacity, and leaves the colour
        // filter as it was. A value outside 0 to 2 changes nothing.
        switch (mAchievementList.get(position).getShownState()){
            case 0:
                setGray(holder.mImage,true);
                break;
            case 1:
                Log.d(TAG, "獲得的成就" + currentAchievement.getName());
                holder.mImage.setImageAlpha(255);
                setGray(holder.mImage,false);
                break;
            case 2:
                holder.mImage.setImageAlpha(77);
                break;
        }

        // Pressing removes the padding so the image grows to the full cell; release, move, scroll
        // or hover exit restore mPadding. Returning false leaves the event unconsumed, so the
        // click listener still fires.
        holder.mImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    holder.mImage.setPadding(0,0,0,0);
                }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT
                        || event.getAction() == MotionEvent.ACTION_SCROLL || event.getAction() == MotionEvent.ACTION_MOVE){
                    holder.mImage.setPadding(mPadding,mPadding,mPadding,mPadding);
                }
                return false;
            }
        });
        holder.mImage.invalidate();
    }

    /**
     * Saturation 0 turns the image grayscale, and 1 is the identity matrix that keeps the original
     * colours; a filter is set in both cases.
     */
    private void setGray(ImageView img, boolean gray){
        ColorMatrix cm = new ColorMatrix();
        if (gray) {
            cm.setSaturation(0);
        }
        else {
            cm.setSaturation(1);
        }

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        img.setColorFilter(filter);
    }

    @Override
    public int getItemCount() {
        return mAchievementList.size();
    }
    public void setAchievementList(List<PetTask> achievements) {
        // Unlike the other adapter, this one owns its list: it is cleared and refilled with new
        // wrappers, so the caller's list is never kept.
        mAchievementList.clear();
        for (int i = 0; i < achievements.size(); i++){
            PetAchiev item = new PetAchiev(achievements.get(i));
            mAchievementList.add(item);
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Each item sets the state of the first task with an equal id, 1 if its flag is true and 0
     * otherwise; items with no matching task are skipped, and state 2 is never set here. The cost
     * is items times achievements comparisons.
     */
    public void updateShownState(List<PetItem> itemList) {
        for (PetItem item: itemList) {
            Integer itemId = item.getItemId();
            for (int i = 0; i<mAchievementList.size(); i++) {
                if (mAchievementList.get(i).getTask().getId().equals(itemId)) {
                    if (item.getFlag()) {
                        mAchievementList.get(i).setShownState(1);
                    }
                    else {
                        mAchievementList.get(i).setShownState(0);
                    }
                    break;
                }
            }
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setItemClickListener(AchievementAdapterItemClickListener achievementAdapterListener) {
        this.mAchievementItemsListener = achievementAdapterListener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are ignored.
        if (mAchievementItemsListener != null)
            mAchievementItemsListener.onItemClick((PetAchiev) view.getTag(R.id.achievement_imageView));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.achievement_imageView)
        ImageView mImage;
        @BindView(R.id.achievement_name)
        TextView mName;
        @BindView(R.id.achievement_progress)
        ProgressBar mProgress;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This is an inner, non-static class, so each instance is tied to an adapter instance;
     * shownState starts at 0, which the bind code draws as gray.
     */
    class PetAchiev {
        PetTask task;
        int shownState;

        public PetAchiev(PetTask task) {
            this.task = task;
            this.shownState = 0;
        }

        public PetTask getTask() {
            return task;
        }

        public void setTask(PetTask task) {
            this.task = task;
        }

        public int getShownState() {
            return shownState;
        }

        public void setShownState(int shownState) {
            this.shownState = shownState;
        }
    }
}
