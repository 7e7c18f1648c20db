/*
 * Feeds magic props into a RecyclerView, one row each with a name, a description and an image
 * looked up among the app's drawables. The adapter keeps the list it is given and loads each row's
 * image with the shared Glide RequestManager. It also acts as the click listener for every image:
 * a click reads the prop stored on the view's tag and passes it to the helper set with setHelper.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.MagicProp;

import java.util.ArrayList;
import java.util.List;

public class MagicPropRecyclerAdapter extends RecyclerView.Adapter<MagicPropRecyclerAdapter.ViewHolder> implements View.OnClickListener{
    private static final String TAG = "MagicPropAdapter";

    /**
     * Starts empty and is replaced by the caller's list in setMagicPropList. The remove methods
     * then change that same list object.
     */
    private List<MagicProp> mMagicPropList;
    private Context mContext;
    private RequestManager mRequestManager;
    private MagicPropAdapterHelper mMagicPropAdapterHelper;

    public MagicPropRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        mMagicPropList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_prop_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Log.v(TAG, "getMagicPropName="+mMagicPropList.get(position).getName());
        // One listener, the adapter itself, serves all rows. The prop is stored on the image under
        // the key R.id.mp_imageView, so onClick can tell which one was tapped.
        holder.mImage.setOnClickListener(this);
        MagicProp currentMagicProp= mMagicPropList.get(position);
        holder.mImage.setTag(R.id.mp_imageView, currentMagicProp);
        holder.mName.setText(currentMagicProp.getName());
        holder.mDescription.setText(currentMagicProp.getDescription());
        // Rows are recycled, so the progress bar is shown again on each bind until this row's load
        // ends.
        holder.mProgress.setVisibility(View.VISIBLE);

        // The drawable is resolved by name: "<image in lower case>_<id>"
        mRequestManager.load(
                mContext.getResources().getIdentifier(currentMagicProp.getImage().toLowerCase()+"_"+
                        currentMagicProp.getId(), "drawable", mContext.getPackageName()))
                .centerCrop()
                .placeholder(R.color.grey)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide to set the drawable, or to handle the
                        // failure, on the image view.
                        holder.mProgress.setVisibility(View.GONE);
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
        return mMagicPropList.size();
    }

    /**
     * mContext must be an Activity for the cast to work; the fragment passes getActivity(). The
     * list is kept as given, not copied.
     */
    public void setMagicPropList(List<MagicProp> magicProps) {
        mMagicPropList = magicProps;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes index 0 once per item, then sends a single range notification. An empty list is left
     * alone and nothing is notified.
     */
    public void removeAllMagicProps() {
        int size = mMagicPropList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mMagicPropList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Holds one row's views, filled by ButterKnife from the row layout when the holder is built.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mp_name)
        TextView mName;
        @BindView(R.id.mp_imageView)
        ImageView mImage;
        @BindView(R.id.mp_progress)
        ProgressBar mProgress;
        @BindView(R.id.mp_des)
        TextView mDescription;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setHelper(MagicPropAdapterHelper magicPropAdapterHelper) {
        mMagicPropAdapterHelper = magicPropAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before setHelper is called are ignored.
        if(mMagicPropAdapterHelper != null){
            mMagicPropAdapterHelper.onItemClick((MagicProp) view.getTag(R.id.mp_imageView));
        }
    }

    /**
     * Matches by reference, not equals, and removes only the first match. The items after index i
     * shift up, so they are notified as changed. For example, removing index 1 of 5 leaves 4 items
     * and rebinds positions 1 to 3.
     */
    public void removeMagicProp(MagicProp magicProp) {
        int size = mMagicPropList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if(magicProp == mMagicPropList.get(i)) {
                    mMagicPropList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, mMagicPropList.size() - i);
                    return;
                }
            }
        }
    }
}
