/*
 * Binds a list of PetMission objects to rows that show the mission's name and reward image, with a
 * spinner visible until the image load ends. Each image view carries its mission as a tag, and a
 * tap on it is passed to the helper set through setHelper. The list can be replaced via
 * setMissionList or trimmed with removeMission and removeAllMissions, each of which sends the
 * matching change notification.
 */
package com.braririo.android.kiwigarden.pet.mission;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.braririo.lib.miboserviceclient.model.pet.PetMission;

import java.util.ArrayList;
import java.util.List;

public class MissionRecyclerAdapter extends RecyclerView.Adapter<MissionRecyclerAdapter.ViewHolder>
        implements android.view.View.OnClickListener {
    private static final String TAG = "MissionAdapter";

    private Context mContext;
    private RequestManager mRequestManager;
    /**
     * After setMissionList this is the caller's list, not a copy, so removals here change that
     * list too.
     */
    private List<PetMission> mMissionList;
    private MissionAdapterHelper mMissionAdapterHelper;

    public MissionRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        mMissionList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View root =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mission_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The adapter itself is the click listener, and onClick recovers the mission from the tag
        // set just below.
        holder.mImage.setOnClickListener(this);

        PetMission currentMission = mMissionList.get(position);
        holder.mImage.setTag(R.id.mission_imageView, currentMission);
        holder.mName.setText(currentMission.getPetMissonI18N().getName());
        holder.mProgress.setVisibility(android.view.View.VISIBLE);
        // A fixed query string is appended to the image URL. Both listener callbacks hide the
        // spinner and return false, so the loaded image or the failure is still handled by the
        // load into mImage.
        mRequestManager.load(currentMission.getRewardImage().getmImageUrl()+"?w=100")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.mProgress.setVisibility(android.view.View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.mProgress.setVisibility(android.view.View.GONE);
                        return false;
                    }
                })
                .into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return mMissionList.size();
    }

    public void setMissionList(List<PetMission> missionList) {
        mMissionList = missionList;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MissionRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes only the first entry that is the same object (==, not equals), and an empty list or
     * an absent mission changes nothing. For example, removing index 1 of five sends
     * notifyItemRemoved(1) and notifyItemRangeChanged(1, 3), rebinding the rows that moved up.
     */
    public void removeMission(PetMission markApkMission) {
        int size = mMissionList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (markApkMission == mMissionList.get(i)) {
                    mMissionList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, mMissionList.size() - i);
                    break;
                }
            }
        }
    }

    /**
     * Removes index 0 once per original element, then reports the whole range at once; with three
     * missions that is notifyItemRangeRemoved(0, 3).
     */
    public void removeAllMissions() {
        int size = mMissionList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mMissionList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void setHelper(MissionAdapterHelper missionAdapterHelper) {
        mMissionAdapterHelper = missionAdapterHelper;
    }

    @Override
    public void onClick(android.view.View v) {
        // Clicks arriving while no helper is set are ignored.
        if (mMissionAdapterHelper != null) {
            mMissionAdapterHelper.onItemClick((PetMission) v.getTag(R.id.mission_imageView));
        }
    }

    /**
     * The fields are assigned directly by the binding class, so they need package access.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mission_name) TextView mName;
        @BindView(R.id.mission_imageView) ImageView mImage;
        @BindView(R.id.mission_progress) ProgressBar mProgress;

        ViewHolder(android.view.View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
