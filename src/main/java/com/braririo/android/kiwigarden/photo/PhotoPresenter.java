/*
 * Backs the photo viewer screen by keeping its own copy of the photo list and a current index, and
 * answering view events by downloading, sharing or deleting the photo at that index. setup must
 * run first, because it fills the list and calls changePosition, which sets the index that
 * downloadPhoto, sharePhoto and deletePhoto read. Download and share both check the two storage
 * permissions. They then use a public-directory task when AndroidVersionCode.isAndroidQ() is true
 * and a DownloadTask otherwise, reporting to the view as percent text plus a status constant.
 * Deletion calls the service client on an IO thread and handles the result on the main thread.
 */
package com.braririo.android.kiwigarden.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.download.AndroidQDownloadTask;
import com.braririo.android.kiwigarden.download.AndroidQShareTask;
import com.braririo.android.kiwigarden.download.DownloadTask;
import com.braririo.android.kiwigarden.download.OnFileDownListener;
import com.braririo.android.kiwigarden.utils.AndroidVersionCode;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.DeleteResponse;
import com.braririo.lib.miboserviceclient.model.photo.DeletePhoto;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class PhotoPresenter extends PhotoContract.Presenter {

    /**
     * Status codes passed as the second argument of showDownloadProgress: INITIAL_DOWNLOAD at the
     * start and for every progress update, STOP_DOWNLOAD on failure or after a share intent is
     * shown, and COMPLETED_DOWNLOAD when a download finishes.
     */
    public static final int INITIAL_DOWNLOAD = 0;
    public static final int START_DOWNLOAD = 1;
    public static final int STOP_DOWNLOAD = 2;
    public static final int COMPLETED_DOWNLOAD = 3;
    private static final String TAG = PhotoPresenter.class.getSimpleName();

    /**
     * Final and only ever refilled in place, so the list handed out by getPhotoList sees later
     * setup calls.
     */
    private final List<Photo> mPhotoList = new ArrayList<>();
    private Context mContext;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;
    /**
     * Index into mPhotoList written only by changePosition; nothing checks its bounds, so it must
     * be a valid index before download, share or delete run.
     */
    private int mCurrentPosition;

    PhotoPresenter(Context context, AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mContext = context;
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    void setup(List<Photo> photoList, int position) {
        Log.d(TAG, "setup: " + position);
        mPhotoList.clear();
        mPhotoList.addAll(photoList);
        changePosition(position, false);
    }

    @Override
    void changePosition(int position, boolean showBottomLayout) {
        mCurrentPosition = position;
        Photo photo = mPhotoList.get(position);
        if (photo != null && photo.getUrl() != null) {
            mView.showPhoto(position, showBottomLayout);
            mView.updateInfo(photo);
        } else {
            loadPhotoError(mContext.getString(R.string.no_photo_message));
        }
    }

    @Override
    void loadPhotoError(String message) {
        mView.showErrorStatus(message);
    }

    @Override
    void onPhotoTap() {
        mView.controlActionLayout();
    }

    @Override
    void downloadPhoto() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Puts the view into its download state at 0% before either download path starts
            // reporting.
            mView.showDownloadProgress("0%", INITIAL_DOWNLOAD);
            //轉換成Android Q下載的方式
            Photo photo = mPhotoList.get(mCurrentPosition);
            if (AndroidVersionCode.isAndroidQ()) {
                OnFileDownListener listener = new OnFileDownListener() {
                    @Override
                    public void onFileDownStatus(int status, Object data, int proGress, long currentDownProGress, long totalProGress) {
                        Log.d(TAG, "status:" + status + ", proGress: " + proGress + ", currentDownProGress: " + currentDownProGress + ", totalProGress: " + totalProGress);
                        // Status 1 marks the finished download and FAIL a failure; any other
                        // status is treated as progress in percent.
                        if (status == AndroidQShareTask.SUCCESS) {
                            mView.showDownloadProgress(mContext.getString(R.string.download_completed), COMPLETED_DOWNLOAD);
                        } else if (status == AndroidQShareTask.FAIL) {
                            mView.showDownloadProgress("0%", STOP_DOWNLOAD);
                        } else {
                            mView.showDownloadProgress(proGress + "%", INITIAL_DOWNLOAD);
                        }
                    }
                };
                // Saves into the shared Pictures directory, and the listener above turns each
                // status into a view update.
                AndroidQDownloadTask.getInstance().startDownFileToPublicDir(mAppProperties, photo, mContext, Environment.DIRECTORY_PICTURES, listener);
            } else {
                // The task name DOWNLOAD_TASK_PHOTO separates this run from the share path's
                // DOWNLOAD_TASK_SHARE.
                DownloadTask task = new DownloadTask(mContext, "DOWNLOAD_TASK_PHOTO", mAppProperties, photo);
                task.run();
                task.setOnProgressListener(new DownloadTask.OnProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress arrives as a fraction: 0.456 becomes Math.round(45.6) = 46,
                        // shown as "46%".
                        int progressNum = Math.round(progress * 100);
                        Log.d(TAG, "下載進度: " + progressNum + "%");
                        // The raw float is compared before the rounded number is used. -1 means
                        // the file is complete, and DownloadTask.DOWNLOAD_FAILED means failure.
                        if (progress == -1.0000f) {
                            mView.showDownloadProgress(mContext.getString(R.string.download_completed), COMPLETED_DOWNLOAD);
                        } else if (progress == DownloadTask.DOWNLOAD_FAILED) {
                            mView.showDownloadProgress("0%", STOP_DOWNLOAD);
                        } else {
                            mView.showDownloadProgress(progressNum + "%", INITIAL_DOWNLOAD);
                        }

                    }
                });
            }
        } else {
            // The cast requires mContext to be a PhotoActivity, otherwise it throws
            // ClassCastException. The activity receives the result under request code 100.
            ActivityCompat.requestPermissions((PhotoActivity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    void deletePhoto() {
        Log.d(TAG, "deletePhoto: ");
        // Deletion needs a non-empty MIBO_ID. It is parsed with Long.parseLong, so a non-numeric
        // value throws NumberFormatException before any request is sent.
        String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        if (miboId != null && !miboId.isEmpty()) {
            DeletePhoto deletePhoto = new DeletePhoto();
            List<String> deletePhotoIdList = new ArrayList<>();
            // Only the photo at mCurrentPosition is sent, as a one-element id list, and it is not
            // removed from mPhotoList here.
            deletePhotoIdList.add(mPhotoList.get(mCurrentPosition).getPhotoId());
            deletePhoto.setIds(deletePhotoIdList);
            // The access token comes from the AUTHORIZATION property.
            mMiboServiceClient.deleteMiboPhotosRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID)), deletePhoto)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DeleteResponse>() {
                        @Override
                        public void accept(DeleteResponse deleteResponse) throws Exception {
                            Log.d(TAG, "accept: deleteResponse:" + deleteResponse);
                            mView.showDeletedSuccess();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // A failure is only logged and the view is not told.
                            Log.d(TAG, "fail:" + e.toString());
                        }
                    });
        } else {
            // Logs whether the id was null or empty, since nothing else reports why no delete
            // happened.
            Log.d(TAG, "deletePhoto: miboId:" + miboId + " miboId.isEmpty():" + (miboId != null && miboId.isEmpty()));
        }
    }

    @Override
    void sharePhoto() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mView.showDownloadProgress("0%", INITIAL_DOWNLOAD);
            //轉換成Android Q下載的方式
            Photo photo = mPhotoList.get(mCurrentPosition);
            if (AndroidVersionCode.isAndroidQ()) {
                OnFileDownListener listener = new OnFileDownListener() {
                    @Override
                    public void onFileDownStatus(int status, Object data, int proGress, long currentDownProGress, long totalProGress) {
                        Log.d(TAG, "status:" + status + ", proGress: " + proGress + ", currentDownProGress: " + currentDownProGress + ", totalProGress: " + totalProGress);
                        if (status == AndroidQShareTask.SUCCESS) {
                            // On success the task's data object is cast to Uri, and any other type
                            // would throw ClassCastException.
                            Uri uri = (Uri) data;
                            sharePhoto(photo, uri);
                        } else if (status == AndroidQShareTask.FAIL) {
                            mView.showDownloadProgress("0%", STOP_DOWNLOAD);
                        } else {
                            mView.showDownloadProgress(proGress + "%", INITIAL_DOWNLOAD);
                        }
                    }
                };
                // The share task receives the Pictures directory name and reports a Uri for the
                // file on success.
                AndroidQShareTask.getInstance().startShareFileToProvider(mAppProperties, photo, mContext, Environment.DIRECTORY_PICTURES, listener);
            } else {
                DownloadTask task = new DownloadTask(mContext, "DOWNLOAD_TASK_SHARE", mAppProperties, photo);
                task.run();
                task.setOnProgressListener(new DownloadTask.OnProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        int progressNum = Math.round(progress * 100);
                        Log.d(TAG, "下載進度: " + progressNum + "%");
                        if (progress == -1.0000f) {
                            // download file && share file
                            File file = new File(FileUtils.getPhotoDirectory(), photo.getFileName());
                            sharePhoto(photo, file);
                        } else if (progress == DownloadTask.DOWNLOAD_FAILED) {
                            mView.showDownloadProgress("0%", STOP_DOWNLOAD);
                        } else {
                            mView.showDownloadProgress(progressNum + "%", INITIAL_DOWNLOAD);
                        }
                    }
                });
            }
        } else {
            ActivityCompat.requestPermissions((PhotoActivity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Used on the Android Q path, where the task already supplies a shareable Uri.
     */
    private void sharePhoto(Photo photo, Uri fileUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        mView.showShareIntent(photo, intent);
        // Resets the progress display to its stopped state once the share intent has been handed
        // to the view.
        mView.showDownloadProgress("0%", STOP_DOWNLOAD);
    }

    private void sharePhoto(Photo photo, File file) {
        // Converts the file to a content Uri through FileProvider with authority packageName +
        // ".fileProvider". That authority must match the provider declared for the app, and
        // FileProvider throws IllegalArgumentException for a file outside its configured paths.
        Uri fileUri = FileProvider.getUriForFile(
                mContext,
                mContext.getPackageName() + ".fileProvider",
                file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        mView.showShareIntent(photo, intent);
        mView.showDownloadProgress("0%", STOP_DOWNLOAD);
    }

    @Override
    List<Photo> getPhotoList() {
        return mPhotoList;
    }

    @Override
    String getPhotoUrl(int position) {
        // Appends the access token as a query parameter, for example ".../a.jpg" becomes
        // ".../a.jpg?token=" followed by the token. An out-of-range position throws
        // IndexOutOfBoundsException.
        return mPhotoList.get(position).getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
    }
}
