/*
 * Backs the food grid. It keeps its own copy of the item list, inflates one cell per item and
 * fills each cell with the item's localized name and an image loaded through Picasso.
 * insertItemList swaps in a new list on the UI thread and redraws everything, while
 * onBindViewHolder reads that list by position. The context must be an Activity, because
 * insertItemList casts it to one.
 */
package com.braririo.android.kiwigarden.pet.food;

import android.app.Activity;
import android.content.Context;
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

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.backend.BackendClientFactory;
import com.braririo.lib.miboserviceclient.model.pet.PetItem2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FoodRecyclerAdapter extends RecyclerView.Adapter<FoodRecyclerAdapter.ViewHolder> {
    private static final String TAG = "FoodRecyclerAdapter";

    private Context mContext;
    /**
     * The reference never changes; only its contents are replaced, inside insertItemList's
     * UI-thread runnable, so the list stays consistent with what the recycler has drawn.
     */
    private List<PetItem2> mPetItemList;

    public FoodRecyclerAdapter(Context context) {
        mContext = context;
        mPetItemList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_food_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PetItem2 currentItem = mPetItemList.get(position);
        // Stores the bound item on the image view, keyed by the view's own id, so code holding
        // only the view can read the item back.
        holder.foodImageView.setTag(R.id.food_imageView, currentItem);
        holder.foodName.setText(currentItem.getI18n().getName());

        String sNuwaImageUrl = currentItem.getImage().getImageUrl();

        // With no image URL, no load starts; the cell shows the default artwork and hides its
        // spinner.
        if (sNuwaImageUrl != null) {
            // Load the image by its file name from the resource bucket
            String fileName = sNuwaImageUrl.substring(sNuwaImageUrl.lastIndexOf("/"));
            String sPicMiPath = BackendClientFactory.resolve("https://awsbj0.fds.api.xiaomi.com/uat-sample-pet-resources" + fileName);

            // Shown on each bind because a recycled holder may have hidden it; both Picasso
            // callbacks hide it again.
            holder.foodProgress.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(sPicMiPath)
                    .placeholder(R.drawable.food_artboard_default)
                    .error(R.drawable.food_artboard_default)
                    .into(holder.foodImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.foodProgress.setVisibility(View.GONE);
                            Log.d(TAG, "Ready[" + holder.foodName.getText() + "]");
                        }

                        @Override
                        public void onError() {
                            holder.foodProgress.setVisibility(View.GONE);
                            Log.e(TAG, "loadImageURL_onException[" + holder.foodName.getText() + "]:");
                        }
                    });
        } else {
            // A recycled holder may still have a load running for its previous item; cancelling
            // stops that load from replacing the default artwork.
            Picasso.with(mContext).cancelRequest(holder.foodImageView);
            holder.foodImageView.setImageResource(R.drawable.food_artboard_default);
            holder.foodProgress.setVisibility(View.GONE);
        }
    }

    public void insertItemList(List<PetItem2> items) {
        // Copied on the calling thread, so later changes to the caller's list do not reach the
        // adapter.
        final List<PetItem2> newItems = new ArrayList<>(items);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPetItemList.clear();
                mPetItemList.addAll(newItems);
                // Redraws every cell; replacing rather than appending means repeated loads do not
                // duplicate items.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPetItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.food_imageView)
        ImageView foodImageView;
        @BindView(R.id.food_progress)
        ProgressBar foodProgress;
        @BindView(R.id.food_name)
        TextView foodName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
