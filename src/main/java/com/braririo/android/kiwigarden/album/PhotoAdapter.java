/*
 * Adapts a list of photos into thumbnail rows, each with a checkbox when selection is on. Photos
 * and per-row selection records live in two parallel lists that addPhotoToList grows together, so
 * position i indexes both. getView reuses row views through ViewHolder and loads each thumbnail
 * with Glide, using the token read at construction. It also ties the checkbox to the row's record
 * and reports each change to an optional listener. setSelection switches between checkbox mode and
 * a plain view mode without touching the stored selections.
 */
package com.braririo.android.kiwigarden.album;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.model.photo.Photo;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
    private static final String TAG = PhotoAdapter.class.getSimpleName();

    /**
     * Must stay the same length as mPhotoArgumentList, since getView reads both lists at the same
     * position.
     */
    private ArrayList<Photo> mPhotoLists = new ArrayList<>();
    private ArrayList<PhotoArgument> mPhotoArgumentList;
    private RequestManager mRequestManager;
    private AppProperties mAppProperties;
    private OnPhotoArgumentListener mOnPhotoArgumentListener;
    /**
     * Read once in the constructor; a token stored later is not used by this adapter.
     */
    private String mToken;
    private boolean mEnableSelection = true;

    public PhotoAdapter(RequestManager mRequestManager, AppProperties appProperties) {
        super();
        this.mRequestManager = mRequestManager;
        this.mAppProperties = appProperties;
        this.mPhotoArgumentList = new ArrayList<>();
        this.mToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
    }

    @Override
    public int getCount() {
        return mPhotoLists != null ? mPhotoLists.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mPhotoLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        final Photo photo = mPhotoLists.get(position);
        final PhotoArgument photoArgument = mPhotoArgumentList.get(position);
        final ViewHolder holder;
        if (view == null) {
            // Because the row is inflated with a null parent, the layout parameters of the row's
            // root from XML are not applied.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_function, null);

            holder = new ViewHolder();
            holder.photoImageView = (ImageView) view.findViewById(R.id.photo_item);
            holder.photoProgressBar = (ProgressBar) view.findViewById(R.id.photo_progressbar);
            holder.photoCheckBox = (CheckBox) view.findViewById(R.id.photo_checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The bar is shown on every bind and hidden by the listener once the load succeeds or
        // fails. Both callbacks return false, so Glide still applies the result to the image view.
        holder.photoProgressBar.setVisibility(View.VISIBLE);
        //Glide
        mRequestManager
                .load(photo.getUrl() + "?token=" + mToken + "&thumbnail=size-s")
                .centerCrop()
                .placeholder(R.color.grey)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.photoProgressBar.setVisibility(View.GONE);
                        Log.d(TAG, "onException");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.photoProgressBar.setVisibility(View.GONE);
                        Log.d(TAG, "onResourceReady");
                        return false;
                    }
                })
                .into(holder.photoImageView);

        // The old listener is removed first, so restoring the check on a recycled view does not
        // fire the previous row's listener and overwrite that row's record.
        holder.photoCheckBox.setOnCheckedChangeListener(null);
        if (mEnableSelection) {
            holder.photoCheckBox.setVisibility(View.VISIBLE);
            // Every bind restores the row's stored selection, so a row scrolled out and back
            // keeps its check.
            holder.photoCheckBox.setChecked(photoArgument.selected);
            holder.photoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    photoArgument.selected = isChecked;
                    if (mOnPhotoArgumentListener != null) {
                        mOnPhotoArgumentListener.OnPhotoArgumentChanged(photoArgument);
                    }

                }
            });

            holder.photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d("position = " + position);
                    // Toggling the checkbox goes through the listener above, so a tap on the image
                    // updates the record too.
                    holder.photoCheckBox.setChecked(!holder.photoCheckBox.isChecked());
                }
            });
        } else {
            // The checkbox is hidden and the image is made non-clickable, while each row's record
            // keeps its value.
            holder.photoCheckBox.setVisibility(View.GONE);
            holder.photoImageView.setClickable(false);

        }

        return view;
    }

    /**
     * Each photo gets a fresh unselected record at the same index, and notifyDataSetChanged runs
     * once per added photo.
     */
    public void addPhotoToList(Photo photo) {
        mPhotoLists.add(photo);
        mPhotoArgumentList.add(new PhotoArgument());
        notifyDataSetChanged();
    }

    /**
     * Records are not cleared when selection is turned off.
     */
    public void setSelection(boolean enableSelection) {
        // Re-binds all rows, and in selection mode each row shows its stored selection.
        mEnableSelection = enableSelection;
        notifyDataSetChanged();
    }

    public Photo getPhoto(int pos) {return mPhotoLists.get(pos);}

    public boolean isPhotoSelected(int pos) {
        // Holds the last checkbox state for the row, which is kept across binds.
        return mPhotoArgumentList.get(pos).selected;
    }

    public void setOnPhotoArgumentListener(OnPhotoArgumentListener listener) {
        mOnPhotoArgumentListener = listener;
    }

    public static class ViewHolder {
        ImageView photoImageView;
        ProgressBar photoProgressBar;
        CheckBox photoCheckBox;
    }

    /**
     * The per-row selection record; the listener receives the same object that the adapter keeps,
     * not a copy.
     */
    static class PhotoArgument {
        boolean selected = false;
    }

    /**
     * Called from the checkbox listener after the record has been updated.
     */
    public interface OnPhotoArgumentListener {
        void OnPhotoArgumentChanged(PhotoArgument argument);
    }
}
