/*
 * Shows album photos in a one-column list backed by AlbumRecyclerAdapter, with pull-to-refresh, an
 * empty-state view, an error page, and a selection mode for sharing, downloading or deleting
 * several photos at once. onCreate builds the service client and AlbumPresenter2, passing this
 * fragment in, and the fragment exposes package-level methods such as setPhotoList,
 * showErrorStatus and the progress calls for it. The view setup then hands the same presenter to
 * the adapter as its helper. onResume resets the presenter and reloads photos each time the screen
 * returns. Selection state lives in the mMode bit field, which setMode, the ACTION_SELECT message
 * and the back handler share.
 */
package com.braririo.android.kiwigarden.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment2;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.photo.PhotoActivity;
import com.braririo.android.kiwigarden.utils.SoundEffectManager;
import com.braririo.android.kiwigarden.utils.SoundEffectManagerImpl;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.photo.Photo;
import com.braririo.lib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment2 extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, AlbumAdapterHelper {
    private static final String TAG = "AlbumFragment";

    /**
     * One span makes the grid a single vertical column.
     */
    private static final int RECYCLER_SPAN_COUNT = 1;

    /**
     * Request code used when opening PhotoActivity for a tapped photo.
     */
    public static final int DELETE_PHOTO_REQUEST_CODE = 1;

    /**
     * Intent action that toggles selection mode when it reaches onReceiveMessage.
     */
    public static final String ACTION_SELECT = "ACTION_SELECT";

    @BindView(R.id.album_photo_empty)
    LinearLayout mAlbumPhotoEmpty;
    @BindView(R.id.error_page)
    LinearLayout mErrorLinearLayout;
    @BindView(R.id.album_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;
    @BindView(R.id.leave_btn)
    Button mLeaveButton;
    @BindView(R.id.album_srLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.menu_btn)
    ImageView mMenuBtn;
    @BindView(R.id.action_layout)
    RelativeLayout mActionLayout;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private AlbumRecyclerAdapter mAlbumRecyclerAdapter;

    private SoundEffectManager mSound;

    AlbumPresenter2 mPresenter;

    private boolean mIsInPhotoActivity = false;

    /**
     * Bit field in which the lowest bit (value 1) means selection mode; the back handler clears
     * only that bit.
     */
    private int mMode = 0;

    /**
     * A single progress dialog is reused for every showProgress call; its cancel listener is set
     * once in onCreate.
     */
    ProgressDialogFragment mProgressDialog = ProgressDialogFragment.newInstance();

    private AppProperties mAppProperties;

    public static AlbumFragment2 newInstance() {
        AlbumFragment2 fragment = new AlbumFragment2();
        return fragment;
    }

    MiboServiceClient mMiboServiceClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The properties come from the application object and are passed to both the presenter and
        // the adapter.
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();

        // The scheme comes from the build config, and HTTP logging is on only in debug builds.
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.service.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();

        // The presenter is created here, before the view is built, because initRecycler hands it
        // to the adapter.
        mPresenter = new AlbumPresenter2(getContext(), mMiboServiceClient, mAppProperties, this);

        // Cancelling the progress dialog forwards to the presenter's cancelProcess.
        mProgressDialog.setOnCancelDialogListener(new ProgressDialogFragment.OnCancelDialogListener() {
            @Override
            public void onCancelDialog(DialogInterface dialog) {
                mPresenter.cancelProcess();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_album;
    }

    @Override
    public void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        super.onCreateViewInit(rootView, savedInstanceState);
        // Order matters: initAction calls setMode, which uses the adapter that initRecycler
        // creates.
        initSwipeRefreshLayout();
        initRecycler();
        initAction();
        // The sound manager is created with each view and released in onDestroyView.
        mSound = new SoundEffectManagerImpl(getActivity().getApplicationContext());
        mSound.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The error page is hidden each time the fragment starts; a later error shows it again.
        mErrorLinearLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the presenter and requests the photo list again, so coming back from
        // PhotoActivity reloads the album.
        mPresenter.reset();
        mPresenter.requestPhotoApi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSound.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
    }

    private void initRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(glm);

        // The adapter starts empty; photos arrive later through setPhotoList.
        mAlbumRecyclerAdapter = new AlbumRecyclerAdapter(new ArrayList<Photo>(), Glide.with(this), mAppProperties);
        mAlbumRecyclerAdapter.setHelper(mPresenter);
        // Each selection change redraws the count in the title.
        mAlbumRecyclerAdapter.setOnPhotoArgumentListener(new PhotoAdapter.OnPhotoArgumentListener() {
            @Override
            public void OnPhotoArgumentChanged(PhotoAdapter.PhotoArgument arg) {
                updateSelectCount();
            }
        });
        mRecycler.setAdapter(mAlbumRecyclerAdapter);
    }

    private void initAction() {
        // Starts outside selection mode, which hides the action layout and sets the plain title.
        setMode(0);

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three actions work on the adapter's current selection.
                List<Photo> photos = mAlbumRecyclerAdapter.getSelectedPhoto();
                mPresenter.sharePhotos(photos);
            }
        });

        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Photo> photos = mAlbumRecyclerAdapter.getSelectedPhoto();
                mPresenter.downloadPhotos(photos);
            }
        });

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Photo> photos = mAlbumRecyclerAdapter.getSelectedPhoto();
                mPresenter.deletePhoto(photos);
            }
        });
    }

    /**
     * Reloads the list after a delete so removed photos disappear.
     */
    void onDeletedSuccess() {
        mPresenter.requestPhotoApi();
    }

    /**
     * Any incoming list hides the error page; the null check covers a call made before
     * initRecycler has run.
     */
    void setPhotoList(List<Photo> photoList) {
        mErrorLinearLayout.setVisibility(View.INVISIBLE);
        if (mAlbumRecyclerAdapter != null) {
            mAlbumRecyclerAdapter.setPhotoList(photoList);
        }
    }

    /**
     * button is a visibility value, such as View.VISIBLE or View.GONE, for the leave button.
     */
    void showErrorStatus(String message, int button) {
        mErrorLinearLayout.setVisibility(View.VISIBLE);
        mStatusTextView.setText(message);
        mLeaveButton.setVisibility(button);
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on here as well before the presenter reloads.
        mSwipeRefreshLayout.setRefreshing(true);
        mPresenter.pullToRefresh();
    }

    @Override
    public void onItemClick(Photo photo) {
        Log.d(TAG, "onItemClick: photo.getUrl():" + photo.getUrl() + " photo.getPhotoId():" + photo.getPhotoId());
        onAdapterItemClick(photo);
    }

    void enableSwipeRefreshLayout() {
        // Refreshing is turned on only when it is off, so a pull already in progress is left
        // alone.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    void disableSwipeRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    void removeAllPhotos() {
        mAlbumRecyclerAdapter.removeAllPhotos();
    }

    /**
     * Opens PhotoActivity for one photo, passed as a Parcelable under "MediaData", using
     * DELETE_PHOTO_REQUEST_CODE.
     */
    void onAdapterItemClick(Photo photo) {
        mIsInPhotoActivity = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MediaData", photo);
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, DELETE_PHOTO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiveMessage(Intent intent) {
        super.onReceiveMessage(intent);
        if (intent != null) {
            Logger.d("onReceiveMessage intent" + intent.getAction());
            // ACTION_SELECT toggles selection: mode 1 or 3 becomes 0, and mode 0 or 2 becomes 1,
            // so any other bits are dropped.
            if (TextUtils.equals(intent.getAction(), ACTION_SELECT)) {
                if ((getMode() & 1) > 0) {
                    setMode(0);
                } else {
                    setMode(1);
                }
            }
        }
    }

    @OnClick(R.id.leave_btn)
    void OnClickLeaveBtn() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.back_btn)
    void OnClickBackBtn() {
        mSound.playSoundEffect(R.raw.btn_back_2);
        getActivity().onBackPressed();
    }

    @OnClick(R.id.menu_btn)
    void OnClickMenuBtn() {
        mSound.playSoundEffect(R.raw.btn_more);
        // The menu dialog is placed over the menu button and gets this fragment as its target.
        AlbumMenuDialogFragment fragment = AlbumMenuDialogFragment.newInstance();
        fragment.mOverlapView = mMenuBtn;
        fragment.setTargetFragment(this, 0);
        getBaseActivity().addFragmentSafely(fragment, "AlbumMenuDialogFragment");
    }

    void showPhotoCount(int count) {
        // The empty view shows only for a zero count; any other count hides it with GONE.
        if (count == 0) {
            mAlbumPhotoEmpty.setVisibility(View.VISIBLE);
        } else {
            mAlbumPhotoEmpty.setVisibility(View.GONE);
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        // The adapter gets the new mode before the toolbar changes.
        mAlbumRecyclerAdapter.setMode(mMode);

        // bit 1 of the mode marks selection mode
        if ((mode & 1) > 0) {
            enableSelectMode(true);
        } else {
            enableSelectMode(false);
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Entering selection mode swaps the title to the count and shows the action layout; leaving it
     * hides the action layout again.
     */
    public void enableSelectMode(boolean enable) {
        if (enable) {
            updateSelectCount();
            mActionLayout.setVisibility(View.VISIBLE);
        } else {
            mTitle.setText(getString(R.string.album_toolbar_title));
            mActionLayout.setVisibility(View.GONE);
            mTitle.setText(getString(R.string.album_toolbar_title));
        }
    }

    void updateSelectCount() {
        // The title string takes the adapter's selected count as its format argument; for example,
        // three selected photos fill in 3.
        mTitle.setText(getString(R.string.album_select_toolbar_title, mAlbumRecyclerAdapter.getSelectCount()));
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode and clears only the lowest bit, so mode 3 becomes 3 &
        // ~1 = 2; it returns true only in that case.
        if ((getMode() & 1) > 0) {
            setMode(getMode() & (~1));
            return true;
        }
        return false;
    }

    void updateProgress(final int progress) {
        mProgressDialog.setProgress(progress);
    }

    public void showProgress(String title, int total) {
        // Title and total are set as arguments on the shared dialog before it is added.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("total", total);
        mProgressDialog.setArguments(bundle);
        getBaseActivity().addFragmentSafely(mProgressDialog, "ProgressDialogFragment");
    }

    public void hideProgress() {
        mProgressDialog.dismissSafely();
    }

    /**
     * The inline progress bar shows while a delete runs; onCompletePhotoDelete hides it and
     * reloads the list.
     */
    public void onStartPhotoDelete() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void onCompletePhotoDelete() {
        mProgressBar.setVisibility(View.GONE);
        mPresenter.requestPhotoApi();
    }

    public void shareFile(List<File> files) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File file : files) {
            // Each file gets a content Uri from FileProvider whose authority is the package name
            // plus ".fileProvider", which must match the provider the app declares; a file outside
            // that provider's paths makes getUriForFile throw.
            Uri uri = FileProvider.getUriForFile(
                    getContext(), getContext().getPackageName() + ".fileProvider", file);
            imageUris.add(uri);
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share) + " " + files.size()));
    }
}
