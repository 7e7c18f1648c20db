/*
 * Feeds a list of media metadata items into a RecyclerView as search-style rows, each showing a
 * content type label, title and album, with an optional checkbox. Items are appended or inserted
 * through add/addAll and removed by clear, each followed by a change notification. A tap on a row
 * reads the item stored as the row layout's tag and passes it to the helper given through
 * setHelper, if one is set. HighlightPlaying moves the selected position to the row whose media id
 * matches the playing item, and notifies the old and new rows so they are bound again.
 */
package com.braririo.android.kiwigarden.storybox.favorite;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoryBoxFavoriteRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String TAG = "xxx_StoryBoxFavRecAda";

    private StoryBoxAlbumAdapterHelper mStoryBoxAlbumAdapterHelper;
    /**
     * Row matching the playing item, or NO_POSITION when there is none; only HighlightPlaying
     * changes it.
     */
    private int mSelectedPos = RecyclerView.NO_POSITION;
    private int mBoxType;
    private List<MediaMetadataCompat> mData;

    /**
     * When true, every bound row shows its checkbox; setShowCheckBox changes it and rebinds all
     * rows.
     */
    private boolean mShowCheckBox = false;

    public StoryBoxFavoriteRecyclerAdapter(int type) {
        Log.d(TAG, "StoryBoxSeriesRecyclerAdapter");
        mData = new ArrayList<>();
        mBoxType = type;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder parent:" + parent + " viewType:" + viewType);
        // Every row uses this one layout whatever viewType is.
        int resource = R.layout.item_storybox_search;
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new StoryBoxFavoriteRecyclerAdapter.ListItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG, "viewHolder.itemView:" + viewHolder.itemView);
        final StoryBoxFavoriteRecyclerAdapter.ListItemViewHolder livh = (StoryBoxFavoriteRecyclerAdapter.ListItemViewHolder) viewHolder;
        // The item is kept as the row layout's tag, under that layout's own id, so onClick can
        // recover it without tracking positions.
        MediaMetadataCompat litem = getItemAt(position);
        ((StoryBoxFavoriteRecyclerAdapter.ListItemViewHolder) viewHolder).mLayout.setOnClickListener(this);
        ((StoryBoxFavoriteRecyclerAdapter.ListItemViewHolder) viewHolder).mLayout.setTag(R.id.storybox_function_name, litem);

        // Each item needs a BOX_CONTENT_TYPE string. Only the two values checked here set the
        // label; any other value leaves the text a recycled holder last showed.
        if (litem.getString("BOX_CONTENT_TYPE").equals("DramaBox")) {
            livh.mSearchType.setText(R.string.dramabox_title);
        }else if (litem.getString("BOX_CONTENT_TYPE").equals("StoryBox")){
            livh.mSearchType.setText(R.string.storybox_title);
        }
        // The separator and artist views of the shared layout are hidden, so a row shows only
        // title and album.
        livh.mOr.setVisibility(View.GONE);
        livh.mArtist.setVisibility(View.GONE);

        livh.mAlbumOrMusic.setText(litem.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        livh.mAlbum.setText(litem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        // Visibility is set in both branches because recycled holders may still carry the other
        // state.
        if (mShowCheckBox) {
            livh.mCheckBox.setVisibility(View.VISIBLE);
            livh.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ischeck = ((CheckBox) v).isChecked();
                    livh.mCheckBox.setChecked(ischeck);
                }
            });
        } else {
            livh.mCheckBox.setVisibility(View.GONE);
        }
    }

    public void HighlightPlaying(MediaMetadataCompat metadata) {
        if(metadata != null) {
            Log.d(TAG, "HighlightPlaying mPlayingMetadata:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            int position = getSelectedPos();
            setSelectedPos(RecyclerView.NO_POSITION);
            notifyItemChanged(position);
            // Every item whose media id matches is selected in turn and notified, so with
            // duplicate ids the last match stays selected. The playing item must have a non-null
            // media id, since equals is called on it.
            for (int i = 0; i < getItemCount(); i++) {
                MediaMetadataCompat metadata1 = getItemAt(i);
                if (metadata == null || !metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(metadata1.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                    continue;
                }
                setSelectedPos(i);
                notifyItemChanged(i);
            }
        }
    }

    public void setHelper(StoryBoxAlbumAdapterHelper storyBoxAlbumAdapterHelper) {
        mStoryBoxAlbumAdapterHelper = storyBoxAlbumAdapterHelper;
    }


    @Override
    public void onClick(View v) {
        // Taps do nothing until a helper is set.
        if (mStoryBoxAlbumAdapterHelper != null) {
            mStoryBoxAlbumAdapterHelper.onMusicClick("albumAdapter", (MediaMetadataCompat) v.getTag(R.id.storybox_function_name));
        }
    }

    public MediaMetadataCompat getItemAt(int position) {
        return mData.get(position);
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        mSelectedPos = selectedPos;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void add(MediaMetadataCompat item) {
        if (item != null) {
            mData.add(item);
            notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * position must lie between 0 and the current size. A null or empty collection changes
     * nothing; otherwise the whole list is rebound rather than just the inserted range.
     */
    public void addAll(int position, Collection<? extends MediaMetadataCompat> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(position, data);
            notifyDataSetChanged();
        }
        Log.d(TAG, "addAll mData : " + mData);
    }

    public void addAll(Collection<? extends MediaMetadataCompat> data) {
        // Inserting at the current size appends to the end.
        addAll(mData.size(), data);
    }

    public void clear() {
        if (mData.size() > 0) {
            Log.d(TAG, "clear");
            // The size is taken before clearing so that the removed range can be reported. An
            // empty list sends no notification.
            int size = mData.size();
            mData.clear();
            notifyItemRangeRemoved(0, size);
        }
    }


    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields from their ids when the
     * holder is built.
     */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.storybox_function_name)
        RelativeLayout mLayout;
        @BindView(R.id.story_search_image)
        ImageView mSearchImage;
        @BindView(R.id.storybox_search_type)
        TextView mSearchType;
        @BindView(R.id.story_album_or_music_name)
        TextView mAlbumOrMusic;
        @BindView(R.id.story_album_name)
        TextView mAlbum;
        @BindView(R.id.story_or)
        TextView mOr;
        @BindView(R.id.story_artist)
        TextView mArtist;
        @BindView(R.id.storybox_search_checkbox)
        CheckBox mCheckBox;

        ListItemViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "ViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Rebinding every row lets onBindViewHolder apply the new checkbox visibility to rows already
     * on screen.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        Log.d(TAG, "setShowCheckBox:" + showCheckBox);
        mShowCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

}
