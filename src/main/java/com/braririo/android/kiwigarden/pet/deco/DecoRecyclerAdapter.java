/*
 * Feeds a list of decorations into grid rows. Each row shows a name, the value of getUpdatedAt and
 * an image loaded through Glide, with a spinner until the load succeeds or fails. One adapter
 * instance listens for clicks on every image. Each image carries its decoration as a tag, so
 * onClick can hand it to the helper given through setHelper. setDecoList replaces the list, while
 * removeAllFaces and removeFace shrink it and tell the RecyclerView which rows went away.
 */
package com.braririo.android.kiwigarden.pet.deco;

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
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;

import java.util.ArrayList;
import java.util.List;

public class DecoRecyclerAdapter extends RecyclerView.Adapter<DecoRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {

    private static final String TAG = "DecoRecyclerAdapter";

    private DecoAdapterHelper mDecoAdapterHelper;
    private Context mContext;
    private List<PetDecoration> mDecoList;
    private RequestManager mRequestManager;

    public DecoRecyclerAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
        // Starts empty, so getItemCount is 0 until setDecoList is first called.
        mDecoList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deco_function, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.v(TAG, "getDecoName=" + mDecoList.get(position).getI18n().getName());
        holder.mImage.setOnClickListener(this);

        PetDecoration currentDeco = mDecoList.get(position);
        // The tag is keyed by the image view's id. On a recycled holder it is overwritten here, so
        // onClick always gets the decoration currently bound to that row.
        holder.mImage.setTag(R.id.deco_imageView, currentDeco);
        holder.mName.setText(currentDeco.getI18n().getName());
        holder.mExpire.setText(String.valueOf(currentDeco.getUpdatedAt()));
        // Shown again on every bind, because a recycled holder may have had its spinner hidden by
        // an earlier load.
        holder.mProgress.setVisibility(View.VISIBLE);
        // A fixed query suffix is appended to the image address, and the result is center-cropped
        // and cached on disk with DiskCacheStrategy.ALL.
        mRequestManager.load(currentDeco.getDecoImage() + "?w=100")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                              @Override
                              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                         boolean isFirstResource) {
                                  holder.mProgress.setVisibility(View.GONE);
                                  // Returning false lets Glide carry on with its normal handling
                                  // after the spinner is hidden. The same holds in onResourceReady
                                  // below.
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Drawable resource, Object model,
                                                             Target<Drawable> target, DataSource dataSource,
                                                             boolean isFirstResource) {
                                  holder.mProgress.setVisibility(View.GONE);
                                  return false;
                              }
                          }
                )
                .into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return mDecoList.size();
    }

    public void setDecoList(List<PetDecoration> decos) {
        // Keeps the caller's list itself, so removeFace and removeAllFaces later change that same
        // list. A null list would make getItemCount throw.
        mDecoList = decos;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void removeAllFaces() {
        int size = mDecoList.size();

        if (size > 0) {
            // Removes the head size times and then sends one range notification. For example, with
            // size 3 it removes three times and then calls notifyItemRangeRemoved(0, 3).
            for (int i = 0; i < size; i++) {
                mDecoList.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    public void setHelper(DecoAdapterHelper decoAdapterHelper) {
        mDecoAdapterHelper = decoAdapterHelper;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until setHelper has been called.
        if (mDecoAdapterHelper != null) {
            mDecoAdapterHelper.onItemClick((PetDecoration) view.getTag(R.id.deco_imageView));
        }
    }

    public void removeFace(PetDecoration deco) {
        int size = mDecoList.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Matches by reference and stops at the first match. For the list [a, b, c],
                // removing b deletes index 1, calls notifyItemRemoved(1), then
                // notifyItemRangeChanged(1, 1) so that c, now at position 1, is bound again.
                if (deco == mDecoList.get(i)) {
                    mDecoList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, mDecoList.size() - i);
                    break;
                }
            }
        }
    }

    /**
     * Holds one row's views, which ButterKnife fills from the ids in the annotations when the
     * holder is built.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.deco_name)
        TextView mName;
        @BindView(R.id.deco_imageView)
        ImageView mImage;
        @BindView(R.id.deco_progress)
        ProgressBar mProgress;
        @BindView(R.id.deco_expire)
        TextView mExpire;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
