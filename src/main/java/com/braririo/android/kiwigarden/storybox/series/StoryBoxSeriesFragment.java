/*
 * Shows one album as a grid of tracks, three across, above a playback card, and passes taps on to
 * the presenter inherited from the contract view. The box Config arrives as JSON in the arguments
 * written by newInstance. It is parsed in onCreate and supplies the title and the box type. Each
 * onResume pulls the album from the presenter and refills the adapter. The card is refreshed when
 * a track is tapped and on every back stack change, through a listener added in onCreate and
 * removed in onDestroy. Callbacks that change the card or the play button run their work on the UI
 * thread.
 */
package com.braririo.android.kiwigarden.storybox.series;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.storybox.StoryBoxActivity;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbum;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;
import com.braririo.android.kiwigarden.storybox.StoryBoxContract;
import com.braririo.android.kiwigarden.storybox.select.Config;

public class StoryBoxSeriesFragment extends StoryBoxContract.View {
    private static final String TAG = "StoryBoxSeriesFragment";

    @BindView(R.id.story_series_top_image)
    ImageView mTopImage;

    @BindView(R.id.story_series_top_title)
    TextView mTopTitle;

    @BindView(R.id.story_series_top_title_2)
    TextView mTopTitle2;

    @BindView(R.id.story_series_love_layout)
    RelativeLayout mTopLoveLayout;

    @BindView(R.id.story_series_love_icon)
    ImageView mTopLoveIcon;

    @BindView(R.id.story_series_love_text)
    TextView mTopLoveText;

    @BindView(R.id.storybox_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.storybox_playback_container)
    View mCardView;

    @BindView(R.id.fragment_storybox_playback_2)
    RelativeLayout mPlayback2;

    @BindView(R.id.storybox_playback_2_album_art)
    ImageView mStoryBoxArrow;

    @BindView(R.id.storybox_playback_2_name)
    TextView mStoryBoxName;

    @BindView(R.id.storybox_playback_2_album_name)
    TextView mStoryBoxAlbumName;

    @BindView(R.id.storybox_playback_2_play_pause)
    ImageView mStoryBoxPlayPause_2;

    /**
     * These two views live in the custom action bar view built by getActionView, not in the bound
     * layout, so they stay null until that method runs.
     */
    private ImageButton mFavorite;
    private TextView mCancel;

    private StoryBoxAlbum mAlbum;
    private StoryBoxSeriesRecyclerAdapter mSeriesRecyclerAdapter;
    /**
     * This is a plain Config rebuilt from JSON, so its runtime type is never a subclass, but its
     * field values match the config passed to newInstance. It is set in onCreate and read from
     * onCreateViewInit on.
     */
    private Config mConfig;

    /**
     * Both are loaded once in initCardView, so setPlayImage and setPauseImage set a null drawable
     * if they are called before it.
     */
    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;

    /**
     * Gson writes the runtime object's fields, including those inherited from Config, into the
     * boxtype argument. A MusicBoxConfig therefore travels as its title ids, box type 2 and its
     * label.
     */
    public static StoryBoxSeriesFragment newInstance(Config config) {
        Log.d(TAG, "newInstance config:" + config);
        Bundle args = new Bundle();
        args.putString("boxtype", new Gson().toJson(config));
        StoryBoxSeriesFragment fragment = new StoryBoxSeriesFragment();
        fragment.setArguments(args);
        Log.d(TAG, "args:" + args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ButterKnife.setDebug(true);

        // The listener is removed again in onDestroy. The field is initialised when the fragment
        // is constructed, so it already exists at this point.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        // This must run before onCreateViewInit, which reads the title resource id from mConfig.
        getTypeConfig();
    }

    @Override
    protected View getActionView() {
        View customView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_story_actionbar, null);
        // The favorite button opens the favorites screen through the host activity and passes the
        // presenter's playing metadata as it is at tap time. The cast assumes the host is a
        // StoryBoxActivity.
        mFavorite = (ImageButton) customView.findViewById(R.id.storybox_favorite);
        mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StoryBoxActivity) getActivity()).startFavoriteFragment(mPresenter.getPlayingMetadata());
            }
        });

        mCancel = (TextView) customView.findViewById(R.id.storybox_search_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mCancel.setVisibility(View.GONE);
        return customView;
    }

    private void getTypeConfig() {
        // This relies on newInstance having set the boxtype argument. For a fragment created any
        // other way, getArguments returns null.
        String typeContent = getArguments().getString("boxtype", "");
        Log.d(TAG, "typeContent:" + typeContent);
        mConfig = new Gson().fromJson(typeContent, Config.class);
    }

    @Override
    protected int getLayoutResource() {
        Log.d(TAG, "getLayoutResource");
        return R.layout.fragment_storybox_series;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateViewInit");
        // Binding must come before setTitle and the init calls below, because they use the bound
        // views.
        ButterKnife.bind(this, rootView);

        setTitle(getString(mConfig.getTitle()));
        setBottombarStyle(3);

        initRecyclerView();
        initCardView();
    }

    private void initRecyclerView() {
        Log.d(TAG, "initRecyclerView");
        mRecyclerView.setLayoutManager(getGridLayoutManager());
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mSeriesRecyclerAdapter = new StoryBoxSeriesRecyclerAdapter();
        // The presenter also serves as the adapter's helper, and the cast fails at runtime if it
        // does not implement StoryBoxAlbumAdapterHelper.
        mSeriesRecyclerAdapter.setHelper((StoryBoxAlbumAdapterHelper) mPresenter);
        mRecyclerView.setAdapter(mSeriesRecyclerAdapter);
    }

    private GridLayoutManager getGridLayoutManager() {
        Log.d(TAG, "getGridLayoutManager");
        // Six columns, each item spans two of them
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position gets span 2, so each row holds 6 / 2 = 3 items.
                return 2;
            }
        });
        return layoutManager;
    }

    private void initCardView() {
        Log.d(TAG, "initCardView:" + mPresenter.getPlayingMetadata());
        mPauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_pause);
        mPlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_play);

        // The card opens the player for the presenter's playing metadata, read when the card is
        // tapped rather than when the listener is set.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.gotoPlayFragment(mPresenter.getPlayingMetadata());
            }
        });
        mStoryBoxPlayPause_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickPlayPauseButton();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The album is read again on every resume, so the header and the list follow the
        // presenter's current album after the user returns from another screen.
        mAlbum = mPresenter.getAlbum();
        setSeriesTop();
        addAdapterItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
    }

    private void setSeriesTop() {
        mTopTitle.setText(mAlbum.getAlbumName());
        mTopLoveText.setText(R.string.storybox_series_favorite);
    }

    @Override
    public void addAdapterItem() {
        Log.d(TAG, "addAdapterItem:" + mAlbum);
        // Clearing first means each resume replaces the list instead of appending the same songs
        // again.
        mSeriesRecyclerAdapter.clear();
        mSeriesRecyclerAdapter.addAll(mAlbum.getSongsMetadata());
    }

    @Override
    public void showPlayFragment(MediaMetadataCompat metadata) {
        Log.d(TAG, "showPlayFragment");
        ((StoryBoxActivity) getActivity()).startPlayFragment(metadata);
    }

    @Override
    public void setPlayback(final MediaMetadataCompat metadata) {
        // runOnUiThread runs the block at once on the UI thread and otherwise posts it, so callers
        // on other threads can still update the views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setPlayback");
                // With no playing track the whole card is hidden, and any track shows it.
                if (metadata == null) {
                    mCardView.setVisibility(View.GONE);
                } else {
                    mCardView.setVisibility(View.VISIBLE);
                    // Box type 2 is the music box
                    if (mConfig.getBoxType() == 2) {
                        mPlayback2.setVisibility(View.GONE);
                        mPresenter.setPlayingMetadata(metadata);
                    } else {
                        mStoryBoxName.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                    }
                }
            }
        });
    }

    @Override
    public void setDurationProgress(int currentPosition) {
    }

    @Override
    public void setPlayImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoryBoxPlayPause_2.setImageDrawable(mPlayDrawable);
            }
        });
    }

    @Override
    public void setPauseImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoryBoxPlayPause_2.setImageDrawable(mPauseDrawable);
            }
        });
    }

    @Override
    public void setDrawerMoreGone() {
    }

    @Override
    public void setDrawerMoreVisible() {
    }

    @Override
    public void closeDrawer() {
    }

    @Override
    public void onClickRecyclerViewMusic(MediaMetadataCompat item) {
        Log.d(TAG, "onClickRecyclerViewMusic onClick item:" + item);
        // The order matters. Playback starts, the presenter records the item, the card updates,
        // and only then does navigation read the playing metadata back, which by then is this
        // item.
        mPresenter.playMusic(item);
        mPresenter.setPlayingMetadata(item);
        setPlayback(item);
        mPresenter.gotoPlayFragment(mPresenter.getPlayingMetadata());
    }

    @Override
    public void onClickRecyclerViewMusic(StoryBoxAlbum item) {
        Log.d(TAG, "onClickRecyclerViewMusic onClick item:" + item);
    }

    @Override
    public void onClickRecyclerViewAlbum(StoryBoxAlbum item) {
    }

    @Override
    public void onClickDrawerMusic(StoryBoxAlbum item) {
    }

    @Override
    public void showSeriesFragment(StoryBoxAlbum album) {
    }

    /**
     * Runs on every push or pop of the back stack, such as when a pushed player screen is popped,
     * and redraws the card from the presenter's playing metadata.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Log.d(TAG, "onBackStackChanged");
                    if (mPresenter != null) {
                        setPlayback(mPresenter.getPlayingMetadata());
                    }
                }
            };

}
