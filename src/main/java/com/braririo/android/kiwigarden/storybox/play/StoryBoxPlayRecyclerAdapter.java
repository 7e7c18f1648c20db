/*
 * Shows a list of MediaMetadataCompat tracks as grid cells with a title and a formatted duration,
 * marks one position as selected and passes cell clicks to a helper. The tracks live in mData, and
 * add, addAll and clear change it and send the matching notify calls. HighlightPlaying moves the
 * selection to the row whose media id matches the playing track. onBindViewHolder stores each
 * row's item as a tag on its clickable layout, and onClick reads that tag back and hands the item
 * to the helper.
 */
package com.braririo.android.kiwigarden.storybox.play;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoryBoxPlayRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private static final String TAG = "xxx_StoryBoxRecyAdapter";
    private StoryBoxAlbumAdapterHelper mStoryBoxAlbumAdapterHelper;
    private List<MediaMetadataCompat> mData;
    /**
     * A value of -1 means no row is selected; onBindViewHolder compares it with each position to
     * set the selected state.
     */
    private int mSelectedPos = -1;
    private Context mContext;

    public StoryBoxPlayRecyclerAdapter() {
        Log.d(TAG, "StoryBoxSeriesRecyclerAdapter");
        mData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder parent:" + parent + " viewType:" + viewType);
        mContext = parent.getContext();
        int item = R.layout.item_storybox;
        View v = LayoutInflater.from(parent.getContext()).inflate(item, parent, false);
        // Each cell is at least one third of the parent's measured width in both directions. A 900
        // px parent gives 300 x 300 cells, and a parent not yet measured gives 0.
        int defaultSize = parent.getMeasuredWidth() / 3;
        v.setMinimumHeight(defaultSize);
        v.setMinimumWidth(defaultSize);
        return new GridItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG, "viewHolder.itemView:" + viewHolder.itemView);
        GridItemViewHolder givh = (GridItemViewHolder) viewHolder;
        MediaMetadataCompat gitem = getItemAt(position);

        // The selected flag is set on every bind, so a recycled view never keeps the highlight of
        // an earlier row.
        viewHolder.itemView.setSelected(getSelectedPos() == position);

        ((GridItemViewHolder) viewHolder).mLayout.setOnClickListener(this);
        ((GridItemViewHolder) viewHolder).mLayout.setTag(R.id.storybox_function_name, gitem);


        // These parts of the layout are hidden for every row, leaving only the title and the
        // duration visible.
        givh.mTag.setVisibility(View.GONE);
        givh.mEpisode_1.setVisibility(View.GONE);
        givh.mEpisode_2.setVisibility(View.GONE);
        givh.mNames.setVisibility(View.GONE);
        givh.mLoveIcon.setVisibility(View.GONE);
        // The duration is stored in milliseconds and formatted from seconds. For example, 125000
        // ms becomes 125 s, shown as "2:05". A track without a duration shows "0:00".
        int mDuration = (int) gitem.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        givh.mDuration.setText(DateUtils.formatElapsedTime(mDuration / 1000));
        givh.mAlbumOrMusic.setText(gitem.getString(MediaMetadataCompat.METADATA_KEY_TITLE));

    }

    public void HighlightPlaying(MediaMetadataCompat mPlayingMetadata) {
        if (null != mPlayingMetadata) {
            Log.d(TAG, "HighlightPlaying mPlayingMetadata:" + mPlayingMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            // The old row is cleared and redrawn before the search starts. If no item matches, no
            // row stays selected. If several items share the id, each is redrawn and the last one
            // keeps the selection. A null argument leaves the selection as it was.
            int lastSelectedPos = getSelectedPos();
            setSelectedPos(-1);
            notifyItemChanged(lastSelectedPos);
            for (int i = 0; i < getItemCount(); i++) {
                MediaMetadataCompat metadata = getItemAt(i);
                if (null != mPlayingMetadata && mPlayingMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        .equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                    setSelectedPos(i);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void setHelper(StoryBoxAlbumAdapterHelper mStoryBoxAlbumAdapterHelper) {
        this.mStoryBoxAlbumAdapterHelper = mStoryBoxAlbumAdapterHelper;
    }

    @Override
    public void onClick(View v) {
        if (null != mStoryBoxAlbumAdapterHelper) {
            // The tag was set on mLayout in onBindViewHolder. Without a helper, clicks are
            // ignored.
            mStoryBoxAlbumAdapterHelper.onMusicClick("albumAdapter", (MediaMetadataCompat) v.getTag(R.id.storybox_function_name));
        }
    }

    public MediaMetadataCompat getItemAt(int position) {
        return mData.get(position);
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int mSelectedPos) {
        this.mSelectedPos = mSelectedPos;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void add(MediaMetadataCompat item) {
        if (item != null) {
            mData.add(item);
            // The new item always goes at the end, so only that last index is reported as
            // inserted.
            notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * Inserts before position, which must lie between 0 and the current size. A null or empty
     * collection changes nothing, and any insertion rebinds every row.
     */
    public void addAll(int position, Collection<? extends MediaMetadataCompat> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(position, data);
            notifyDataSetChanged();
        }
        Log.d(TAG, "addAll mData : " + mData);
    }

    public void addAll(Collection<? extends MediaMetadataCompat> data) {
        // Appends by inserting at the current size.
        addAll(mData.size(), data);
    }

    public void clear() {
        if (mData.size() > 0) {
            Log.d(TAG, "clear");
            // The count is saved before clearing so the removal notice covers every old row.
            int size = mData.size();
            mData.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Holds one cell's views; the fields are package-private so the binding class can assign them.
     */
    public static class GridItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.story_tag)
        Button mTag;
        @BindView(R.id.storybox_function_name)
        LinearLayout mLayout;
        @BindView(R.id.story_des)
        RelativeLayout mRelativeLayout;
        @BindView(R.id.story_image)
        ImageView mAlbumArt;
        @BindView(R.id.story_love_image)
        ImageView mLoveIcon;
        @BindView(R.id.story_album_name)
        TextView mAlbumName;
        @BindView(R.id.story_album_name_2)
        TextView mAlbumName2;
        @BindView(R.id.story_album_names)
        LinearLayout mNames;
        @BindView(R.id.story_episode_1)
        TextView mEpisode_1;
        @BindView(R.id.story_duration)
        TextView mDuration;
        @BindView(R.id.story_episode_2)
        TextView mEpisode_2;
        @BindView(R.id.story_album_or_music_name)
        TextView mAlbumOrMusic;

        GridItemViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "ViewHolder");
            // This fills every @BindView field from itemView; a missing id fails here, when the
            // holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
