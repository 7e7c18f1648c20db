/*
 * A fragment that shows a story box as a grid of albums, with a search mode, a side drawer listing
 * an album's songs, and a playback card. Its Config arrives as JSON in the arguments and is parsed
 * in onCreate, before onCreateViewInit and getActionView read mConfig. Clicks from the two
 * adapters come back into the onClick callbacks here. Those callbacks tell mPresenter to play,
 * store the playing metadata, refresh the card through setPlayback and highlight the playing row.
 * Search mode swaps the grid for a linear list with zero margins, and gotoRecyclerView restores
 * the grid, the margins captured at init and the full album list. Box type 2 drops the image pager
 * and the favorite button and uses the other playback layout.
 */
package com.braririo.android.kiwigarden.storybox;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.storybox.select.Config;
import com.braririo.android.kiwigarden.storybox.viewPager.PageView;
import com.braririo.android.kiwigarden.storybox.viewPager.PageViewOne;
import com.braririo.android.kiwigarden.storybox.viewPager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoryBoxFragment extends StoryBoxContract.View {
    private static final String TAG = "xxx_" + StoryBoxFragment.class.getSimpleName();
    @BindView(R.id.storybox_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.storybox_recommand_image_pager)
    ViewPager mViewPager;
    @BindView(R.id.storybox_drawerlayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.storybox_drawer_exit)
    ImageButton mDrawerExit;
    @BindView(R.id.storybox_drawer_more)
    ImageButton mDrawerMore;
    @BindView(R.id.storybox_drawer_episode)
    Button mDrawerEpisode;
    @BindView(R.id.storybox_drawer_name)
    TextView mDrawerName;
    @BindView(R.id.storybox_drawer_art)
    ImageView mDrawerArt;
    @BindView(R.id.storybox_drawer_recyclerview)
    RecyclerView mDrawerRecyclerView;
    @BindView(R.id.storybox_playback_title)
    TextView mStoryBoxTitle;
    @BindView(R.id.storybox_playback_duration_start)
    TextView mStoryBoxDurationStart;
    @BindView(R.id.storybox_playback_duration_seekbar)
    SeekBar mStoryBoxDurationSeekBar;
    @BindView(R.id.storybox_playback_duration_end)
    TextView mStoryBoxDurationEnd;
    @BindView(R.id.storybox_playback_play_pause)
    ImageView mStoryBoxPlayPause;
    @BindView(R.id.storybox_playback_album_art)
    ImageView mStoryBoxAlbumArt;
    @BindView(R.id.storybox_playback_2_name)
    TextView mStoryBoxName;
    @BindView(R.id.storybox_playback_2_album_name)
    TextView mStoryBoxAlbumName;
    @BindView(R.id.storybox_playback_2_play_pause)
    ImageView mStoryBoxPlayPause_2;
    @BindView(R.id.storybox_playback_2_album_art)
    ImageView mStoryBoxArrow;
    @BindView(R.id.storybox_search_view)
    SearchView mSearchView;
    @BindView(R.id.storybox_search_result_hint)
    TextView mSearchResultHint;
    @BindView(R.id.storybox_playback_container)
    View mCardView;
    @BindView(R.id.fragment_storybox_playback)
    RelativeLayout mPlayback;
    @BindView(R.id.fragment_storybox_playback_2)
    RelativeLayout mPlayback2;
    @BindView(R.id.storybox_progressBar)
    ProgressBar mProgressBar;
    /**
     * Pages for mViewPager; built only when the box type is not 2, so the field stays null for
     * type 2.
     */
    private List<PageView> mPageList;
    private StoryBoxRecyclerAdapter mRecyclerAdapter;
    private StoryBoxDrawerRecyclerAdapter mDrawerRecyclerAdapter;
    /**
     * True from view creation until the search field first gains focus; that first focus is
     * discarded instead of opening search mode.
     */
    private boolean mFirstStartup;
    /**
     * True between gotoSearchView and gotoRecyclerView; read by other code through isOnSearchView.
     */
    private boolean onSearchView;
    /**
     * The recycler view's layout margins, captured once by getRecyclerViewMargin so
     * gotoRecyclerView can restore them after search mode sets them to zero.
     */
    private int mRecyclerViewLeftMargin;
    private int mRecyclerViewTopMargin;
    private int mRecyclerViewRightMargin;
    private int mRecyclerViewBottomMargin;
    /**
     * Loaded in initCardView; setPlayImage and setPauseImage set these on both play/pause buttons.
     */
    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;
    /**
     * Created in getActionView rather than bound by ButterKnife; gotoSearchView and
     * gotoRecyclerView dereference both, so the action view must exist before either runs.
     */
    private TextView mCancel;
    private ImageButton mFavorite;
    /**
     * Parsed from the "boxtype" argument in onCreate; a box type of 2 selects the reduced layout
     * throughout the fragment.
     */
    private Config mConfig;

    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            Log.d(TAG, "onDrawerOpened");
            // The drawer starts in LOCK_MODE_LOCKED_CLOSED so it cannot be swiped open; once
            // opened by code, the lock is released so gestures work again, and nothing here locks
            // it a second time.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            Log.d(TAG, "onDrawerClosed");
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            Log.d(TAG, "onDrawerStateChanged");
            // Every state change (dragging, settling, idle) re-highlights the playing song, so the
            // list reflects playback that changed while the drawer was shut.
            mDrawerRecyclerAdapter.HighlightPlaying(mPresenter.getPlayingMetadata());
        }
    };
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            Log.d(TAG, "onBackStackChanged");
            // Refreshes the playback card each time the back stack changes, for example when a
            // fragment pushed above this one is popped.
            if (mPresenter != null)
                setPlayback(mPresenter.getPlayingMetadata());
            // With no entries left this fragment is back on top, so the presenter is asked to
            // restore its initial state.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Log.d(TAG, "onBackStackChanged .getBackStackEntryCount() == 0");
                mPresenter.getInitState();
            }
        }
    };

    /**
     * Serializes the config to JSON under the "boxtype" key; getTypeConfig reads the same key back
     * in onCreate, so fragments must be built here to carry a Config.
     */
    public static StoryBoxFragment newInstance(Config config) {
        Log.d(TAG, "newInstance config:" + config);
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(config);
        args.putString("boxtype", json);
        StoryBoxFragment fragment = new StoryBoxFragment();
        fragment.setArguments(args);
        Log.d(TAG, "args:" + args);
        return fragment;
    }

    /**
     * Builds the custom action bar view. The favorite button opens the favorites fragment with the
     * currently playing metadata, and cancel leaves search mode. Cancel starts hidden until
     * gotoSearchView shows it, and box type 2 also hides favorite. mConfig must already be parsed
     * when this runs.
     */
    @Override
    protected View getActionView() {
        Log.d(TAG, "getActionView");
        View contentcontainer = LayoutInflater.from(getBaseActivity())
            .inflate(R.layout.layout_story_actionbar, null);
        mFavorite = (ImageButton) contentcontainer.findViewById(R.id.storybox_favorite);
        mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    ((StoryBoxActivity) getActivity()).startFavoriteFragment(mPresenter.getPlayingMetadata());
                }
            }
        });
        mCancel = (TextView) contentcontainer.findViewById(R.id.storybox_search_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecyclerView();
            }
        });
        mCancel.setVisibility(View.GONE);
        if (mConfig.getBoxType() == 2) {
            mFavorite.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
        }
        return contentcontainer;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_storybox;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // fragment instance.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        // Must run before onCreateViewInit and getActionView, which both read mConfig.
        getTypeConfig();
    }

    private void getTypeConfig() {
        String typeContent = getArguments().getString("boxtype", "");
        Log.d(TAG, "typeContent:" + typeContent);
        Gson gson = new Gson();
        mConfig = gson.fromJson(typeContent, Config.class);
    }

    /**
     * ButterKnife must bind before any field is touched. mFirstStartup is set before
     * initSearchView so the first focus event is dropped. initCardView may re-show the card that
     * initDrawerLayout hid. getRecyclerViewMargin runs while the margins are still the layout's
     * own, before search mode can zero them. mPresenter must already be set, since
     * initRecyclerView casts it and initCardView calls it.
     */
    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        // Stays visible until addAdapterItem hides it once the albums have been loaded.
        mProgressBar.setVisibility(View.VISIBLE);
        setTitle(getString(mConfig.getTitle()));
        setBottombarStyle(3);
        addKeyboardListener(rootView);
        initDrawerLayout();
        mFirstStartup = true;
        onSearchView = false;
        initSearchView();
        initRecyclerView();
        initDrawerRecyclerView();
        initCardView();
        getRecyclerViewMargin();
        if (mConfig.getBoxType() == 2) {
            mViewPager.setVisibility(View.GONE);
        } else {
            initViewPagerData();
            initViewPagerView();
        }
    }

    /**
     * The pager holds a single page.
     */
    private void initViewPagerData() {
        mPageList = new ArrayList<>();
        mPageList.add(new PageViewOne(getContext()));
    }

    private void initViewPagerView() {
        mViewPager.setAdapter(new ViewPagerAdapter(mPageList));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Unregisters the listener added in onCreate; then seekbar updates stop and the
        // presenter's executor is shut down so no further work targets this fragment.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        if (mPresenter != null) {
            mPresenter.stopSeekbarUpdate();
            mPresenter.shutdownExecutorService();
        }
    }

    private void initDrawerLayout() {
        Log.d(TAG, "initDrawerLayout");
        mSearchResultHint.setVisibility(View.GONE);
        // Locked closed so the drawer cannot be swiped open empty; it opens only from
        // onClickRecyclerViewAlbum after addDrawerAdapterItem has filled it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(mDrawerListener);
        // Hidden until initCardView or setPlayback finds playing metadata.
        mCardView.setVisibility(View.GONE);
    }

    private void initSearchView() {
        Log.d(TAG, "initSearchView");
        // Keeps the search field expanded instead of collapsing to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(mConfig.getSearchHint()));
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "onFocusChange:" + hasFocus + " mFirstStartup:" + mFirstStartup);
                if (hasFocus) {
                    if (mFirstStartup) {
                        // Drop the focus the search view gets on first startup.
                        mSearchView.clearFocus();
                        mFirstStartup = false;
                    } else {
                        // Later focus switches to the search view with the history list.
                        mRecyclerAdapter.clear();
                        mRecyclerAdapter.addAll(mRecyclerAdapter.getHistoryData());
                        // The card and bottom bar are hidden while the keyboard is up; the global
                        // layout listener from addKeyboardListener shows them again when the
                        // visible height grows.
                        setViewsGone();
                        gotoSearchView();
                    }
                }
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "mSearchView onQueryTextSubmit");
                // Submitting only drops focus; results are already on screen because filtering
                // runs on every text change.
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "mSearchView onQueryTextChange newText:" + newText);
                if (newText != null) {
                    Log.d(TAG, "if mSearchView onQueryTextChange newText:" + newText);
                    // Empty text shows the recent history list. Any other text filters the
                    // adapter's getData list through the presenter and replaces the shown items,
                    // so typing "a" then "ab" filters getData afresh each time rather than
                    // narrowing the previous result.
                    if (newText.length() == 0) {
                        mSearchResultHint.setText(mConfig.getSearchRecent());
                        mRecyclerAdapter.clear();
                        mRecyclerAdapter.addAll(mRecyclerAdapter.getHistoryData());
                    } else {
                        mSearchResultHint.setText(mConfig.getSearchResult());
                        mRecyclerAdapter.replaceAll(mPresenter.filterAdapterItems(mRecyclerAdapter.getData(), newText));
                    }
                } else {
                    Log.d(TAG, "else mSearchView onQueryTextChange newText:" + newText);
                }
                return true;
            }
        });
    }

    private void initRecyclerView() {
        Log.d(TAG, "initRecyclerView");
        mRecyclerView.setLayoutManager(getGridLayoutManager());
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The presenter is cast to StoryBoxAlbumAdapterHelper, so it must implement that interface
        // or a ClassCastException is thrown.
        mRecyclerAdapter = new StoryBoxRecyclerAdapter(0, mConfig.getBoxType());
        mRecyclerAdapter.setHelper((StoryBoxAlbumAdapterHelper) mPresenter);
        // View type 0 is the grid item layout; gotoSearchView switches to type 1 for list rows.
        mRecyclerAdapter.setViewType(0);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Uses a six-span grid. For box type 2, positions 0 and 1 take 3 spans each, so two items
     * share the first row, and every later item takes 2 spans, three to a row. Other box types put
     * three items in every row.
     */
    private GridLayoutManager getGridLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mConfig.getBoxType() == 2 && position <= 1) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onClickRecyclerViewMusic(StoryBoxAlbum album) {
        // Only the album's first song is played, so the album must hold at least one song or
        // get(0) throws.
        MediaMetadataCompat item = album.getSongsMetadata().get(0);
        Log.d(TAG, "onClickRecyclerViewMusic onClick item:" + item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        mSearchView.clearFocus();
        // Recorded in history so the album shows in the recent list when the search text is empty.
        mRecyclerAdapter.addHistory(album);
        MediaMetadataCompat metadata = album.getSongsMetadata().get(0);
        // Order matters: the metadata is played, stored as playing, shown on the card, and only
        // then highlighted, since the highlight reads back the metadata just stored.
        mPresenter.playMusic(metadata);
        mPresenter.setPlayingMetadata(metadata);
        setPlayback(metadata);
        mRecyclerAdapter.HighlightPlaying(mPresenter.getPlayingMetadata());
    }

    @Override
    public void onClickRecyclerViewMusic(MediaMetadataCompat album) {

    }

    @Override
    public void onClickRecyclerViewAlbum(StoryBoxAlbum album) {
        Log.d(TAG, "onClickRecyclerViewAlbum onClick item:" + album.getAlbumName() + " navigate drawer");
        mSearchView.clearFocus();
        mRecyclerAdapter.addHistory(album);
        addDrawerAdapterItem(album);
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void showSeriesFragment(StoryBoxAlbum album) {
        mSearchView.clearFocus();
        mRecyclerAdapter.addHistory(album);
        Log.d(TAG, "showSeriesFragment:" + album.getAlbumName());
        ((StoryBoxActivity) getActivity()).startSeriesFragment();
    }

    private void initDrawerRecyclerView() {
        Log.d(TAG, "initDrawerRecyclerView");
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mDrawerRecyclerView.setLayoutManager(linearLayoutManager);
        ((DefaultItemAnimator) mDrawerRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // On every scroll the presenter receives the index of the last completely visible row,
        // which is -1 (RecyclerView.NO_POSITION) when no row is fully visible.
        mDrawerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled");
                mPresenter.isEndOfList(linearLayoutManager.findLastCompletelyVisibleItemPosition());
            }
        });
        mDrawerRecyclerAdapter = new StoryBoxDrawerRecyclerAdapter();
        mDrawerRecyclerAdapter.setHelper((StoryBoxAlbumAdapterHelper) mPresenter);
        mDrawerRecyclerView.setAdapter(mDrawerRecyclerAdapter);
        mDrawerExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit delegates to the presenter, which can call back into closeDrawer.
                mPresenter.onClickDrawerExitButton();
            }
        });
    }

    @Override
    public void onClickDrawerMusic(StoryBoxAlbum album) {
        MediaMetadataCompat item = album.getSongsMetadata().get(0);
        Log.d(TAG, "initDrawerRecyclerView onClick item:" + item.getString(MediaMetadataCompat.METADATA_KEY_TITLE) + " full screen frame");
        StoryBoxAlbum album1 = new StoryBoxAlbum();
        album1.setAlbumSize(1);
        album1.getSongsMetadata().add(item);
        mRecyclerAdapter.addHistory(album1);
        mDrawerLayout.closeDrawers();
        mPresenter.playMusic(item);
        mPresenter.setPlayingMetadata(item);
        setPlayback(item);
        mRecyclerAdapter.HighlightPlaying(mPresenter.getPlayingMetadata());
        mDrawerRecyclerAdapter.HighlightPlaying(mPresenter.getPlayingMetadata());
    }

    private void initCardView() {
        // The elapsed label starts at zero seconds until the seekbar reports progress.
        mStoryBoxDurationStart.setText(DateUtils.formatElapsedTime(0));
        mPauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_pause);
        mPlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_play);
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoPlayFragment(mPresenter.getPlayingMetadata());
            }
        });
        mStoryBoxDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged i:" + progress);
                if (mPresenter.getConnection() != null) {
                    mStoryBoxDurationStart.setText(DateUtils.formatElapsedTime(progress / 1000));
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
                // Scheduled updates are paused while the thumb is dragged so they do not pull it
                // away from the user's finger.
                mPresenter.stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                // Seeks to the released position first, then resumes the periodic updates.
                mPresenter.durationSeekTo(seekBar.getProgress());
                mPresenter.scheduleSeekbarUpdate();
            }
        });
        mStoryBoxPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickPlayPauseButton();
            }
        });
        mStoryBoxPlayPause_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onClickPlayPauseButton();
            }
        });
        // With nothing playing the card stays hidden; otherwise it is filled from the presenter's
        // playing metadata.
        if (mPresenter.getPlayingMetadata() == null) {
            mCardView.setVisibility(View.GONE);
        } else {
            setPlayback(mPresenter.getPlayingMetadata());
        }
    }

    /**
     * Reads the margins set by the layout so gotoRecyclerView can restore them; must run before
     * gotoSearchView first zeroes them.
     */
    private void getRecyclerViewMargin() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        Log.d(TAG, "left:" + marginLayoutParams.leftMargin + " top:" + marginLayoutParams.topMargin + " right:" +
            marginLayoutParams.rightMargin + " bottom:" + marginLayoutParams.bottomMargin);
        mRecyclerViewLeftMargin = marginLayoutParams.leftMargin;
        mRecyclerViewTopMargin = marginLayoutParams.topMargin;
        mRecyclerViewRightMargin = marginLayoutParams.rightMargin;
        mRecyclerViewBottomMargin = marginLayoutParams.bottomMargin;
    }

    /**
     * Switches to list mode but does not refill the adapter; the focus listener loads the history
     * before calling this.
     */
    private void gotoSearchView() {
        Log.d(TAG, "gotoSearchView");
        mCancel.setVisibility(View.VISIBLE);
        mFavorite.setVisibility(View.GONE);
        setTitle(getString(mConfig.getSearchTitle()));
        if (mConfig.getBoxType() != 2) {
            mViewPager.setVisibility(View.GONE);
        }
        // Zero margins let the search result list span the full width.
        setRecyclerViewMargins(0, 0, 0, 0);
        onSearchView = true;
        mSearchResultHint.setText(mConfig.getSearchRecent());
        mSearchResultHint.setVisibility(View.VISIBLE);
        // The linear manager and view type 1 replace the grid until gotoRecyclerView puts back
        // getGridLayoutManager and type 0.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerAdapter.setViewType(1);
    }

    private void setRecyclerViewMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        marginLayoutParams.setMargins(left, top, right, bottom);
        mRecyclerView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Leaves search mode by replacing the search results with the presenter's full album list,
     * restoring the grid, the saved margins and the title, and showing the bottom bar that
     * setViewsGone hid.
     */
    public void gotoRecyclerView() {
        Log.d(TAG, "gotoRecyclerView");
        mCancel.setVisibility(View.GONE);
        mFavorite.setVisibility(mConfig.getBoxType() == 2 ? View.GONE : View.VISIBLE);
        refreshAdapterItemAgain();
        setTitle(getString(mConfig.getTitle()));
        if (mConfig.getBoxType() != 2) {
            mViewPager.setVisibility(View.VISIBLE);
        }
        setRecyclerViewMargins(mRecyclerViewLeftMargin, mRecyclerViewTopMargin, mRecyclerViewRightMargin, mRecyclerViewBottomMargin);
        mRecyclerAdapter.HighlightPlaying(mPresenter.getPlayingMetadata());
        onSearchView = false;
        // Clearing focus does not re-enter search mode, because the focus listener acts only when
        // focus is gained.
        mSearchView.clearFocus();
        mSearchResultHint.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(getGridLayoutManager());
        mRecyclerAdapter.setViewType(0);
        getBottombar().setVisibility(View.VISIBLE);
    }

    @Override
    public void addAdapterItem() {
        Log.d(TAG, "add Adapter Item :");
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addAll(mPresenter.getAlbums());
        mRecyclerAdapter.cloneData();
        mProgressBar.setVisibility(View.GONE);
    }

    public void refreshAdapterItemAgain() {
        Log.d(TAG, "add Adapter Item Again :");
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addAll(mPresenter.getAlbums());
    }

    /**
     * The presenter's drawer album is set first, then the header shows the album name and its
     * getAlbumSize count, and the song list is replaced.
     */
    public void addDrawerAdapterItem(StoryBoxAlbum album) {
        mPresenter.setDrawerAlbum(album);
        mDrawerName.setText(album.getAlbumName());
        mDrawerEpisode.setText(String.valueOf(album.getAlbumSize()));
        mDrawerRecyclerAdapter.clear();
        mDrawerRecyclerAdapter.addAll(album.getSongsMetadata());
    }

    @Override
    public void showPlayFragment(MediaMetadataCompat metadata) {
        Log.d(TAG, "showPlayFragment");
        // Collapses and unfocuses the search field before the activity switches to the play
        // fragment.
        mSearchView.setIconified(true);
        mSearchView.clearFocus();
        ((StoryBoxActivity) getActivity()).startPlayFragment(metadata);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Posts to the UI thread so it can be called from any thread. Null metadata hides the card.
     * For box type 2 the second layout is hidden and the first shows the title and a seekbar whose
     * max is the duration in milliseconds; for example, 185000 gives an end label of "03:05".
     * Other box types hide the first layout and show only the title. Both branches read the title
     * from the presenter's playing metadata, which the type 2 branch sets from the argument first.
     */
    @Override
    public void setPlayback(final MediaMetadataCompat metadata) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setPlayback");
                if (metadata == null) {
                    mCardView.setVisibility(View.GONE);
                } else {
                    mCardView.setVisibility(View.VISIBLE);
                    if (mConfig.getBoxType() == 2) {
                        mPlayback2.setVisibility(View.GONE);
                        mPresenter.setPlayingMetadata(metadata);
                        int duration = (int) mPresenter.getPlayingMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                        mStoryBoxDurationSeekBar.setMax(duration);
                        mStoryBoxDurationEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
                        mStoryBoxTitle.setText(mPresenter.getPlayingMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                    } else {
                        mPlayback.setVisibility(View.GONE);
                        mStoryBoxName.setText(mPresenter.getPlayingMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                    }

                }
            }
        });
    }

    @Override
    public void setDurationProgress(int currentPosition) {
        // Guards against calls that arrive while the seekbar field is null.
        if (mStoryBoxDurationSeekBar != null) {
            mStoryBoxDurationSeekBar.setProgress(currentPosition);
        }
    }

    @Override
    public void setPlayImage() {
        // Both play/pause buttons get the same drawable, on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoryBoxPlayPause.setImageDrawable(mPlayDrawable);
                mStoryBoxPlayPause_2.setImageDrawable(mPlayDrawable);
            }
        });

    }

    @Override
    public void setDrawerMoreGone() {
        mDrawerMore.setVisibility(View.GONE);
    }

    @Override
    public void setDrawerMoreVisible() {
        mDrawerMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void setPauseImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoryBoxPlayPause.setImageDrawable(mPauseDrawable);
                mStoryBoxPlayPause_2.setImageDrawable(mPauseDrawable);
            }
        });

    }

    /**
     * Compares the window's visible height between layout passes; the first pass only records it.
     * If the height grows by more than 150 pixels, for example from 1200 to 1900, the keyboard is
     * taken as hidden and the views are shown again. Shrinking does nothing here.
     */
    private void addKeyboardListener(final View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                if (lastVisibleDecorViewHeight != 0) {
                    // Visible height grew noticeably: the keyboard was hidden.
                    if ((lastVisibleDecorViewHeight + 150) < visibleDecorViewHeight) {
                        setViewsVisible();
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * Hides the playback card and the bottom bar while search mode is opening.
     */
    private void setViewsGone() {
        Log.d(TAG, "setViewsGone");
        mCardView.setVisibility(View.GONE);
        getBottombar().setVisibility(View.GONE);
    }

    private void setViewsVisible() {
        Log.d(TAG, "setViewsVisible");
        // The card comes back only if something is playing; the bottom bar always does.
        if (mPresenter.getPlayingMetadata() != null)
            mCardView.setVisibility(View.VISIBLE);
        getBottombar().setVisibility(View.VISIBLE);
    }

    /**
     * Reports whether search mode is active, as set by gotoSearchView and cleared by
     * gotoRecyclerView.
     */
    public boolean isOnSearchView() {
        return onSearchView;
    }
}
