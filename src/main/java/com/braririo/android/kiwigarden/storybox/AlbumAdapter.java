/*
 * Holds the albums behind a RecyclerView list and tells the view about each insertion, removal or
 * reset, while subclasses supply the row views. Besides the live list mData, it keeps a snapshot
 * that cloneData rebuilds and getData returns. It also keeps a newest-first history of at most
 * five albums, matched by the media id of their first song. Notifications are sent only while
 * mNotifyOnChange is true, which is its starting value.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AlbumAdapter extends RecyclerView.Adapter {
    private static final String TAG = "xxx_AlbumAdapter";

    /**
     * Selection is only stored here, and changing it sends no notification; NO_POSITION means
     * nothing is selected.
     */
    private int mSelectedPos = RecyclerView.NO_POSITION;
    private List<StoryBoxAlbum> mData = new ArrayList<>();
    private List<StoryBoxAlbum> mDataClone = new ArrayList<>();
    private List<StoryBoxAlbum> mHistoryData = new ArrayList<>();
    private boolean mNotifyOnChange = true;

    public void add(StoryBoxAlbum item) {
        if (item != null) {
            mData.add(item);
            if (mNotifyOnChange)
                notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * position must lie in 0..size of mData or the list throws. A null or empty collection changes
     * nothing; otherwise the whole list is refreshed rather than a ranged insert.
     */
    public void addAll(int position, Collection<? extends StoryBoxAlbum> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(position, data);
            if (mNotifyOnChange)
                notifyDataSetChanged();
        }

        Log.d(TAG,"addAll mData : "+ mData);
    }

    public void addAll(Collection<? extends StoryBoxAlbum> data) {
        addAll(mData.size(), data);
    }

    public void clear() {
        if (mData.size() > 0) {
            Log.d(TAG, "clear");
            // The count is taken before clearing so the removed range covers every old row.
            int size = mData.size();
            mData.clear();
            if (mNotifyOnChange)
                notifyItemRangeRemoved(0,size);
        }
    }

    public boolean remove(StoryBoxAlbum item) {
        return remove(item, false);
    }

    /**
     * expandGroupBeforeRemoval is only logged. The index is looked up first so the view can be
     * told which row went; an item not in the list returns false with no notification.
     */
    public boolean remove(StoryBoxAlbum item, boolean expandGroupBeforeRemoval) {
        Log.d(TAG,"remove:" + item + " expandGroupBeforeRemoval:" + expandGroupBeforeRemoval);
        boolean removed = false;
        if (item != null) {
            int index = mData.indexOf(item);
            if (index != -1) {
                removed = mData.remove(item);
                if (removed && mNotifyOnChange)
                    notifyItemRemoved(index);
            }
        }
        return removed;
    }

    public void replaceAll(Collection<? extends StoryBoxAlbum> data) {
        Log.d(TAG,"replaceAll:" + data);
        // Walking backwards keeps the indices not yet visited valid while rows are removed.
        // Example: mData [A, B, C] and data [C, D] removes B, then A, then appends D, giving [C,
        // D]. Matching uses equals, data must not be null, and an item repeated in data is added
        // once.
        for(int i = mData.size()-1; i >=0; i--) {
            StoryBoxAlbum item = mData.get(i);
            if(!data.contains(item)) {
                Log.d(TAG,"replaceAll:" + item.getAlbumName());
                remove(item);
            }
        }

        for(StoryBoxAlbum item : data) {
            if(!mData.contains(item)) {
                add(item);
            }
        }
    }

    public StoryBoxAlbum getItemAt(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the snapshot, not the live list; it stays empty until cloneData runs.
     */
    public List<StoryBoxAlbum> getData() {

        for (StoryBoxAlbum itemf : mDataClone) {
            Log.d(TAG,"getData AlbumName:"+ itemf.getAlbumName() + " AlbumArtist:"
                    + itemf.getAlbumArtist() + " AlbumSize:"
                    + itemf.getAlbumSize() + " AlbumDuration:"
                    + itemf.getAlbumDuration() + " SongsMetadata:"
                    + itemf.getSongsMetadata());
        }
        return mDataClone;
    }

    /**
     * Replaces the snapshot with copies of the current albums, so each load leaves one copy of
     * each. The copies share their song lists with the originals.
     */
    public void cloneData() {
        Log.d(TAG,"cloneData mData : "+ mData);
        mDataClone.clear();
        for (StoryBoxAlbum itemf : mData) {
            mDataClone.add(new StoryBoxAlbum(itemf));
        }
        Log.d(TAG,"cloneData mDataClone : "+ mDataClone);
    }

    public List<StoryBoxAlbum> getHistoryData() {
        return mHistoryData;
    }

    /**
     * The item must hold at least one song, since get(0) throws on an empty list; a null first
     * song leaves the history as it was.
     */
    public void addHistory(StoryBoxAlbum item) {
        Log.d(TAG, "addHistory item : " + item);
        MediaMetadataCompat metadata = item.getSongsMetadata().get(0);
        Log.d(TAG, "addHistory metadata : " + metadata);
        if (metadata != null) {
            if (mHistoryData.isEmpty()) {
                mHistoryData.add(0, item);
            } else {
                int index = -1;
                for (int i = 0; i < mHistoryData.size(); i++) {
                    StoryBoxAlbum music = mHistoryData.get(i);
                    String historyId = music.getSongsMetadata().get(0).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    String Id = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    if (historyId.equals(Id)) {
                        index = i;
                    }
                }
                // Example: history [A, B, C, D, E] with a new F drops E and gives [F, A, B, C, D];
                // adding C again moves it to the front, giving [C, A, B, D, E].
                if (index == -1) {
                    if (mHistoryData.size() == 5)
                        mHistoryData.remove(mHistoryData.size()-1);
                    mHistoryData.add(0, item);
                } else {
                    mHistoryData.remove(index);
                    mHistoryData.add(0, item);
                }
            }
        }
        Log.d(TAG,"mHistoryData : "+ mHistoryData);
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.mSelectedPos = selectedPos;
    }

}
