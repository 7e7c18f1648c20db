/*
 * Loads an album's photo list from the Mibo service page by page and drives the album fragment,
 * showing error states, accumulating pages into one list, and passing share, download and delete
 * work to a PhotoHelper. requestPhotoApi is the entry point: it resets paging state, starts an
 * album-info request, and calls requestPhoto for page 1, which then chains further page requests
 * from its own success callback while mHasMore allows. Both request subscriptions run on the IO
 * scheduler and deliver on the main thread, and onDestroy disposes both. Download progress from
 * PhotoHelper is posted to the UI thread through the fragment's activity.
 */
package com.braririo.android.kiwigarden.album;

import android.content.Context;
import android.util.Log;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.AlbumInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.photo.Photo;
import com.braririo.lib.miboserviceclient.model.photo.PhotoResponse;
import com.braririo.lib.miboserviceclient.model.photo.PhotosRequest;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter2 implements AlbumAdapterHelper {
    AlbumFragment2 mView;
    private static final String TAG = "AlbumPresenter";
    private Context mContext;
    PhotoHelper mPhotoHelper;
    private MiboServiceClient mMiboServiceClient;
    private AppProperties mAppProperties;
    /**
     * Whether requestPhoto may still chain to another page; reset() sets it to true, and the first
     * page with fewer than 200 photos sets it to false.
     */
    private boolean mHasMore = true;
    Disposable mDisposable;
    private Disposable mPhotoDisposable;
    private static final long START_CURSOR = 0;
    private static final long PHOTO_LIMIT = 10;
    private long mNextCursor = START_CURSOR;
    /**
     * Page number of the most recent page request in the current chain; starts at 1 and is
     * incremented before each follow-up request.
     */
    private int mIndex = 1;
    /**
     * All photos received so far in the current chain; reset() replaces the list rather than
     * clearing it, so the list object handed to the view earlier is left untouched.
     */
    private List<Photo> mTotalList = new ArrayList<>();

    AlbumPresenter2(Context context, MiboServiceClient miboServiceClient, AppProperties appProperties, AlbumFragment2 view) {
        mContext = context;
        mMiboServiceClient = miboServiceClient;
        mAppProperties = appProperties;
        mView = view;
        mPhotoHelper = new PhotoHelper(context);
    }

    /**
     * Returns paging to page 1 with an empty list; requestPhotoApi calls this first, so every load
     * starts from scratch.
     */
    public void reset() {
        mTotalList = new ArrayList<>();
        mHasMore = true;
        mIndex = 1;
    }

    /**
     * The list replacement here is repeated by reset() inside requestPhotoApi.
     */
    void pullToRefresh() {
        mTotalList = new ArrayList<>();
        requestPhotoApi();
    }

    void requestPhotoApi() {
        reset();
        String mibo_id = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        // Without a stored device id no request is made: the fragment shows the not-connected
        // message and pull-to-refresh is disabled.
        if (mibo_id == null || mibo_id.isEmpty()) {
            mView.showErrorStatus(mContext.getString(R.string.album_not_connected_message), 0);
            mView.disableSwipeRefreshLayout();
            return;
        } else {
            PhotosRequest request = new PhotosRequest();
            request.setStatus("inUse");
            // A still-running album-info request is not started again, but paging still restarts
            // from page 1. onDestroy disposes it together with the latest paging request.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                Logger.d("requesting");
                requestPhoto(1);
                return;
            } else {
                mView.enableSwipeRefreshLayout();
                // This request has no pagination set; its success handler reads only the album
                // capacity and used values and stores them as ALBUM_INFO, while its photos are
                // only logged.
                mDisposable = mMiboServiceClient.getMiboPhotosRx(
                        mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(),
                        Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID)),
                        request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PhotoResponse>() {
                            @Override
                            public void accept(PhotoResponse photoResponse) throws Exception {
                                Log.d(TAG, "accept: photoResponse:" + photoResponse.getPhotos().size());
                                if (mView != null) {
                                    mView.disableSwipeRefreshLayout();
                                }
                                AlbumInfo info = new AlbumInfo();
                                info.setCapacity(photoResponse.getAlbumCapacity());
                                info.setUsed(photoResponse.getAlbumUsed());
                                mAppProperties.setProperty(PropertyKey.ALBUM_INFO, info);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d(TAG, "fail:" + throwable.toString());
                                if (mView != null) {
                                    mView.disableSwipeRefreshLayout();
                                }
                            }
                        });
            }

        }

        // reset() above set mHasMore to true, so this normally starts the page chain at page 1.
        if (mHasMore) {
            requestPhoto(1);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Disposing stops pending results from reaching the fragment; running PhotoHelper work is not
     * stopped here, only by cancelProcess.
     */
    public void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            Logger.d("dispose requesting");
        }
        if (mPhotoDisposable != null && !mPhotoDisposable.isDisposed()) {
            mPhotoDisposable.dispose();
        }
    }

    @Override
    public void onItemClick(Photo photo) {
        Log.d(TAG, "onItemClick: photo.getUrl():" + photo.getUrl() + " photo.getPhotoId():" + photo.getPhotoId());
        mView.onAdapterItemClick(photo);
    }

    /**
     * Success and failure both just end the fragment's delete state; per-photo progress is ignored
     * and the list is not reloaded here.
     */
    void deletePhoto(List<Photo> photos) {
        mView.onStartPhotoDelete();
        mPhotoHelper.deletePhotos(photos, new PhotoHelper.EventListener() {
            @Override
            public void onUpdate(int index, int total) {

            }

            @Override
            public void onSuccess() {
                mView.onCompletePhotoDelete();
            }

            @Override
            public void onFail() {
                mView.onCompletePhotoDelete();
            }
        });
    }

    void downloadPhotos(List<Photo> photos) {
        mView.showProgress(mContext.getResources().getString(R.string.download), photos.size());
        mPhotoHelper.downloadPhotos(photos, new PhotoHelper.DownLoadListener() {
            @Override
            public void onUpdate(final int index, int total) {
                // Progress is posted to the UI thread through the activity and is skipped when the
                // fragment has no activity, for example after it has been detached.
                if (mView.getActivity() != null) {
                    mView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.updateProgress(index);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<File> files) {
                mView.hideProgress();
            }

            @Override
            public void onFail() {
                mView.hideProgress();
            }
        });
    }

    void requestPhoto(int Page) {
        PhotosRequest request = new PhotosRequest();
        request.setStatus("inUse");
        request.setPagination(Page);
        String main_id = mAppProperties.getProperty(PropertyKey.MIBO_ID);

        // Any unfinished page request is cancelled before the new one starts, so only the latest
        // page request keeps delivering results.
        if (mPhotoDisposable != null && !mPhotoDisposable.isDisposed()) {
            mPhotoDisposable.dispose();
        }
        mPhotoDisposable = mMiboServiceClient.getMiboPhotosRx(
                mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(),
                Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID)),
                request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhotoResponse>() {
                    @Override
                    public void accept(PhotoResponse photoResponse) throws Exception {
                        // Request the next page depending on the size of this one
                        int curSize = photoResponse.getPhotos().size();
                        // Worked chain: page 1 returns 37 photos, so mIndex becomes 2, mHasMore
                        // becomes false and page 2 is requested; when page 2 returns, mHasMore is
                        // false and neither branch fires, ending the chain. If page 1 returns
                        // exactly 200, page 2 is requested with mHasMore still true, and so on. A
                        // short page therefore always triggers exactly one more request.
                        if (curSize != 200 && mHasMore) {
                            mIndex++;
                            mHasMore = false;
                            requestPhoto(mIndex);
                            Log.d(TAG, "size: " + curSize);
                            Log.d(TAG, "accept: " + mIndex);
                        } else if (curSize == 200 && mHasMore) {
                            mIndex++;
                            mHasMore = true;
                            requestPhoto(mIndex);
                        }

                        Log.d(TAG, "accept: photoResponse:" + photoResponse.getPhotos().size());
                        if (mView != null) {
                            // Pages are appended in arrival order, and the whole accumulated list
                            // and its size are sent to the fragment after every page.
                            mTotalList.addAll(photoResponse.getPhotos());
                            mView.setPhotoList(mTotalList);
                            mView.showPhotoCount(mTotalList.size());
                            mView.disableSwipeRefreshLayout();
                        }
                        // Album capacity and usage are refreshed from every page response, not
                        // only from the album-info request.
                        AlbumInfo info = new AlbumInfo();
                        info.setCapacity(photoResponse.getAlbumCapacity());
                        info.setUsed(photoResponse.getAlbumUsed());
                        mAppProperties.setProperty(PropertyKey.ALBUM_INFO, info);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "fail:" + throwable.toString());
                        if (mView != null) {
                            mView.disableSwipeRefreshLayout();
                        }
                    }
                });
    }

    /**
     * Works like downloadPhotos, but on success the downloaded files are handed to the fragment's
     * shareFile.
     */
    void sharePhotos(List<Photo> photos) {
        mView.showProgress(mContext.getResources().getString(R.string.share), photos.size());
        mPhotoHelper.downloadPhotos(photos, new PhotoHelper.DownLoadListener() {
            @Override
            public void onUpdate(final int index, int total) {

                if (mView.getActivity() != null) {
                    mView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.updateProgress(index);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<File> files) {
                mView.hideProgress();
                mView.shareFile(files);
            }

            @Override
            public void onFail() {
                mView.hideProgress();
            }
        });
    }

    /**
     * Stops the photo helper's running work.
     */
    public void cancelProcess() {
        mPhotoHelper.stop();
    }
}
