/*
 * Shows the playing screen for one item: the title, the album name, a duration seek bar, transport
 * and volume controls and, unless the box type is 2, a grid of the album's songs. Its Config
 * arrives as JSON in the arguments and is decoded in onCreate, before the views are built.
 * Playback state comes from the presenter, which must already hold a playing item and an album
 * when the view is created. User actions go to the presenter, and it calls back through
 * setPlayImage, setPauseImage, setDurationProgress, setVolumeSeekbar and setPlayFragment. On
 * destroy, the presenter's seek bar updates and its executor are stopped.
 */
package com.braririo.android.kiwigarden.storybox.play;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.storybox.StoryBoxActivity;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;
import com.braririo.android.kiwigarden.storybox.StoryBoxContract;
import com.braririo.android.kiwigarden.storybox.select.Config;

public class StoryBoxPlayFragment extends StoryBoxContract.PlayView {

    private static final String TAG = "xxx_StoryPlayFragment";

    /**
     * Created only when the box type is not 2 and stays null otherwise, so addAdapterItem needs a
     * grid to exist.
     */
    private StoryBoxPlayRecyclerAdapter mRecyclerAdapter;

    @BindView(R.id.storybox_play_recommend)
    TextView mRecommend;

    @BindView(R.id.storybox_play_recommend_layout)
    LinearLayout mRecommendLayout;
    @BindView(R.id.storybox_play_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.storybox_play_duration_layout)
    RelativeLayout mDurationLayout;

    @BindView(R.id.storybox_play_image)
    ImageView mStoryBoxBackgroud;

    @BindView(R.id.storybox_title_name)
    TextView mPlayName;

    @BindView(R.id.storybox_title_name_2)
    TextView mPlayName2;

    @BindView(R.id.storybox_play_description)
    TextView mStoryBoxDescription;

    @BindView(R.id.storybox_play_duration_seekbar)
    SeekBar mStoryBoxDurationSeekBar;

    @BindView(R.id.duration_start)
    TextView mStoryBoxDurationStart;

    @BindView(R.id.duration_end)
    TextView mStoryBoxDurationEnd;

    @BindView(R.id.storybox_playprev)
    ImageView mStoryBoxPrevious;

    @BindView(R.id.storybox_play_play_pause)
    ImageView mStoryBoxPlayPause;

    @BindView(R.id.storybox_play_next)
    ImageView mStoryBoxNext;

    @BindView(R.id.storybox_play_voice_down)
    ImageView mStoryBoxVolumeDown;

    @BindView(R.id.storybox_play_volume_seekbar)
    SeekBar mStoryBoxVolumeSeekBar;

    @BindView(R.id.storybox_play_voice_up)
    ImageView mStoryBoxVolumeUp;
    
    @BindView(R.id.storybox_play_love)
    ImageView mStoryBoxLove;

    /**
     * Both are loaded in onCreateViewInit; setPlayImage and setPauseImage swap the play/pause
     * button between them.
     */
    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;

    /**
     * Decoded from the arguments in onCreate; its box type decides which parts of the screen are
     * shown.
     */
    private Config mConfig;

    /**
     * The Config travels as a JSON string under "boxtype", which getTypeConfig decodes again.
     */
    public static StoryBoxPlayFragment newInstance(Config config) {
        Log.d(TAG, "newInstance config:" + config);
        Bundle args = new Bundle();
        args.putString("boxtype", new Gson().toJson(config));
        StoryBoxPlayFragment fragment = new StoryBoxPlayFragment();
        fragment.setArguments(args);
        Log.d(TAG, "args:" + args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        getTypeConfig();
    }

    private void getTypeConfig() {
        // getArguments() must be non-null, so the fragment should be created through newInstance.
        String typeContent = getArguments().getString("boxtype", "");
        Log.d(TAG, "typeContent:" + typeContent);
        mConfig = new Gson().fromJson(typeContent, Config.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_storybox_play;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Binding comes first because everything after it reads the bound views; the presenter
        // must already hold a playing item here.
        setTitle(mPresenter.getPlayingMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        setBottombarStyle(3);

        initPlayFragment();

        // Box type 2 hides the recommendation area and never builds the grid.
        if (mConfig.getBoxType() == 2) {
            mRecommendLayout.setVisibility(View.GONE);
        } else {
            initRecyclerView();
        }

        mPauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_pause);
        mPlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_glo_nor_play);
        setOnClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The null check skips the cleanup when no presenter was attached.
        if (mPresenter != null) {
            mPresenter.stopSeekbarUpdate();
            mPresenter.shutdownExecutorService();
        }
    }

    private void initPlayFragment() {
        // The duration metadata is in milliseconds and becomes the seek bar's max, so progress is
        // in milliseconds too. For example, 185000 ms gives a max of 185000 and an end label of
        // 185 s, shown as 03:05.
        int seekbarPosition = (int) mPresenter.getPlayingMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        mPlayName.setText(mPresenter.getPlayingMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        mPlayName2.setText(mPresenter.getAlbum().getAlbumName());
        mStoryBoxDurationSeekBar.setMax(seekbarPosition);
        mStoryBoxDurationStart.setText(DateUtils.formatElapsedTime(0));
        mStoryBoxDurationEnd.setText(DateUtils.formatElapsedTime(seekbarPosition / 1000));
        // Type 0 hides the duration row and shows the search title, type 1 keeps the duration and
        // shows the title, and type 2 hides the description. Any other type leaves these views as
        // they are.
        if (mConfig.getBoxType() == 0) {
            mDurationLayout.setVisibility(View.GONE);
            mStoryBoxDescription.setText(mConfig.getSearchTitle());
        } else if (mConfig.getBoxType() == 1) {
            mStoryBoxDescription.setText(mConfig.getSearchTitle());
        } else if (mConfig.getBoxType() == 2) {
            mStoryBoxDescription.setVisibility(View.GONE);
        }
        mRecommend.setText(R.string.storybox_recommend);
    }

    private void initRecyclerView() {
        Log.d(TAG, "initRecyclerView");
        // Change animations are turned off so that rows updated by notifyItemChanged are redrawn
        // in place; the cast assumes the RecyclerView still has its default animator.
        mRecyclerView.setLayoutManager(getGridLayoutManager());
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerAdapter = new StoryBoxPlayRecyclerAdapter();
        // The presenter also serves as the adapter's click helper, so it must implement
        // StoryBoxAlbumAdapterHelper or this cast throws.
        mRecyclerAdapter.setHelper((StoryBoxAlbumAdapterHelper) mPresenter);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        addAdapterItem();
    }

    /**
     * Clearing first means repeated calls replace the songs rather than append duplicates. It
     * relies on the adapter created by initRecyclerView.
     */
    public void addAdapterItem() {
        Log.d(TAG, "addAdapterItem:" + mPresenter.getAlbum());
        mRecyclerAdapter.clear();
        mRecyclerAdapter.addAll(mPresenter.getAlbum().getSongsMetadata());
    }

    /**
     * Six spans with each item spanning two gives three columns per row.
     */
    private GridLayoutManager getGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        return layoutManager;
    }

    private void setOnClickListener() {
        mStoryBoxDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged i:" + progress + " setText:" + DateUtils.formatElapsedTime(progress / 1000));
                if (mPresenter.getConnection() != null) {
                    mStoryBoxDurationStart.setText(DateUtils.formatElapsedTime(progress / 1000));
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
                // Automatic updates stop while the user drags, so they do not move the thumb under
                // the finger.
                mPresenter.stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                // On release, the final position is sent as a seek and the automatic updates start
                // again.
                mPresenter.durationSeekTo(seekBar.getProgress());
                mPresenter.scheduleSeekbarUpdate();
            }
        });

        mStoryBoxPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickPreviousButton();
            }
        });

        mStoryBoxPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickPlayPauseButton();
            }
        });

        mStoryBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickNextButton();
            }
        });

        mStoryBoxVolumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickVolumeDownButton();
            }
        });

        mStoryBoxVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the position at release is sent, so a drag changes the volume once per gesture.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.volumeSeekTo(seekBar.getProgress());
            }
        });

        mStoryBoxVolumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickVolumeUpButton();
            }
        });
    }

    @Override
    public void setPlayImage() {
        // The icon change is posted to the UI thread, so it works whichever thread the presenter
        // calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoryBoxPlayPause.setImageDrawable(mPlayDrawable);
            }
        });
    }

    @Override
    public void setPauseImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoryBoxPlayPause.setImageDrawable(mPauseDrawable);
            }
        });
    }

    @Override
    public void setDurationProgress(int progress) {
        // Setting progress here also fires onProgressChanged above, which updates the elapsed-time
        // label.
        mStoryBoxDurationSeekBar.setProgress(progress);
    }

    @Override
    public void setVolumeSeekbar(int maxVolume, int currentVolume) {
        Log.d(TAG, "setVolumeSeekbar maxVolume:" + maxVolume + " currentVolume:" + currentVolume);
        // The max is set before the progress because SeekBar clamps progress to its current max.
        mStoryBoxVolumeSeekBar.setMax(maxVolume);
        mStoryBoxVolumeSeekBar.setProgress(currentVolume);
    }

    @Override
    public void setPlayFragment(MediaMetadataCompat metadata) {
        // The title and fields are read from the presenter's playing item rather than from the
        // metadata argument, so the presenter must update that item first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(mPresenter.getPlayingMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                initPlayFragment();
            }
        });
    }

    @Override
    public void onClickRecyclerViewMusic(MediaMetadataCompat item) {
        Log.d(TAG, "onClickRecyclerViewMusic onClick item:" + item);
        // The playing item is updated first because initPlayFragment and the rebuilt view read it.
        // Detaching and reattaching rebuilds the view, which runs onCreateViewInit again. Because
        // commit is asynchronous, the initPlayFragment call below runs on the current views before
        // the rebuild.
        mPresenter.setPlayingMetadata(item);
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        initPlayFragment();
    }

    /**
     * Hands off to the hosting activity, which must be a StoryBoxActivity.
     */
    @Override
    public void showPlayFragment(MediaMetadataCompat metadata) {
        ((StoryBoxActivity) getActivity()).startPlayFragment(metadata);
    }

}
