/*
 * Shows photos as thumbnails loaded through Glide and keeps, beside each photo, a PhotoArgument at
 * the same index that holds its selected flag. setPhotoList copies the incoming list and rebuilds
 * the argument list to the same length, so the two lists line up by position. The mode's 0x10 bit
 * switches rows between select mode and normal mode. In select mode a check box shows and a tap
 * flips it and notifies the argument listener. In normal mode a tap goes to the helper with the
 * adapter position and photo. getSelectedPhoto reads the flags back by index.
 */
package com.braririo.android.kiwigarden.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list: one row a photo. In select mode (bit 0x10 of the mode) a tap toggles the photo's
 * check box; otherwise a tap goes to the helper.
 */
public class AlbumRecyclerAdapter extends RecyclerView.Adapter<AlbumRecyclerAdapter.ViewHolder> {

    private ArrayList<Photo> mPhotoList;
    /**
     * Parallel to mPhotoList: entry i holds the selection of photo i.
     */
    private ArrayList<PhotoAdapter.PhotoArgument> mPhotoArgumentList = new ArrayList<>();
    private RequestManager mRequestManager;
    private AppProperties mAppProperties;
    private AlbumAdapterHelper mHelper;
    private PhotoAdapter.OnPhotoArgumentListener mOnPhotoArgumentListener;
    private int mMode = 0;

    public AlbumRecyclerAdapter(ArrayList<Photo> photoList, RequestManager requestManager, AppProperties appProperties) {
        mRequestManager = requestManager;
        mAppProperties = appProperties;
        setPhotoList(photoList);
    }

    public void setHelper(AlbumAdapterHelper helper) {
        mHelper = helper;
    }

    public void setOnPhotoArgumentListener(PhotoAdapter.OnPhotoArgumentListener listener) {
        mOnPhotoArgumentListener = listener;
    }

    public void setPhotoList(List<Photo> photoList) {
        // Later changes to the caller's list do not reach the adapter; every argument is
        // recreated, so any earlier selection is lost.
        mPhotoList = new ArrayList<>(photoList);
        mPhotoArgumentList.clear();
        for (int i = 0; i < mPhotoList.size(); i++) {
            mPhotoArgumentList.add(new PhotoAdapter.PhotoArgument());
        }
        notifyDataSetChanged();
    }

    public void removeAllPhotos() {
        setPhotoList(new ArrayList<Photo>());
    }

    public void setMode(int mode) {
        mMode = mode;
        // Leaving select mode drops the selection.
        if ((mode & 0x10) == 0) {
            for (PhotoAdapter.PhotoArgument argument : mPhotoArgumentList) {
                argument.selected = false;
            }
        }
        // Rebinding is what shows or hides the check boxes, since each row reads the mode only
        // when it is bound.
        notifyDataSetChanged();
    }

    /**
     * Walks both lists by index and keeps the photos whose flag is set, in list order; the result
     * is empty when nothing is selected.
     */
    public List<Photo> getSelectedPhoto() {
        List<Photo> selected = new ArrayList<>();
        for (int i = 0; i < mPhotoList.size(); i++) {
            if (mPhotoArgumentList.get(i).selected) {
                selected.add(mPhotoList.get(i));
            }
        }
        return selected;
    }

    public int getSelectCount() {
        return getSelectedPhoto().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_function, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Photo photo = mPhotoList.get(position);
        final PhotoAdapter.PhotoArgument argument = mPhotoArgumentList.get(position);
        // The access token is read on every bind and appended as a query parameter to the
        // thumbnail URL.
        String token = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        holder.progressBar.setVisibility(View.GONE);
        mRequestManager.load(photo.getUrl() + "?token=" + token + "&thumbnail=size-m")
                .centerCrop()
                .placeholder(R.color.grey)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.photo);

        // Read once per bind; the click lambda below keeps this value, which stays current because
        // setMode rebinds every row.
        final boolean selectMode = (mMode & 0x10) > 0;
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Cleared before setChecked so that restoring a recycled row's state does not fire the
        // previous row's listener and overwrite that photo's flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(argument.selected);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            argument.selected = isChecked;
            if (mOnPhotoArgumentListener != null) {
                mOnPhotoArgumentListener.OnPhotoArgumentChanged(argument);
            }
        });
        holder.photo.setOnClickListener(v -> {
            if (selectMode) {
                // In select mode a tap flips the check box, which fires the listener above to
                // update the flag.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            } else if (mHelper != null) {
                // Uses getAdapterPosition rather than the bind-time position, since rows can move
                // after binding.
                mHelper.onItemClick(holder.getAdapterPosition(), photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ProgressBar progressBar;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo_item);
            progressBar = itemView.findViewById(R.id.photo_progressbar);
            checkBox = itemView.findViewById(R.id.photo_checkbox);
        }
    }
}
