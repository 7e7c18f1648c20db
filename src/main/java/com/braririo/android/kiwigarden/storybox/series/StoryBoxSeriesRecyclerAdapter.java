/*
 * Shows a list of media metadata items as a grid of cards and passes card clicks on to a helper.
 * Items enter through add and addAll and leave through clear, and each of these notifies the
 * RecyclerView. onBindViewHolder fills a card's badge, duration, favourite icon and title from
 * keys on the item. HighlightPlaying stores the index of the item whose media ID matches the
 * playing one, and binding turns that index into the item view's selected state.
 */
package com.braririo.android.kiwigarden.storybox.series;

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

public class StoryBoxSeriesRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private static final String TAG = "xxx_StoryBoxRecyAdapter";

    private Context mContext;
    private List<MediaMetadataCompat> mData;
    /**
     * Index of the highlighted item; -1 means none, so no position matches during binding.
     */
    private int mSelectedPos = -1;



    private StoryBoxAlbumAdapterHelper mStoryBoxAlbumAdapterHelper;

    public StoryBoxSeriesRecyclerAdapter() {
        Log.d(TAG, "StoryBoxSeriesRecyclerAdapter");
        mData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"onCreateViewHolder parent:"+ parent+" viewType:"+viewType);
        // The context is captured here and used by onBindViewHolder for strings and colours, so
        // binding relies on a holder having been created first.
        mContext = parent.getContext();
        int resource;

        resource = R.layout.item_storybox;
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        // Cells are square, a third of the parent's measured width: a 900 px parent gives a 300 px
        // minimum height and width.
        int width = parent.getMeasuredWidth() / 3;
        v.setMinimumHeight(width);
        v.setMinimumWidth(width);
        return new GridItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG,"viewHolder.itemView:"+viewHolder.itemView );

        GridItemViewHolder givh = ((GridItemViewHolder) viewHolder);
        MediaMetadataCompat gitem = getItemAt(position);

        // Holders are recycled, so every bind resets the card's state. That covers the selected
        // flag and the adapter as click listener. It also stores the item as the layout's tag
        // under the storybox_function_name id for onClick to read back, and hides the episode and
        // name rows.
        viewHolder.itemView.setSelected(getSelectedPos() == position);

        ((GridItemViewHolder) viewHolder).mLayout.setOnClickListener(this);
        ((GridItemViewHolder) viewHolder).mLayout.setTag(R.id.storybox_function_name, gitem);

        (( GridItemViewHolder) viewHolder).mEpisode_1.setVisibility(View.GONE);
        (( GridItemViewHolder) viewHolder).mEpisode_2.setVisibility(View.GONE);
        (( GridItemViewHolder) viewHolder).mNames.setVisibility(View.GONE);

        // The tag value picks the badge: "hot" and "new" each show it with their own text and
        // colour, and any other value hides it.
        String tag = gitem.getString("BOX_CONTENT_TAG");

        if(tag.equals("hot")){
            givh.mTag.setVisibility(View.VISIBLE);
            givh.mTag.setText(mContext.getText(R.string.storybox_tag_hot));
            givh.mTag.setBackgroundColor(mContext.getResources().getColor(R.color.story_tag_hot));
        }else if(tag.equals("new")){
            givh.mTag.setVisibility(View.VISIBLE);
            givh.mTag.setText(mContext.getText(R.string.storybox_tag_new));
            givh.mTag.setBackgroundColor(mContext.getResources().getColor(R.color.story_tag_new));
        }else{
            givh.mTag.setVisibility(View.GONE);
        }
        givh.mLoveIcon.setVisibility(View.VISIBLE);
        // Duration is stored in milliseconds and shown as whole seconds: 125000 becomes 125,
        // displayed as 02:05.
        int duration =(int)gitem.getLong("android.media.metadata.DURATION");
        givh.mDuration.setText(DateUtils.formatElapsedTime(duration / 1000));

        // Only the exact string "true" keeps the favourite icon visible.
        if(gitem.getString("BOX_CONTENT_FAVORITE").equals("true")){
            givh.mLoveIcon.setVisibility(View.VISIBLE);
        }else{
            givh.mLoveIcon.setVisibility(View.GONE);
        }
        givh.mAlbumOrMusic.setText(gitem.getString("android.media.metadata.TITLE"));

    }

    public void HighlightPlaying(MediaMetadataCompat playingMetadata) {
        if( playingMetadata != null){
            Log.d(TAG, "HighlightPlaying mPlayingMetadata:" +playingMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            // The previous selection is cleared and redrawn before the scan, so an old highlight
            // goes away even when nothing matches.
            int position = getSelectedPos();;
            setSelectedPos(-1);
            notifyItemChanged(position);
            // Each item with the playing media ID is notified, but with duplicate IDs only the
            // last match stays as the stored position.
            for (int i = 0; i < getItemCount(); i++) {
                MediaMetadataCompat metadata = getItemAt(i);
                if ( playingMetadata != null && playingMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                    setSelectedPos(i);
                    notifyItemChanged(i);
                }
            }
        }
    }
    public void setHelper(StoryBoxAlbumAdapterHelper storyBoxAlbumAdapterHelper) {
        mStoryBoxAlbumAdapterHelper = storyBoxAlbumAdapterHelper;
    }


    @Override
    public void onClick(View v) {
        if (mStoryBoxAlbumAdapterHelper != null) {
            // The clicked view carries the item tagged during binding, and it is sent with a fixed
            // source label; clicks before setHelper do nothing.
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
        if (item == null) return;
        mData.add(item);
        // The new item is always last, so its index is the size after adding.
        notifyItemInserted(mData.size() - 1);
    }

    public void addAll(int position, Collection<? extends MediaMetadataCompat> data) {
        if (data != null && data.size() > 0) {
            // A null or empty collection changes nothing. Otherwise position must lie from 0 to
            // the current size, and the whole list is redrawn.
            mData.addAll(position, data);
            notifyDataSetChanged();
        }
        Log.d(TAG,"addAll mData : "+mData);
    }

    public void addAll(Collection<? extends MediaMetadataCompat> data) {
        addAll(mData.size(), data);
    }

    public void clear() {
        if (mData.size() > 0) {
            Log.d(TAG,"clear");
            // The size is read before clearing because removal is reported for the old range.
            int size = mData.size();
            mData.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Holds the views of one grid card; ButterKnife.bind in the constructor fills the annotated
     * fields from the item view.
     */
    public static class GridItemViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.story_image) ImageView mAlbumArt;
        @BindView(R.id.storybox_function_name) LinearLayout mLayout;
        @BindView(R.id.story_des) RelativeLayout mRelativeLayout;
        @BindView(R.id.story_album_name) TextView mAlbumName;
        @BindView(R.id.story_album_name_2) TextView mAlbumName2;
        @BindView(R.id.story_album_or_music_name) TextView mAlbumOrMusic;
        @BindView(R.id.story_album_names) LinearLayout mNames;

        @BindView(R.id.story_tag) Button mTag;
        @BindView(R.id.story_episode_1) TextView mEpisode_1;
        @BindView(R.id.story_duration) TextView mDuration;
        @BindView(R.id.story_episode_2) TextView mEpisode_2;
        @BindView(R.id.story_love_image) ImageView mLoveIcon;

        GridItemViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG,"ViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }
}
