/*
 * Shows the album's photos in a one-column list and lets the user share, download or delete a
 * selection, handing the actual work to AlbumPresenter, which gets this fragment and reports back
 * through the package-private methods below. onCreate builds the permission helper, the presenter
 * and the progress dialog's cancel hook; onCreateViewInit then wires pull-to-refresh, the list,
 * the action buttons and the sound manager; every onResume reloads the photos. The field mMode
 * holds flags, and its bit 0x10 switches select mode on: the action bar shows and the title counts
 * the selected photos. A back press, or an ACTION_SELECT message while that bit is set, switches
 * it off. Share and download run only after the storage permissions are granted, and delete first
 * asks for confirmation in a dialog.
 */
package com.braririo.android.kiwigarden.album;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.photo.PhotoActivity;
import com.braririo.android.kiwigarden.photo.PhotoFunctionDialog;
import com.braririo.android.kiwigarden.utils.GlideApp;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.android.kiwigarden.utils.SoundEffectManager;
import com.braririo.android.kiwigarden.utils.SoundEffectManagerImpl;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.photo.Photo;
import com.braririo.lib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AlbumAdapterHelper {

    private static final String TAG = "AlbumFragment";
    /**
     * Action that onReceiveMessage treats as a select-mode toggle; completeDownloadPhoto sends it
     * after a finished download.
     */
    public static final String ACTION_SELECT = "ACTION_SELECT";
    /**
     * One span makes the grid a plain single-column vertical list.
     */
    private static final int RECYCLER_SPAN_COUNT = 1;
    /**
     * Request code used when PhotoActivity is opened; onActivityResult here only forwards to
     * super.
     */
    public static final int DELETE_PHOTO_REQUEST_CODE = 1;
    /**
     * Tag of the delete confirmation dialog, used to remove an earlier one before a new one is
     * shown.
     */
    private static final String PHOTO_DELETES = "PHOTO_DELETES";
    /**
     * Both permissions must be granted before share or download runs.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.album_srLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.error_page)
    LinearLayout mErrorLinearLayout;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;
    @BindView(R.id.leave_btn)
    Button mLeaveButton;

    @BindView(R.id.album_recycler)
    RecyclerView mRecycler;
    private AlbumRecyclerAdapter mAlbumRecyclerAdapter;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.menu_btn)
    ImageView mMenuBtn;
    @BindView(R.id.album_photo_empty)
    LinearLayout mAlbumPhotoEmpty;

    @BindView(R.id.action_layout)
    RelativeLayout mActionLayout;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    private DownloadManager mDownloadManager;

    /**
     * One dialog instance is reused for every showProgress call, so the cancel listener set once
     * in onCreate covers each run; its arguments are replaced each time.
     */
    ProgressDialogFragment mProgressDialog = ProgressDialogFragment.newInstance();

    private AppProperties mAppProperties;
    MiboServiceClient mMiboServiceClient;
    private PermissionHelper mPermissionHelper;

    /**
     * Created in onCreate and also set as the adapter's helper, so the adapter's item clicks and
     * refresh requests reach the presenter directly.
     */
    AlbumPresenter mPresenter;

    private boolean mIsInPhotoActivity = false;
    /**
     * Flag set; only bit 0x10 (select mode) is tested here, and 0 means plain browsing.
     */
    private int mMode = 0;
    private ArrayList<Long> mDownloadIdList = new ArrayList<>();
    private SoundEffectManager mSound;

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_album;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPermissionHelper = new PermissionHelper(getContext());
        // Registering both storage permissions here lets each later checkPermissions call ask for
        // them.
        mPermissionHelper.addPermissionRequests(PERMISSIONS_STORAGE);

        // The application's settings and service client are shared with the presenter and the
        // adapter.
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        mMiboServiceClient = ((KGApplication) getActivity().getApplication()).getMiboServiceClient();
        // The presenter holds this fragment so it can call back setPhotoList, showErrorStatus, the
        // progress methods and the share methods.
        mPresenter = new AlbumPresenter(getContext(), mMiboServiceClient, mAppProperties, this);
        // Cancelling the progress dialog also cancels the presenter's running process.
        mProgressDialog.setOnCancelDialogListener(new ProgressDialogFragment.OnCancelDialogListener() {
            @Override
            public void onCancelDialog(DialogInterface dialog) {
                mPresenter.cancelProcess();
            }
        });
    }

    @Override
    public void onCreateViewInit(View view, @Nullable Bundle savedInstanceState) {
        super.onCreateViewInit(view, savedInstanceState);
        initSwipeRefreshLayout();
        initRecycler();
        initAction();

        // The sound manager uses the application context and is released in onDestroyView, so each
        // new view gets a fresh one.
        mSound = new SoundEffectManagerImpl(getActivity().getApplicationContext());
        mSound.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The error page stays hidden after each start until showErrorStatus shows it again.
        mErrorLinearLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from PhotoActivity.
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
        // Presenter cleanup follows the fragment's destruction, not the view's, because the
        // presenter is created in onCreate.
        mPresenter.onDestroy();
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
        // The user must pull 300 pixels before a refresh starts.
        mSwipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    private void initRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), RECYCLER_SPAN_COUNT);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Item changes never resize the RecyclerView itself, so it can skip a full relayout on
        // updates.
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(gridLayoutManager);
        // The adapter starts empty; setPhotoList fills it once the presenter has loaded data.
        mAlbumRecyclerAdapter = new AlbumRecyclerAdapter(new ArrayList<Photo>()
                , GlideApp.with(this)
                , mAppProperties);
        mAlbumRecyclerAdapter.setHelper(mPresenter);
        // Every selection change refreshes the count shown in the title.
        mAlbumRecyclerAdapter.setOnPhotoArgumentListener(new PhotoAdapter.OnPhotoArgumentListener() {
            @Override
            public void OnPhotoArgumentChanged(PhotoAdapter.PhotoArgument photoArgument) {
                updateSelectCount();
            }
        });
        mRecycler.setAdapter(mAlbumRecyclerAdapter);
    }

    private void initAction() {
        // Starts in browse mode, which hides the action bar and sets the normal title; this needs
        // the adapter already built.
        setMode(0);

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, share silently does nothing, whereas download shows a
                // toast.
                mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        List<Photo> photos = mAlbumRecyclerAdapter.getSelectedPhoto();
                        if (photos.size() > 0) {
                            mPresenter.sharePhotos(photos);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // A denial is only logged, so the button appears to do nothing.
                        Logger.e("Permission denied!");
                    }
                });
            }
        });

        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        List<Photo> photos = mAlbumRecyclerAdapter.getSelectedPhoto();
                        if (photos.size() > 0) {
                            mPresenter.downloadPhotos(photos);
                        } else {
                            Toast.makeText(getContext(),
                                    getResources().getString(R.string.album_not_select),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied() {
                        Logger.e("Permission denied!");
                    }
                });
            }
        });

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs no permission; the click sound plays even when nothing is selected.
                mSound.playSoundEffect(R.raw.btn_small_2);
                final List<Photo> photos = mAlbumRecyclerAdapter.getSelectedPhoto();
                if (photos.size() > 0) {
                    // Removing any earlier dialog and adding to the back stack keeps at most one
                    // confirmation dialog shown, and back dismisses it.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag(PHOTO_DELETES);
                    if (prev != null)
                        ft.remove(prev);
                    ft.addToBackStack(null);

                    // The left button confirms the deletion and the right button only closes the
                    // dialog.
                    final PhotoFunctionDialog dialogFragment = PhotoFunctionDialog.newInstance();
                    dialogFragment.setTitle(R.string.photo_delete_title);
                    dialogFragment.setMessage(R.string.photo_delete_message);
                    dialogFragment.setLeftString(R.string.photo_delete_btn_left);
                    dialogFragment.setRightString(R.string.photo_delete_btn_right);
                    dialogFragment.setLeftColor(R.color.photo_delete_left);
                    dialogFragment.setRightColor(R.color.photo_delete_right);
                    dialogFragment.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSound.playSoundEffect(R.raw.tab_selected_2);
                            dialogFragment.dismiss();
                            // Deletes the list captured when the delete button was tapped, so
                            // selection changes made while the dialog is open have no effect.
                            mPresenter.deletePhoto(photos);
                        }
                    });
                    dialogFragment.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSound.playSoundEffect(R.raw.tab_selected_1);
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.show(ft, PHOTO_DELETES);
                }
            }
        });
    }

    /*Presenter callback*/
    void onDeletedSuccess() {
        // Reloads the list so the deleted photos disappear.
        mPresenter.requestPhotoApi();
    }

    void setPhotoList(List<Photo> photoList) {
        // Any successful load hides an earlier error page.
        mErrorLinearLayout.setVisibility(View.INVISIBLE);
        if (mAlbumRecyclerAdapter != null) {
            mAlbumRecyclerAdapter.setPhotoList(photoList);
        }
    }

    /**
     * leaveButtonVisibility is a View visibility constant passed straight to the leave button.
     */
    void showErrorStatus(String statusMessage, int leaveButtonVisibility) {
        mErrorLinearLayout.setVisibility(View.VISIBLE);
        mStatusTextView.setText(statusMessage);
        mLeaveButton.setVisibility(leaveButtonVisibility);
    }


    /*SwipeRefreshLayout*/
    @Override
    public void onRefresh() {
        // The presenter does the pull; disableSwipeRefreshLayout later stops the spinner.
        mSwipeRefreshLayout.setRefreshing(true);
        mPresenter.pullToRefresh();
    }

    @Override
    public void onItemClick(int position, Photo photo) {
        Log.d(TAG, "onItemClick: " + "photo.getUrl():" + photo.getUrl() + " photo.getPhotoId():" + photo.getPhotoId());
        onAdapterItemClick(position, photo);
    }

    void enableSwipeRefreshLayout() {
        // Turns the spinner on for loads not started by a swipe, leaving an active spinner alone.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    void disableSwipeRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
        // The list may have changed, so the selected count shown in the title is recomputed.
        updateSelectCount();
    }

    void removeAllPhotos() {
        mAlbumRecyclerAdapter.removeAllPhotos();
    }

    public void onAdapterItemClick(int position, Photo photo) {
        // The adapter position is unused; the index comes from the presenter's current list by
        // equality and is -1 if the photo is absent.
        int currentPhotoListIndex = mPresenter.getCurrentPhotoArrayList().indexOf(photo);
        Log.d(TAG, "onAdapterItemClick: " + currentPhotoListIndex);
        mIsInPhotoActivity = true;
        Bundle b = new Bundle();
        // PhotoActivity receives the whole current list plus the starting index as extras.
        b.putParcelableArrayList("MediaDatas", mPresenter.getCurrentPhotoArrayList());
        b.putInt("position", currentPhotoListIndex);
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        intent.putExtras(b);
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
            // Any mode with bit 0x10 set becomes 0 and any other becomes exactly 0x10, so other
            // bits are dropped: 0x11 becomes 0 and 0x01 becomes 0x10.
            if (TextUtils.equals(intent.getAction(), ACTION_SELECT)) {
                // bit 0x10 marks multi-select mode
                if ((getMode() & 0x10) > 0) {
                    setMode(0);
                } else
                    setMode(0x10);
            }
        }
    }

    @OnClick(R.id.leave_btn)
    void OnClickLeaveBtn() {
        // The error page's leave button behaves like a back press.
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
        // The menu is told whether the album has photos, is anchored to the menu button, and gets
        // this fragment as its target.
        AlbumMenuDialogFragment albumMenuDialogFragment = AlbumMenuDialogFragment.newInstance(!mPresenter.isAlbumEmpty());
        albumMenuDialogFragment.mOverlapView = mMenuBtn;
        albumMenuDialogFragment.setTargetFragment(this, 0);
        getBaseActivity().addFragmentSafely(albumMenuDialogFragment, "AlbumMenuDialogFragment");
    }

    void showPhotoCount(int count) {
        // Only the empty placeholder toggles; the list itself stays visible.
        if (count == 0) {
            mAlbumPhotoEmpty.setVisibility(View.VISIBLE);
        } else {
            mAlbumPhotoEmpty.setVisibility(View.GONE);
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * The adapter must already exist, which holds because initRecycler runs before initAction.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        // The adapter gets the same flags so it can show selection state.
        mAlbumRecyclerAdapter.setMode(mode);
        if ((mode & 0x10) > 0) {
            enableSelectMode(true);
        } else {
            enableSelectMode(false);
        }
    }

    public void enableSelectMode(boolean enable) {
        if (enable) {
            // The title is set to the selected count before the action bar appears.
            updateSelectCount();
            mActionLayout.setVisibility(View.VISIBLE);
        } else {
            mActionLayout.setVisibility(View.GONE);
            mTitle.setText(getString(R.string.album_toolbar_title));
        }
    }

    private void updateSelectCount() {
        // Outside select mode the title is left alone; inside it, 3 selected photos format
        // album_select_toolbar_title with 3.
        if ((mMode & 0x10) > 0) {
            mTitle.setText(getString(R.string.album_select_toolbar_title,
                    mAlbumRecyclerAdapter.getSelectCount()));
        }
    }

    @Override
    public boolean onBackPressed() {
        // While in select mode, back clears only bit 0x10 and is consumed, so 0x11 becomes 0x01;
        // otherwise false lets the activity handle it.
        if ((getMode() & 0x10) > 0) {
            setMode(getMode() & ~0x10);
            return true;
        }

        return false;
    }

    void updateProgress(int progress) {
        mProgressDialog.setProgress(progress);
    }

    public void showProgress(String title, int total) {
        // Title and total go in as arguments on each call, replacing the previous run's values.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("total", total);
        mProgressDialog.setArguments(bundle);
        getBaseActivity().addFragmentSafely(mProgressDialog, "ProgressDialogFragment");
    }

    public void completeDownloadPhoto() {
        Toast.makeText(getContext(), R.string.download_completed, Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        try {
            // Finds the fragment under the tag AlbumActivity uses and sends it ACTION_SELECT to
            // toggle select mode; a ClassCastException is logged if that tag holds another type.
            BaseFragment albumFragment = (BaseFragment) getFragmentManager().findFragmentByTag("AlbumFragment");
            Intent actionSelect = new Intent(AlbumFragment.ACTION_SELECT);
            albumFragment.onReceiveMessage(actionSelect);
        } catch (ClassCastException e) {
            Logger.e("Fragment not found tag = " + e);
        }
    }



    public void hideProgress() {
        mProgressDialog.dismissSafely();
    }

    public void onStartPhotoDelete() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void onCompletePhotoDelete() {
        mProgressBar.setVisibility(View.GONE);
        // Reloads the list once deletion finishes.
        mPresenter.requestPhotoApi();
    }

    public void shareUri(List<Uri> photos) {
        // Copied into an ArrayList because putParcelableArrayListExtra only accepts that type.
        ArrayList<Uri> uriList = new ArrayList<>();
        for (Uri uri : photos) {
            uriList.add(uri);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.setType("image/*");
        // The chooser title is the share string, a space and the number of photos.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share) + " " + photos.size()));
    }

    public void shareFile(List<File> photos) {
        ArrayList<Uri> uriList = new ArrayList<>();
        for (File file : photos) {
            // The authority must match a FileProvider declared for the app; getUriForFile throws
            // IllegalArgumentException if the authority or path is not covered.
            Uri contentUri = FileProvider.getUriForFile(getContext()
                    , getContext().getPackageName() + ".fileProvider"
                    , file);
            uriList.add(contentUri);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share) + " " + photos.size()));
    }
}
