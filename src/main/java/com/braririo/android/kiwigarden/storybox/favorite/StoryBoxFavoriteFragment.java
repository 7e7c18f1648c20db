/*
 * Shows the favorite stories for one box type, with a filter header, a select mode that swaps the
 * bottom bar for a trash area, and a playback card for the current item. The box Config arrives as
 * JSON in the fragment arguments and is parsed in onCreate, before onCreateViewInit builds the
 * list adapter from its box type. The presenter owns the song list and the playing metadata. The
 * fragment reads them when the presenter calls addAdapterItem and sends clicks back to it. A back
 * stack listener, added in onCreate and removed in onDestroy, refreshes the card whenever the back
 * stack changes.
 */
package com.braririo.android.kiwigarden.storybox.favorite;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.storybox.StoryBoxActivity;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;
import com.braririo.android.kiwigarden.storybox.StoryBoxContract;
import com.braririo.android.kiwigarden.storybox.select.Config;

public class StoryBoxFavoriteFragment extends StoryBoxContract.FavoriteView {

    private static final String TAG = "xxx_StoryBoxFavFra";

    @BindView(R.id.storybox_favorite_filter_time_triangle)
    ImageView mTimeTriangle;
    @BindView(R.id.storybox_favorite_filter_time)
    TextView mTime;
    @BindView(R.id.storybox_favorite_filter_name_triangle)
    ImageView mNameTriangle;
    @BindView(R.id.storybox_favorite_filter_name)
    TextView mName;
    @BindView(R.id.storybox_favorite_filter_type_triangle)
    ImageView mTypeTriangle;
    @BindView(R.id.storybox_favorite_filter_type)
    TextView mType;

    @BindView(R.id.storybox_favorite_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Created in initRecyclerView. addAdapterItem refills it from the presenter once the favorites
     * catalog is ready.
     */
    private StoryBoxFavoriteRecyclerAdapter mRecyclerAdapter;
    /**
     * Parsed from the "boxtype" argument in onCreate. initRecyclerView and setPlayback read its
     * box type, so it must be set before the view is built.
     */
    private Config mConfig;

    /**
     * Action bar label that reads select or cancel. It is created in getActionView, and gotoSelect
     * and gotoCancel change its text, so they need that method to have run.
     */
    private TextView mSelect;

    /**
     * True while the list is in normal mode. Each tap on mSelect passes it to the presenter, which
     * calls gotoSelect when it is true and gotoCancel when it is false. Those methods flip it, so
     * taps alternate between the two modes.
     */
    private boolean mGotoSelect = true;

    /**
     * Playback card container. It is hidden when nothing is playing, and a tap on it opens the
     * play screen.
     */
    @BindView(R.id.storybox_favorite_playback_container)
    View mCardView;

    /**
     * Loaded in initCardView. setPlayImage and setPauseImage set whichever one is current, so the
     * view must already be initialised when they are called.
     */
    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;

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

    @BindView(R.id.storybox_favorite_trash_layout)
    RelativeLayout mTrashLayout;

    /**
     * Serializes the Config with Gson under the "boxtype" key, which getTypeConfig reads back.
     * Build the fragment through this method, because onCreate calls getArguments() and
     * dereferences the result.
     */
    public static StoryBoxFavoriteFragment newInstance(Config config) {
        Log.d(TAG, "newInstance config:" + config);
        Bundle args = new Bundle();
        String content = new Gson().toJson(config);
        args.putString("boxtype", content);
        StoryBoxFavoriteFragment fragment = new StoryBoxFavoriteFragment();
        fragment.setArguments(args);
        Log.d(TAG, "args:" + args);
        return fragment;
    }

    @Override
    protected View getActionView() {
        // Inflated without a parent. Whether a tap enters or leaves select mode depends on
        // mGotoSelect at the moment of the tap.
        View actionView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_story_favorite_actionbar, null);
        mSelect = (TextView) actionView.findViewById(R.id.storybox_favorite_select);
        mSelect.setText(R.string.storybox_favorite_select);
        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectOnClick(mGotoSelect);
            }
        });
        return actionView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Added here and removed in onDestroy, so the listener is attached only while this
        // fragment exists. getTypeConfig runs here so that mConfig is ready before
        // onCreateViewInit.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        getTypeConfig();
    }

    private void getTypeConfig() {
        // Falls back to an empty string when the key is absent.
        String typeContent = getArguments().getString("boxtype", "");
        Log.d(TAG, "typeContent:" + typeContent);
        mConfig = new Gson().fromJson(typeContent, Config.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_storybox_favorite;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding must come first, because the three init helpers below use the bound views.
        ButterKnife.bind(this, rootView);

        setTitle(getString(R.string.storybox_favorite_title));
        setBottombarStyle(3);

        initFilterView();
        initRecyclerView();
        initCardView();
    }

    private void initFilterView() {
        mTime.setText(R.string.storybox_favorite_time);
        mName.setText(R.string.storybox_favorite_name);
        mType.setText(R.string.storybox_favorite_type);
    }

    private void initRecyclerView() {
        Log.d(TAG, "initRecyclerView");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerAdapter = new StoryBoxFavoriteRecyclerAdapter(mConfig.getBoxType());
        // The cast requires the presenter to also implement StoryBoxAlbumAdapterHelper. The
        // adapter reports item taps through it.
        mRecyclerAdapter.setHelper(((StoryBoxAlbumAdapterHelper) mPresenter));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void initCardView() {
        Log.d(TAG, "initCardView mPlayingMetadata:" + mPresenter.getPlayingMetadata());

        mPauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_pause);
        mPlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_play);

        // A tap opens the play screen for whatever item the presenter holds as playing at that
        // moment.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.gotoPlayFragment(mPresenter.getPlayingMetadata());
            }
        });

        mStoryBoxPlayPause_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // With no playing item the card starts hidden. Otherwise setPlayback fills it in.
        if (mPresenter.getPlayingMetadata() == null) {
            mCardView.setVisibility(View.GONE);
        } else {
            setPlayback(mPresenter.getPlayingMetadata());
        }
    }

    @Override
    public void addAdapterItem() {
        Log.d(TAG, "addAdapterItem:" + mPresenter.getSongs());
        // Clears before adding so that a repeat call replaces the list instead of duplicating it.
        // getSongs returns items grouped by genre.
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addAll(mPresenter.getSongs());
    }

    @Override
    public void gotoSelect() {
        // mGotoSelect is still true when it is passed, so check boxes appear. The flag then flips
        // so the next tap cancels, and the trash layout takes the bottom bar's place.
        Log.d(TAG, "gotoSelect" + mGotoSelect);
        mSelect.setText(R.string.storybox_favorite_cancel);
        mRecyclerAdapter.setShowCheckBox(mGotoSelect);
        mGotoSelect = false;
        getBottombar().setVisibility(View.GONE);
        mTrashLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void gotoCancel() {
        // Reverse of gotoSelect. mGotoSelect is still false when it is passed, so check boxes
        // hide, and the bottom bar comes back.
        Log.d(TAG, "gotoCancel" + mGotoSelect);
        mSelect.setText(R.string.storybox_favorite_select);
        mRecyclerAdapter.setShowCheckBox(mGotoSelect);
        mGotoSelect = true;
        getBottombar().setVisibility(View.VISIBLE);
        mTrashLayout.setVisibility(View.GONE);
    }

    /**
     * Requires the host activity to be a StoryBoxActivity, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void showPlayFragment(MediaMetadataCompat metadata) {
        ((StoryBoxActivity) getActivity()).startPlayFragment(metadata);
    }

    /**
     * runOnUiThread runs the update at once when already on the UI thread and posts it otherwise.
     * A null item hides the card.
     */
    public void setPlayback(final MediaMetadataCompat metadata) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setPlayback");
                mCardView.setVisibility(View.VISIBLE);

                if (metadata == null) {
                    mCardView.setVisibility(View.GONE);
                } else {
                    mCardView.setVisibility(View.VISIBLE);
                    // Box type 2 hides the second playback layout and stores the item as playing
                    // in the presenter. Any other type shows the item's title in the name field.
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
    public void onClickRecyclerViewMusic(MediaMetadataCompat item) {
        Log.d(TAG, "onClickRecyclerViewMusic onClick item:" + item);
        mPresenter.setPlayingMetadata(item);
        setPlayback(item);
        mPresenter.gotoPlayFragment(mPresenter.getPlayingMetadata());
    }

    /**
     * Runs on every back stack push and pop. It re-reads the presenter's playing item so the card
     * shows a choice made on another screen.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Log.d(TAG, "onBackStackChanged");
                    setPlayback(mPresenter.getPlayingMetadata());
                }
            };
}
