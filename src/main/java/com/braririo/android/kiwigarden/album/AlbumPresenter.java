/*
 * Loads the album's photo list from the service page by page and hands it to the album fragment.
 * It also runs delete, download and share jobs for chosen photos and sends progress back to the
 * view. requestPhotoApi reads the id and token from AppProperties, clears the accumulated list and
 * asks for page 1. Each successful page is appended to mTotalList and shown, and while pages come
 * back full a request for the next page follows. mIsLoading keeps a second load from starting
 * until a short page or an error ends the chain, and download and share each take a separate path
 * on Android Q and on older versions.
 */
package com.braririo.android.kiwigarden.album;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.AlbumInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.download.AndroidQDownloadTask;
import com.braririo.android.kiwigarden.download.AndroidQShareTask;
import com.braririo.android.kiwigarden.download.DownloadTask;
import com.braririo.android.kiwigarden.download.OnFileDownListener;
import com.braririo.android.kiwigarden.utils.AndroidVersionCode;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.photo.Photo;
import com.braririo.lib.miboserviceclient.model.photo.PhotoResponse;
import com.braririo.lib.miboserviceclient.model.photo.PhotosRequest;
import com.braririo.lib.miboserviceclient.model.sort.PhotoField;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter implements AlbumAdapterHelper {
    private static final String TAG = AlbumPresenter.class.getSimpleName();
    /**
     * A page of exactly this size triggers a request for the next page. With 400 photos, pages 1
     * and 2 return 200 each and page 3 returns 0, so the chain ends after three requests.
     */
    private static final int PHOTO_LIMIT_EACH_PAGE = 200;

    /**
     * Accumulates every page since the last refresh; the view is handed this same list object
     * after each page.
     */
    private final List<Photo> mTotalList = new ArrayList<>();
    private MiboServiceClient mMiboServiceClient;
    private AlbumFragment mView;

    private String mToken;
    /**
     * True from the first page request until a short page or an error ends the chain; while it is
     * true, requestPhotoApi returns without doing anything.
     */
    private boolean mIsLoading = false;
    /**
     * Holds only the latest page's subscription, because each chained page overwrites it.
     */
    private Disposable mDisposable;
    private Context mContext;
    private AppProperties mAppProperties;
    private PhotoHelper mPhotoHelper;
    private String mMiboId;
    /**
     * Set only by the pre-Q share path. The download path keeps its task in a local variable, so
     * cancelProcess cannot reach that task.
     */
    private DownloadTask mDownloadTask;


    public AlbumPresenter(Context context, MiboServiceClient miboServiceClient, AppProperties appProperties, AlbumFragment albumFragment) {
        mContext = context;
        mMiboServiceClient = miboServiceClient;
        mAppProperties = appProperties;
        mView = albumFragment;
        mPhotoHelper = new PhotoHelper(context);
    }


    public void pullToRefresh() {
        requestPhotoApi();
    }

    public void requestPhotoApi() {
        if (!mIsLoading) {
            mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
            mToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
            // Without an id or a token nothing is requested, and the current list and the loading
            // flag stay as they were.
            if (mMiboId == null || mMiboId.isEmpty() || mToken == null || mToken.isEmpty()) {
                mView.showErrorStatus(mContext.getString(R.string.album_not_connected_message), 0);
                return;
            }
            if (mView != null) { mView.enableSwipeRefreshLayout();}
            // Cleared before page 1 so that a refresh replaces the list instead of appending to
            // it.
            mTotalList.clear();
            requestPhoto(1);
        } else {
            Log.d(TAG, "is loading skip");
        }
    }


    /**
     * Disposing the in-flight page request stops its callbacks and, with them, the chain to later
     * pages; mIsLoading is left as it was.
     */
    public void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            Logger.d("dispose requesting");
        }
    }


    @Override
    public void onItemClick(int pos, Photo photo) {
        Log.d(TAG, "onItemClick: photo.getUrl():" + photo.getUrl() + " photo.getPhotoId():" + photo.getPhotoId());
        mView.onAdapterItemClick(pos, photo);
    }

    public void deletePhoto(List<Photo> deletePhotos) {

        // The view is told when the delete starts, and both success and failure end with the same
        // completion call; per-batch updates are ignored.
        mView.onStartPhotoDelete();
        mPhotoHelper.deletePhotos(deletePhotos, new PhotoHelper.EventListener() {
            @Override
            public void onSuccess() {
                mView.onCompletePhotoDelete();
            }

            @Override
            public void onFail() {
                mView.onCompletePhotoDelete();
            }

            @Override
            public void onUpdate(int count, int foundSize) {
            }


        });
    }

    public void downloadPhotos(List<Photo> photos) {
        // The progress dialog is sized by the photo count. The Android Q path writes to the public
        // Pictures directory through AndroidQDownloadTask, and older versions use DownloadTask.
        mView.showProgress(mContext.getResources().getString(R.string.download), photos.size());
        if (AndroidVersionCode.isAndroidQ()) {
            AndroidQDownloadTask.getInstance().startDownFilesToPublicDir(mAppProperties, photos, mContext, Environment.DIRECTORY_PICTURES, new OnFileDownListener() {
                @Override
                public void onFileDownStatus(int status, Object tag, int proGress, long currentDownProGress, long totalProGress) {
                    Log.d(TAG, "status:" + status + ", proGress: " + proGress + ", currentDownProGress: " + currentDownProGress + ", totalProGress: " + totalProGress);
                    // Status 1 means finished and FAIL a failure. Any other status carries a
                    // progress value.
                    if (status == 1) {
                        mView.completeDownloadPhoto();
                    } else if (status == AndroidQShareTask.FAIL) {
                        mView.hideProgress();
                    } else {
                        mView.updateProgress(proGress);
                    }

                }
            });
        } else {
            // Uses the application context, so the task does not hold on to the activity's
            // context.
            DownloadTask downloadTask = new DownloadTask(mContext.getApplicationContext(), "DOWNLOAD_TASK_PHOTO", mAppProperties, photos);
            downloadTask.run();
            downloadTask.setOnProgressListener(new DownloadTask.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    Log.d(TAG, "多個相片下載進度: " + progress);
                    // -1 marks completion and DOWNLOAD_FAILED a failure. Any other value is
                    // progress, which is posted to the UI thread before the view is touched.
                    if (progress == -1) {
                        mView.completeDownloadPhoto();
                    } else if (progress == DownloadTask.DOWNLOAD_FAILED) {
                        mView.hideProgress();
                    } else {
                        // The float is truncated, so 42.9 shows as 42.
                        final int iProgress = (int) progress;
                        mView.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.updateProgress(iProgress);
                            }
                        });
                    }


                }
            });
        }
    }


    /**
     * Requests one page of in-use photos, newest update first, limited to PHOTO_LIMIT_EACH_PAGE.
     * The call runs on the io scheduler, and both callbacks run on the main thread, where the view
     * is updated.
     */
    private void requestPhoto(final int page) {
        Log.d(TAG, "start request loading page = " + page);
        PhotosRequest photosRequest = new PhotosRequest();
        photosRequest.setStatus("inUse");
        photosRequest.setPagination(page);
        photosRequest.setLimit(PHOTO_LIMIT_EACH_PAGE);
        photosRequest.setSortStatement(Sort.with(PhotoField.class).descBy(PhotoField.UPDATE_TIME));

        mIsLoading = true;
        // mMiboId is parsed as a long here, so it has to hold a decimal number.
        mDisposable = mMiboServiceClient.getMiboPhotosRx(mToken, Long.parseLong(mMiboId), photosRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PhotoResponse>() {
                @Override
                public void accept(PhotoResponse photoResponse) throws Exception {
                    Log.d(TAG, "photoResponse: " + photoResponse.getPhotos());

                    // Taken before addAll so that it counts this page only.
                    final int foundSize = photoResponse.getPhotos().size();
                    mTotalList.addAll(photoResponse.getPhotos());
                    Log.d(TAG, "success: page=" + photoResponse.getQueryResult().getCurrentPage() +
                        "/" + photoResponse.getQueryResult().getTotalPages() + ",foundSize=" + photoResponse.getPhotos().size() + ",TotalSize=" + mTotalList.size());
                    if (mView != null) {
                        mView.setPhotoList(mTotalList);
                        mView.showPhotoCount(mTotalList.size());
                    }

                    // A full page means there may be more photos to fetch
                    if (foundSize == PHOTO_LIMIT_EACH_PAGE) {
                        // The next page is subscribed from inside this callback, and mIsLoading
                        // stays true through the whole chain.
                        requestPhoto(page + 1);
                    } else {
                        Log.d(TAG, "loading finish: page::" + page);
                        mIsLoading = false;
                        mView.disableSwipeRefreshLayout();
                    }

                    // Capacity and usage are saved on every page, so the stored value ends up
                    // coming from the last page received.
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setCapacity(photoResponse.getAlbumCapacity());
                    albumInfo.setUsed(photoResponse.getAlbumUsed());
                    mAppProperties.setProperty(PropertyKey.ALBUM_INFO, albumInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // An error ends the chain; photos from earlier pages stay in mTotalList and on
                    // screen.
                    Log.d(TAG, "fail:" + e.toString());
                    if (mView != null) { mView.disableSwipeRefreshLayout();}
                    Log.d(TAG, "loading finish");
                    mIsLoading = false;
                }
            });
    }

    public void sharePhotos(List<Photo> photos) {
        // Uses the same status scheme as downloadPhotos; on completion, the listener's tag carries
        // the list of Uris that is handed to the view for sharing.
        mView.showProgress(mContext.getResources().getString(R.string.share), photos.size());
        if (AndroidVersionCode.isAndroidQ()) {
            AndroidQShareTask.getInstance().startShareFilesToProvider(mAppProperties, photos, mContext, Environment.DIRECTORY_PICTURES, new OnFileDownListener() {
                @Override
                public void onFileDownStatus(int status, Object tag, int proGress, long currentDownProGress, long totalProGress) {
                    Log.d(TAG, "status:" + status + ", proGress: " + proGress + ", currentDownProGress: " + currentDownProGress + ", totalProGress: " + totalProGress);
                    if (status == 1) {
                        mView.hideProgress();
                        List<android.net.Uri> fileNames = (List<android.net.Uri>) tag;
                        mView.shareUri(fileNames);
                    } else if (status == AndroidQShareTask.FAIL) {
                        mView.hideProgress();
                    } else {
                        mView.updateProgress(proGress);
                    }

                }
            });
        } else {
            // Kept in a field so that cancelProcess can cancel it.
            mDownloadTask = new DownloadTask(mContext, "DOWNLOAD_TASK_SHARE", mAppProperties, photos);
            mDownloadTask.run();
            mDownloadTask.setOnProgressListener(new DownloadTask.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    Log.d(TAG, "多個相片下載進度: " + progress);
                    if (progress == -1) {
                        mView.hideProgress();
                        // The shared files are rebuilt as the photo directory plus each photo's
                        // file name, one per photo, in the input order.
                        List<File> file = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            file.add(new File(FileUtils.getPhotoDirectory(), photos.get(i).getFileName()));
                        }
                        mView.shareFile(file);
                    } else if (progress == DownloadTask.DOWNLOAD_FAILED) {
                        mView.hideProgress();
                    } else {
                        final int iProgress = (int) progress;
                        mView.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.updateProgress(iProgress);
                            }
                        });
                    }

                }
            });
        }

    }

    /**
     * Stops the delete helper and, if a pre-Q share task has been started, cancels it. The field
     * is not cleared, so later calls cancel the same task again.
     */
    public void cancelProcess() {
        mPhotoHelper.stop();

        if (mDownloadTask != null) {
            mDownloadTask.cancelDownloadTask();
        }

    }

    boolean isAlbumEmpty() { return mTotalList.size() == 0;}

    /**
     * Returns a copy, so changes made by the caller do not reach mTotalList.
     */
    ArrayList<Photo> getCurrentPhotoArrayList() {
        return new ArrayList<>(mTotalList);
    }

    @Override
    public void onRefresh() {

    }
}
