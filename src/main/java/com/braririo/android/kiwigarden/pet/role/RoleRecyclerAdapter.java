/*
 * Shows each PetRole as a grid cell with its name, a role image and a face image, loaded through
 * the given request manager. setRoleList replaces the whole list, and removeAllRoles or removeRole
 * shrink it. The adapter is the click listener for every role image: the role is stored as a view
 * tag at bind time and read back in onClick to notify the helper.
 */
package com.braririo.android.kiwigarden.pet.role;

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
import com.braririo.lib.miboserviceclient.model.pet.PetRole;

import java.util.ArrayList;
import java.util.List;

public class RoleRecyclerAdapter extends RecyclerView.Adapter<RoleRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "RoleRecyclerAdapter";
    private Context mContext;
    private List<PetRole> mRoleList;
    private RequestManager mRequestManager;
    private RoleAdapterHelper mRoleAdapterHelper;

    public RoleRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        mRoleList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.v(TAG, "getRoleName=" + mRoleList.get(position).getI18n().getName());
        holder.mImage.setOnClickListener(this);
        PetRole currentRole = mRoleList.get(position);
        // Holders are recycled, so the tag is set again on every bind to point at the role now
        // shown; onClick reads it with the same key.
        holder.mImage.setTag(R.id.role_imageView, currentRole);

        holder.mName.setText(currentRole.getI18n().getName());
        // Both images hide the same progress bar, so it disappears as soon as the first of the two
        // loads ends, whether it succeeds or fails.
        drawImage(currentRole.getRoleImage().getmImageUrl(), holder.mProgress, holder.mImage);
        drawImage(currentRole.getRoleFaceImage().getmImageUrl(), holder.mProgress, holder.mFaceImage);
    }

    @Override
    public int getItemCount() {
        return mRoleList.size();
    }

    /**
     * The list passed in is stored as is, so later removals change the caller's list. The refresh
     * is posted with runOnUiThread, which needs the constructor's context to be an Activity.
     */
    public void setRoleList(List<PetRole> roles) {
        mRoleList = roles;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void removeAllRoles() {
        // Removing index 0 size times empties the list, and one range notification covers them
        // all: a size of 4 gives notifyItemRangeRemoved(0, 4).
        final int size = mRoleList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mRoleList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void setHelper(RoleAdapterHelper roleAdapterHelper) {
        mRoleAdapterHelper = roleAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setHelper are ignored.
        if (mRoleAdapterHelper != null) {
            mRoleAdapterHelper.onItemClick((PetRole) view.getTag(R.id.role_imageView));
        }
    }


    /**
     * Matches by reference (==), not equals, and removes only the first match. After removing
     * index i, the rest of the list is refreshed: removing index 1 of 5 leaves 4 items and
     * refreshes 3 positions starting at 1, so they rebind with their new positions.
     */
    public void removeRole(PetRole role) {

        final int size = mRoleList.size();
        if (size > 0) {
            loop:
            for (int i = 0; i < size; i++) {
                if (role == mRoleList.get(i)) {
                    mRoleList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, mRoleList.size() - i);
                    break loop;
                }
            }
        }
    }

    private void drawImage(String imageUrl, final ProgressBar imageProgressBar, ImageView imageView) {
        // A null URL skips loading and leaves the image view and the progress bar as they were.
        if (imageUrl != null) {
            mRequestManager.load(imageUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageProgressBar.setVisibility(View.GONE);
                            // Returning false in both callbacks lets Glide finish as usual,
                            // setting the loaded image or the error drawable on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.role_name)
        TextView mName;

        @BindView(R.id.role_imageView)
        ImageView mImage;

        @BindView(R.id.role_face_imageView)
        ImageView mFaceImage;

        @BindView(R.id.role_progress)
        ProgressBar mProgress;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
