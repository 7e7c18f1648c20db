/*
 * Shows the decorations of one section as a grid, one cell per decoration with its name, its image
 * and a progress bar while the image loads. insertDecorationList sorts the incoming decorations,
 * wraps them in PetDeco entries and swaps the list on the main thread. updateShownState later
 * marks owned ones, and onBindViewHolder turns each entry's shown state into a gray, full or faded
 * image. Images are fetched with Picasso from an address built from the decoration's JSON, with a
 * placeholder that depends on the section. A tap on an image reaches the registered
 * AccessoriesAdapterListener with the PetDeco stored in the view's tag.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.backend.BackendClientFactory;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration2;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesRecyclerAdapter extends RecyclerView.Adapter<AccessoriesRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {
    private static final String TAG = AccessoriesRecyclerAdapter.class.getSimpleName();
    /**
     * Swapped only inside main-thread runnables. Entries keep a shown state that updateShownState
     * changes in place.
     */
    private List<PetDeco> mDecorationList;
    private Context mContext;
    private AccessoriesPresenter.AccessoriesSection mSection;
    /**
     * Inset in pixels around the image; it is removed while a finger is down, so the image grows
     * while pressed.
     */
    private int mPadding;
    private AccessoriesAdapterListener mAccessoriesAdapterListener;


    public AccessoriesRecyclerAdapter(Context context, int section) {
        mContext = context;
        // section is an AccessoriesSection ordinal; a value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        mSection = AccessoriesPresenter.AccessoriesSection.values()[section];
        mDecorationList = new ArrayList<>();
        mPadding = (int) mContext.getResources().getDimension(R.dimen.accessories_grid_image_padding);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_accessories_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PetDecoration2 currentADeco = mDecorationList.get(position).getDeco();
        // The PetDeco is stored in the view's tag so the shared onClick can tell which cell was
        // tapped.
        holder.accessoriesImageView.setTag(R.id.accessories_imageView,
                mDecorationList.get(position));
        holder.accessoriesImageView.setOnClickListener(this);
        holder.accessoriesImageView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // DOWN drops the padding, and UP, MOVE, HOVER_EXIT or SCROLL restores it,
                        // so any finger movement ends the enlarged look at once.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.setPadding(0, 0, 0, 0);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                                motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT ||
                                motionEvent.getAction() == MotionEvent.ACTION_SCROLL ||
                                motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            view.setPadding(mPadding, mPadding, mPadding, mPadding);
                        }
                        // Returning false leaves the event unconsumed, so the click listener still
                        // fires.
                        return false;
                    }
                }
        );
        holder.accessoriesName.setText(currentADeco.getI18n().getName());
        holder.accessoriesPart.setText("");
        Drawable decoPicDefaultDrawable = getDefaultDecoImg(mSection);
        String sNuwaImageUrl;
        try {
            // decoImage is a JSON string whose imageUrl field gives the source path. Only its file
            // name is kept and appended to a fixed base: an imageUrl ending in "/d12.png" yields
            // the base followed by "/d12.png".
            sNuwaImageUrl = new JSONObject(currentADeco.getDecoImage()).getString("imageUrl");
            // The imageUrl must contain a slash. lastIndexOf finds the last one, and that slash
            // stays in fileName; with no slash, substring(-1) throws
            // StringIndexOutOfBoundsException.
            String fileName = sNuwaImageUrl.substring(sNuwaImageUrl.lastIndexOf("/"));
            String sPicMiPath = BackendClientFactory.resolve("https://images.example/decorations" + fileName);
            if (sNuwaImageUrl != null) {
                // The progress bar stays visible until Picasso reports success or error; both
                // callbacks hide it.
                holder.accessoriesProgress.setVisibility(View.VISIBLE);
                // decoration picture for list
                Picasso.with(mContext.getApplicationContext())
                        .load(sPicMiPath)
                        .placeholder(decoPicDefaultDrawable)
                        .error(decoPicDefaultDrawable)
                        .into(holder.accessoriesImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.accessoriesProgress.setVisibility(View.GONE);
                                Log.d(TAG, "Ready[" + holder.accessoriesName.getText() + "]");
                            }

                            @Override
                            public void onError() {
                                holder.accessoriesProgress.setVisibility(View.GONE);
                                Log.e(TAG, "loadImageURL_onException["
                                        + holder.accessoriesName.getText() + "]:");
                            }
                        });
                // State 0 grays the image, 1 shows it at full alpha and color, and 2 fades it to
                // alpha 77 of 255, about 30 percent. Other values leave the view unchanged.
                switch (mDecorationList.get(position).getShownState()) {
                    case 0:
                        setGray(holder.accessoriesImageView, true);
                        break;
                    case 1:
                        Log.d(TAG, "獲得的飾品" + currentADeco.getName());
                        holder.accessoriesImageView.setImageAlpha(255);
                        setGray(holder.accessoriesImageView, false);
                        break;
                    case 2:
                        // The decos we did not got.
                        holder.accessoriesImageView.setImageAlpha(77);
                        break;
                }
            }
        } catch (JSONException e) {
            // With bad JSON no image request is made, so the cell keeps whatever image and
            // progress state its view already had.
            e.printStackTrace();
            Log.e(TAG, "Get decoration's image URL failed.");
        }
        holder.accessoriesImageView.invalidate();
    }

    /**
     * FULL_FACE and the count constant both fall to the default image.
     */
    private Drawable getDefaultDecoImg(AccessoriesPresenter.AccessoriesSection section) {
        Drawable defaultDrawable;
        switch (section) {
            case EYES:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de01);
                break;
            case HEAD:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de02);
                break;
            case NOSE:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de03);
                break;
            case MOUTH:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de07);
                break;
            case CHEEK:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de05);
                break;
            case EFFECT:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de06);
                break;
            default:
                defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.deco_de04);
                break;
        }
        return defaultDrawable;
    }

    public void setItemClickListener(AccessoriesAdapterListener mListener) {
        mAccessoriesAdapterListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (mAccessoriesAdapterListener != null)
            mAccessoriesAdapterListener.onItemClick((PetDeco) v.getTag(R.id.accessories_imageView));
    }

    @Override
    public int getItemCount() {
        return mDecorationList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any Glide request on the image and drops the bitmap, so a recycled cell does not
        // briefly show the previous decoration.
        Glide.with(mContext).clear(holder.accessoriesImageView);
        holder.accessoriesImageView.setImageBitmap(null);
    }

    private void setGray(ImageView view, boolean grayScale) {
        ColorMatrix grayMatrix = new ColorMatrix();
        // Saturation 0 removes all color, while 1 gives the identity matrix and undoes an earlier
        // gray filter.
        grayMatrix.setSaturation(grayScale ? 0f : 1f);

        ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grayMatrix);
        view.setColorFilter(grayFilter);
    }

    public void insertDecorationList(List<PetDecoration2> list) {
        // build the replacement list
        final List<PetDeco> newList = new ArrayList<>();
        // Sorts the caller's list in place, by decoId ascending.
        Collections.sort(list, new DecoSortComparator());
        for (PetDecoration2 deco : list) {
            // Skips decorations that have no name or are named with the literal text "null". Each
            // kept one starts at shown state 0, so owned marks must be applied again after every
            // insert.
            if (deco.getName() != null && deco.getName().compareTo("null") != 0) {
                PetDeco decoPack = new PetDeco(deco);
                newList.add(decoPack);
            }
        }

        // The swap and refresh are posted to the main thread so this method may be called from
        // any thread.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mDecorationList = newList;
                AccessoriesRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Explicit comparison, not subtraction, keeps ids of opposite sign from overflowing; a null
     * decoId throws on unboxing.
     */
    private class DecoSortComparator implements Comparator<PetDecoration2> {
        @Override
        public int compare(PetDecoration2 lhs, PetDecoration2 rhs) {
            int leftId = lhs.getDecoId();
            int rightId = rhs.getDecoId();
            return leftId > rightId ? 1 : (leftId < rightId) ? -1 : 0;
        }
    }

    /**
     * Pairs a decoration with its display state, read by onBindViewHolder: 0 gray, 1 owned, 2
     * faded.
     */
    class PetDeco {
        PetDecoration2 deco;
        int shownState;

        public PetDeco(PetDecoration2 petDecoration2) {
            this.deco = petDecoration2;
            this.shownState = 0;
        }

        public PetDecoration2 getDeco() {
            return deco;
        }

        public void setDeco(PetDecoration2 deco) {
            this.deco = deco;
        }

        public int getShownState() {
            return shownState;
        }

        public void setShownState(int shownState) {
            this.shownState = shownState;
        }
    }

    /**
     * For each owned item, finds the first entry with the same decoId and sets its state to 1 if
     * the flag is true, or 0 otherwise. Items with no match change nothing. The cost is items
     * times entries comparisons.
     */
    public void updateShownState(final List<PetItem> updateItems) {
        // Runs on the main thread after any pending list swap posted by insertDecorationList.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (PetItem updateItem : updateItems) {
                    Integer updateDecoId = updateItem.getItemId();
                    for (int i = 0; i < mDecorationList.size(); i++) {
                        if (mDecorationList.get(i).getDeco().getDecoId().intValue() == updateDecoId) {
                            if (updateItem.getFlag())
                                mDecorationList.get(i).setShownState(1);
                            else
                                mDecorationList.get(i).setShownState(0);
                            break;
                        } else {
                            // Logs every entry passed over before a match, not only items that are
                            // never found.
                            Log.d(TAG, "未比對到的[" + mDecorationList.get(i).getDeco().getDecoId() + "]" + mDecorationList.get(i).getDeco().getI18n().getName());
                        }
                    }
                }

                // Rebinds all cells once, after every item has been applied.
                AccessoriesRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.accessories_content)
        LinearLayout llAccessoriesContent;
        @BindView(R.id.accessories_imageView)
        ImageView accessoriesImageView;
        @BindView(R.id.accessories_name)
        TextView accessoriesName;
        @BindView(R.id.accessories_part)
        TextView accessoriesPart;
        @BindView(R.id.accessories_progress)
        ProgressBar accessoriesProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
