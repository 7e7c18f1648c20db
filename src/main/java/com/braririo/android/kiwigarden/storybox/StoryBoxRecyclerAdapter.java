/*
 * Shows StoryBoxAlbum items either as grid tiles or as search-style list rows, using one mode for
 * the whole adapter rather than a mode per item. onCreateViewHolder inflates the layout for that
 * mode and captures the Context, which onBindViewHolder later uses to size tiles and to load
 * strings and colors. Binding fills the holder according to the box type and to whether isOneMusic
 * holds. Each bound row stores its album as a view tag, so onClick can hand the album to the
 * helper set through setHelper. HighlightPlaying moves the selected position to the album
 * containing the playing media ID.
 */
package com.braririo.android.kiwigarden.storybox;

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
import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class StoryBoxRecyclerAdapter extends AlbumAdapter implements View.OnClickListener {
    private static final String TAG = "xxx_StoryBoxRecyAdapter";
    /**
     * Used both as the adapter's mode in mViewType and as the value getItemViewType reports.
     */
    public static final int VIEW_TYPE_GRID = 0;
    public static final int VIEW_TYPE_LIST = 1;
    private int mViewType;
    /**
     * Box kind fixed at construction. Type 2 gets its own grid sizing and list fields, 0 titles
     * list rows with dramabox_title, and any other value uses storybox_title.
     */
    private int mBoxType;
    private Context mContext;
    private StoryBoxAlbumAdapterHelper mStoryBoxAlbumAdapterHelper;

    public StoryBoxRecyclerAdapter(int viewtype, int boxType) {
        Log.d(TAG, "StoryBoxRecyclerAdapter");
        mViewType = viewtype;
        mBoxType = boxType;
    }

    /**
     * Holder for one grid tile. Its fields are package-visible so the binding class can assign
     * them, and ButterKnife.bind fills them in the constructor.
     */
    public static class GridItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.storybox_function_name)
        LinearLayout mLayout;
        @BindView(R.id.story_image)
        ImageView mAlbumArt;
        @BindView(R.id.story_episode_1)
        TextView mEpisode_1;
        @BindView(R.id.story_duration)
        TextView mDuration;
        @BindView(R.id.story_episode_2)
        TextView mEpisode_2;
        @BindView(R.id.story_album_or_music_name)
        TextView mAlbumOrMusic;
        @BindView(R.id.story_des)
        RelativeLayout mRelativeLayout;
        @BindView(R.id.story_album_names)
        LinearLayout mNames;
        @BindView(R.id.story_album_name)
        TextView mAlbumName;
        @BindView(R.id.story_album_name_2)
        TextView mAlbumName2;
        @BindView(R.id.story_tag)
        Button mTag;

        GridItemViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG,"ViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for one list row, bound the same way from the search item layout.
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

        ListItemViewHolder(View itemView) {
            super(itemView);
            Log.d(TAG,"ViewHolder");
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Log.d(TAG,"onCreateViewHolder parent:"+parent+" viewType:"+viewType);
        // Stored here because onBindViewHolder needs a Context for dp conversion and resources.
        // RecyclerView creates a holder before binding it, so the field is set by then.
        mContext = parent.getContext();
        // Switches on the adapter's own mode rather than the viewType argument, which
        // getItemViewType derives from the same field.
        switch (mViewType) {
            case VIEW_TYPE_GRID:
                int resource = R.layout.item_storybox;
                View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
                // Tiles get a square minimum size of a third of the parent's measured width: a
                // 1080 px wide parent yields 360 by 360. A parent not yet measured reports 0,
                // leaving no minimum.
                int width = parent.getMeasuredWidth() / 3;
                v.setMinimumHeight(width);
                v.setMinimumWidth(width);
                viewHolder = new GridItemViewHolder(v);
                break;
            case VIEW_TYPE_LIST:
                resource = R.layout.item_storybox_search;
                View v2 = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
                viewHolder = new ListItemViewHolder(v2);
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG, "viewHolder.itemView:"+viewHolder.itemView);
        switch (mViewType) {
            case VIEW_TYPE_GRID:
                GridItemViewHolder givh = ((GridItemViewHolder) viewHolder);
                final StoryBoxAlbum gitem = getItemAt(position);
                // Selected state is recomputed on every bind because holders are reused, and only
                // the adapter's selected position comes out selected. The album is also stored on
                // mLayout under the storybox_function_name key so onClick can recover it.
                viewHolder.itemView.setSelected(getSelectedPos() == position);
                ((GridItemViewHolder) viewHolder).mLayout.setOnClickListener(this);
                ((GridItemViewHolder) viewHolder).mLayout.setTag(R.id.storybox_function_name, gitem);
                // Box type 2 shows the title, the first count and the duration, and hides the tag,
                // the second count and the name rows. Other types hide the title, first count and
                // duration, and show the album name, an optional tag and the second count.
                if(mBoxType == 2) {
                    // The first two positions get a 163 dp square description block and every
                    // later one gets 107 dp, so positions 0 and 1 are drawn larger.
                    if(position <= 1) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(mContext, 163), ScreenUtils.dpToPx(mContext, 163));
                        givh.mRelativeLayout.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(mContext, 107), ScreenUtils.dpToPx(mContext, 107));
                        givh.mRelativeLayout.setLayoutParams(params);
                    }
                    givh.mTag.setVisibility(View.GONE);
                    givh.mEpisode_2.setVisibility(View.GONE);
                    givh.mNames.setVisibility(View.GONE);
                    // For a single-song album the title comes from the first song's metadata and
                    // the episode count is hidden. This relies on getSongsMetadata holding at
                    // least one entry.
                    if(gitem.isOneMusic()) {
                        MediaMetadataCompat song = gitem.getSongsMetadata().get(0);
                        givh.mAlbumOrMusic.setText(song.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                        givh.mEpisode_1.setVisibility(View.GONE);
                        // Duration metadata is in milliseconds and formatElapsedTime takes
                        // seconds, so 125000 ms becomes 125 s and shows as 02:05.
                        int duration = (int) song.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                        givh.mDuration.setText(DateUtils.formatElapsedTime(duration/1000));
                        Log.d(TAG, "onBindViewHolder isOneMusic name:"+ gitem.getAlbumName()+" duration:"+duration+ " holder:"+viewHolder+" position:"+position+" getSongsMetadata:"+gitem.getSongsMetadata());
                    } else {
                        givh.mAlbumOrMusic.setText(gitem.getAlbumName());
                        givh.mEpisode_1.setVisibility(View.VISIBLE);
                        givh.mEpisode_1.setText(String.valueOf(gitem.getAlbumSize()));
                        // The album total is divided as a long with no int cast, so for example
                        // 3600000 ms shows as 1:00:00.
                        givh.mDuration.setText(DateUtils.formatElapsedTime(gitem.getAlbumDuration()/1000L));
                        Log.d(TAG, "onBindViewHolder isn'tOneSong name:"+ gitem.getAlbumName()+" duration:"+gitem.getAlbumDuration()+ " size"+gitem.getAlbumSize()+ " holder:"+viewHolder+" position:"+position+" getSongsMetadata:"+gitem.getSongsMetadata());
                    }
                } else {
                    givh.mEpisode_1.setVisibility(View.GONE);
                    givh.mDuration.setVisibility(View.GONE);
                    givh.mAlbumOrMusic.setVisibility(View.GONE);
                    givh.mAlbumName.setText(gitem.getAlbumName());
                    // Tag visibility is set in every branch because a reused holder may still show
                    // the previous album's tag. Only the exact strings hot and new produce a
                    // label, and a null tag falls to the hidden case.
                    if("hot".equals(gitem.getTag())) {
                        givh.mTag.setVisibility(View.VISIBLE);
                        givh.mTag.setText(mContext.getText(R.string.storybox_tag_hot));
                        givh.mTag.setBackgroundColor(mContext.getResources().getColor(R.color.story_tag_hot));
                    } else if("new".equals(gitem.getTag())) {
                        givh.mTag.setVisibility(View.VISIBLE);
                        givh.mTag.setText(mContext.getText(R.string.storybox_tag_new));
                        givh.mTag.setBackgroundColor(mContext.getResources().getColor(R.color.story_tag_new));
                    } else {
                        givh.mTag.setVisibility(View.GONE);
                    }
                    givh.mEpisode_2.setVisibility(View.VISIBLE);
                    givh.mEpisode_2.setText(String.valueOf(gitem.getAlbumSize()));
                }
                break;
            case VIEW_TYPE_LIST:
                ListItemViewHolder livh = ((ListItemViewHolder) viewHolder);
                final StoryBoxAlbum litem = getItemAt(position);
                ((ListItemViewHolder) viewHolder).mLayout.setOnClickListener(this);
                ((ListItemViewHolder) viewHolder).mLayout.setTag(R.id.storybox_function_name, litem);
                // In box type 2 the search-type label is hidden while the or and artist views are
                // left as inflated. Other types hide those two views and label the row with a
                // title chosen by box type.
                if(mBoxType == 2) {
                    livh.mSearchType.setVisibility(View.GONE);
                } else {
                    livh.mOr.setVisibility(View.GONE);
                    livh.mArtist.setVisibility(View.GONE);
                    if (mBoxType == 0) {
                        livh.mSearchType.setText(R.string.dramabox_title);
                    } else {
                        livh.mSearchType.setText(R.string.storybox_title);
                    }
                }
                // Single-song rows take title, album and artist from the first song's metadata.
                // Other rows reuse the album name for both text views and show the album artist.
                if(litem.isOneMusic()) {
                    MediaMetadataCompat song = litem.getSongsMetadata().get(0);
                    livh.mAlbumOrMusic.setText(song.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                    livh.mAlbum.setText(song.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
                    livh.mArtist.setText(song.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                    Log.d(TAG, "onBindViewHolder isOneMusic name:"+ litem.getAlbumName()+ " holder:"+viewHolder+" position:"+position);
                } else {
                    livh.mAlbumOrMusic.setText(litem.getAlbumName());
                    livh.mAlbum.setText(litem.getAlbumName());
                    livh.mArtist.setText(litem.getAlbumArtist());
                    Log.d(TAG, "onBindViewHolder isn'tOneSong name:"+ litem.getAlbumName()+ " holder:"+viewHolder+" position:"+position);
                }

                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, which is the adapter-wide mode.
        return (mViewType == VIEW_TYPE_GRID) ? VIEW_TYPE_GRID : VIEW_TYPE_LIST;
    }

    /**
     * Changes the mode read by onCreateViewHolder, onBindViewHolder and getItemViewType; nothing
     * here refreshes rows already shown.
     */
    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void HighlightPlaying(final MediaMetadataCompat mPlayingMetadata) {
        // With no playing item the current selection is left as it is.
        if (mPlayingMetadata == null) {
            return;
        }
        Log.d(TAG, "HighlightPlaying mPlayingMetadata:" + mPlayingMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // The old position is cleared and redrawn first, so if no album matches, nothing stays
        // selected.
        int position = getSelectedPos();
        setSelectedPos(-1);
        notifyItemChanged(position);
        // Scans every song of every album and compares media IDs. Each match sets the selection
        // and redraws that row, so with several matches the later index is the last one passed to
        // setSelectedPos. The playing item's media ID is dereferenced, so it must be present.
        for (int i = 0; i < getItemCount(); i++) {
            StoryBoxAlbum album = getItemAt(i);
            for (MediaMetadataCompat media : album.getSongsMetadata()) {
                if (mPlayingMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        .equals(media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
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
        // Reads the album that onBindViewHolder stored on the clicked layout and passes it on with
        // the fixed source name albumAdapter. Without a helper the click does nothing.
        if(mStoryBoxAlbumAdapterHelper!=null) {
            mStoryBoxAlbumAdapterHelper.onAlbumClick("albumAdapter",
                    (StoryBoxAlbum) v.getTag(R.id.storybox_function_name));
        }
    }

}
