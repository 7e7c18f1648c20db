/*
 * Feeds a RecyclerView with rows built from MediaMetadataCompat items, each showing a title and a
 * duration formatted as elapsed time. Items enter through add or addAll and leave only through
 * clear, and each change sends the matching RecyclerView notification. One selected position, set
 * by HighlightPlaying through media-id matching, drives the selected state that onBindViewHolder
 * applies to each row. Tapping a row wraps that row's metadata into a one-song StoryBoxAlbum and
 * hands it to the helper given to setHelper.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoryBoxDrawerRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = "xxx_StoryBoxDrawAdapter";
    private List<MediaMetadataCompat> mData;
    /**
     * -1 means no row is selected, since no adapter position equals it.
     */
    private int mSelectedPos = -1;
    private StoryBoxAlbumAdapterHelper mStoryBoxAlbumAdapterHelper;

    public StoryBoxDrawerRecyclerAdapter() {
        Log.d(TAG, "StoryBoxRecyclerAdapter");
        mData = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder parent:" + parent + " viewType:" + viewType);
        int resLayout = R.layout.item_storybox_drawer;
        View v = LayoutInflater.from(parent.getContext()).inflate(resLayout, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Log.d(TAG, "viewHolder.itemView:" + viewHolder.itemView);
        ItemViewHolder ivh = (ItemViewHolder) viewHolder;
        MediaMetadataCompat metadata = getItemAt(position);
        // Selection is reapplied on every bind because holders are recycled, so a reused row would
        // otherwise keep another item's highlight.
        viewHolder.itemView.setSelected(getSelectedPos() == position);
        ((ItemViewHolder) viewHolder).mLayout.setOnClickListener(this);
        ((ItemViewHolder) viewHolder).mLayout.setTag(R.id.storybox_function_drawer_name, metadata);
        ivh.mName.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // Duration is stored in milliseconds and divided down to whole seconds for formatting,
        // e.g. 125000 ms becomes 125 s and shows as "02:05".
        int totalDuration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        String dur = DateUtils.formatElapsedTime(totalDuration / 1000);
        ivh.mInfo.setText(dur);

        Log.d(TAG, "onBindViewHolder name:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) + " info:" + totalDuration + " viewHolder:" + viewHolder + " position:" + position);
    }

    public void add(MediaMetadataCompat metadata) {
        if (metadata != null) {
            mData.add(metadata);
            // A single add always lands at the end, so its index is the new size minus one.
            notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * position must lie from 0 to the current size or List.addAll throws
     * IndexOutOfBoundsException; null or empty input changes nothing, otherwise the whole list is
     * refreshed.
     */
    public void addAll(int position, Collection<? extends MediaMetadataCompat> metadata) {
        if (metadata != null && metadata.size() > 0) {
            mData.addAll(position, metadata);
            notifyDataSetChanged();
        }
        Log.d(TAG, "addAll mData : " + mData);
    }

    public void addAll(Collection<? extends MediaMetadataCompat> metadata) {
        // Appends by inserting at the current end of the list.
        addAll(mData.size(), metadata);
    }

    public void clear() {
        if (mData.size() > 0) {
            Log.d(TAG, "clear");
            int size = mData.size();
            mData.clear();
            // The size is read before clearing because afterwards it is zero and the removal range
            // would be empty.
            notifyItemRangeRemoved(0, size);
        }
    }

    public MediaMetadataCompat getItemAt(int pos) {
        return mData.get(pos);
    }

    public int getSelectedPos() {
        return this.mSelectedPos;
    }

    public void setSelectedPos(int pos) {
        this.mSelectedPos = pos;
    }

    /**
     * Clears the old highlight first, then compares media ids across every item; each match
     * becomes selected in turn, so with duplicate ids the last match wins, e.g. matches at 1 and 3
     * leave position 3 selected and row 1 unselected on rebind. Null metadata leaves nothing
     * selected.
     */
    public void HighlightPlaying(MediaMetadataCompat metadata){
        Log.d(TAG, "HighlightPlaying");
        int pre = getSelectedPos();
        setSelectedPos(-1);
        notifyItemChanged(pre);
        for (int i = 0; i < getItemCount(); i++) {
            MediaMetadataCompat current = getItemAt(i);
            if (metadata != null && metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(current.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                setSelectedPos(i);
                notifyItemChanged(i);
            }
        }
    }

    public void setHelper(StoryBoxAlbumAdapterHelper helper) {
        mStoryBoxAlbumAdapterHelper = helper;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setHelper has supplied a helper.
        if (mStoryBoxAlbumAdapterHelper != null) {
            StoryBoxAlbum song = new StoryBoxAlbum();
            song.setAlbumSize(1);
            // The tag read here was placed by onBindViewHolder on mLayout, the same view this
            // listener is registered on.
            song.getSongsMetadata().add((MediaMetadataCompat) v.getTag(R.id.storybox_function_drawer_name));
            mStoryBoxAlbumAdapterHelper.onAlbumClick("musicAdapter", song);
        }
    }

    /**
     * Holds one row's container, title and duration views; ButterKnife.bind fills the three fields
     * from itemView by id, so they are usable once the constructor returns.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.storybox_function_drawer_name)
        RelativeLayout mLayout;
        @BindView(R.id.story_name)
        TextView mName;
        @BindView(R.id.story_info)
        TextView mInfo;

        ItemViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "ItemViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }
}
