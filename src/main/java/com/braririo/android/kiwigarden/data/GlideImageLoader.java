/*
 * Loads images for callers through Glide and turns camera or gallery results into file paths. Each
 * startLoading call wraps its path in a LoadingTask, stores it in a concurrent map under a random
 * UUID, and starts it. The task removes itself through a done callback once Glide delivers a
 * drawable or reports a failure. Remote paths are first downloaded to a file on an IO thread and
 * then decoded from that file, while local paths are decoded directly, both as 300x300
 * center-cropped images with rounded corners. stopLoading and isLoading act on whatever tasks the
 * map holds at that moment.
 */
package com.braririo.android.kiwigarden.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.braririo.android.kiwigarden.utils.AndroidVersionCode;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.android.kiwigarden.utils.GlideApp;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class GlideImageLoader implements ImageLoader {
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    /**
     * Shown while Glide decodes, when the caller gives no placeholder of its own.
     */
    private static final int DEFAULT_PLACEHOLDER = android.R.drawable.progress_indeterminate_horizontal;
    /**
     * Held as the application context so the loader does not keep an activity alive.
     */
    private Context mContext;

    /**
     * Tasks still in flight, keyed by task id. The map is concurrent because entries are removed
     * from Rx and Glide callbacks while stopLoading or isLoading may be iterating.
     */
    private Map<String, LoadingTask> mLoadingTaskMap = new ConcurrentSkipListMap<>();

    public GlideImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void fetchImageByIntentData(ImageSource source, Intent data, OnFetchImageCallback callback) {
        switch (source) {
            case CAMERA:
                fetchFromCamera(data, callback);
                break;
            case GALLERY:
                fetchFromGallery(data, callback);
                break;
        }
    }

    /**
     * Writes the camera bitmap carried in the intent's data extra to a new JPEG file in the photo
     * directory, named by the current time in milliseconds. It runs on the calling thread and
     * reports the path synchronously. On Android Q and later nothing is written and the callback
     * is not called.
     */
    private void fetchFromCamera(Intent data, OnFetchImageCallback callback) {
        if (!AndroidVersionCode.isAndroidQ()) {
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG as close to the bitmap as the format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File tempFile = new File(FileUtils.getPhotoDirectory(), System.currentTimeMillis() + ".jpg");

            try {
                tempFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(tempFile);

                // The inner finally closes the stream even if the write throws; the IOException
                // then reaches the outer catch.
                try {
                    outputStream.write(bytes.toByteArray());
                } finally {
                    outputStream.close();
                }

                if (callback != null) {
                    tempFile.getAbsolutePath();
                    callback.onFetchImage(tempFile.getAbsolutePath());
                }
            } catch (FileNotFoundException e) {
                Logger.e("File not found: " + tempFile.getAbsolutePath(), e);
            } catch (IOException e) {
                Logger.e("Failed to write file: " + tempFile.getAbsolutePath(), e);
            }
        }
    }

    /**
     * Resolves the gallery URI to a file path by reading the MediaStore DATA column of the first
     * row. The query runs on an IO thread and the callback on the main thread. Any exception in
     * the query, such as a null cursor, goes to the error handler, which only logs, so the
     * callback is not called.
     */
    private void fetchFromGallery(Intent data, OnFetchImageCallback callback) {
        Observable.<String>create(emitter -> {
            Uri imageUri =  data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = mContext.getContentResolver().query(imageUri, filePathColumn, null, null, null);
            String mPicturePath;
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                mPicturePath = cursor.getString(columnIndex);
                Logger.v("image path=" + mPicturePath);
            } finally {
                cursor.close();
            }

            emitter.onNext(mPicturePath);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imagePath -> {
                    Logger.v("image path: " + imagePath);

                    if (callback != null) {
                        callback.onFetchImage(imagePath);
                    }
                }, throwable -> {
                    Logger.e("Failed to fetch image", throwable);
                });
    }

    @Override
    public void startLoading(String path, OnLoadImageCallback callback) {
        startLoading(path, DEFAULT_PLACEHOLDER, callback);
    }

    @Override
    public void startLoading(String path, int placeholder, OnLoadImageCallback callback) {
        LoadingTask task = new LoadingTask(mContext, path, placeholder, callback);

        mLoadingTaskMap.put(task.getId(), task);
        // The done callback drops the task from the map. It fires on success, on a download or
        // decode failure, or at once if the context is already gone.
        task.start(id -> {
            mLoadingTaskMap.remove(id);
        });
    }

    @Override
    public void stopLoading() {
        synchronized (GlideImageLoader.class) {
            Collection<LoadingTask> tasks = mLoadingTaskMap.values();

            for (LoadingTask task : tasks) {
                task.stop();
            }
            mLoadingTaskMap.clear();
        }
    }

    @Override
    public boolean isLoading() {
        synchronized (GlideImageLoader.class) {
            Collection<LoadingTask> tasks = mLoadingTaskMap.values();

            for (LoadingTask task : tasks) {
                if (task.isLoading()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Lets a task tell the loader it has finished, so the loader can drop it by id.
     */
    interface TaskDoneCallback {
        void onDone(String loadingTaskId);
    }

    /**
     * One load of one path. It reports through the caller's callback and then through the done
     * callback. mIsLoading is true from start until a success or failure arrives or stop is
     * called.
     */
    private static class LoadingTask {
        private WeakReference<Context> mWeakContext;
        private String mPath;
        private int mPlaceHolder;
        private OnLoadImageCallback mCallback;
        /**
         * Subscription for the remote download, kept so stop can dispose it.
         */
        private Disposable mDownloadAvatarDisposable;
        private boolean mIsLoading;
        private TaskDoneCallback mTaskDoneCallback;

        private String mTaskId;

        LoadingTask(Context context, String path, int placeHolder, OnLoadImageCallback callback) {
            mWeakContext = new WeakReference<>(context);
            mPath = path;
            mPlaceHolder = placeHolder;
            mCallback = callback;
            // A random UUID keeps each task's map key distinct even when paths repeat.
            mTaskId = UUID.randomUUID().toString();
        }

        String getId() {
            return mTaskId;
        }

        boolean isLoading() {
            return mIsLoading;
        }

        /**
         * Call once, after the task is in the map. The done callback removes the task by id and
         * may fire before start returns when the context is gone.
         */
        void start(TaskDoneCallback callback) {
            mIsLoading = true;
            mTaskDoneCallback = callback;

            // With no context there is nothing to load with, so the task reports done at once
            // without calling the caller's callback.
            if (mWeakContext.get() == null) {
                mTaskDoneCallback.onDone(mTaskId);
                return;
            }

            // Any path starting with http, including https, is treated as remote; everything else
            // goes to Glide as a local path.
            if (mPath.startsWith("http")) {
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(32));
                // The signature is the current time, so the cache key never matches an earlier
                // request and the file is fetched again on each start.
                FutureTarget<File> future = GlideApp.with(mWeakContext.get())
                        .load(mPath)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .apply(options)
                        .override(150, 150)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                // future.get blocks until the download finishes, so it runs on the IO scheduler.
                // Results come back on the main thread, where the file is first handed to
                // onFileReady and then decoded.
                mDownloadAvatarDisposable = Observable.<File>create(emitter -> {
                    File avatarFile = future.get();

                    emitter.onNext(avatarFile);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(file -> {
                            Logger.v("Avatar path: " + file.getAbsolutePath());

                            if (mCallback != null) {
                                mCallback.onFileReady(file);
                            }

                            loadAvatarFromCache(file.getAbsolutePath(), mPlaceHolder);
                        }, throwable -> {
                            Logger.e("Failed to download avatar from " + mPath, throwable);

                            mIsLoading = false;
                            if (mCallback != null) {
                                mCallback.onFail(throwable);
                            }
                            mTaskDoneCallback.onDone(mTaskId);
                        });
            } else {
                loadAvatarFromLocal(mPath, mPlaceHolder);
            }

        }

        /**
         * Marks the task idle and cancels a pending download so its success and failure handlers
         * no longer run. A second call does nothing more, because the disposable has been cleared.
         */
        void stop() {
            mIsLoading = false;
            if (mDownloadAvatarDisposable != null) {
                mDownloadAvatarDisposable.dispose();
                mDownloadAvatarDisposable = null;
            }
        }

        /**
         * Decodes the downloaded file into a 300x300 center-cropped drawable with 24-pixel rounded
         * corners. DiskCacheStrategy.ALL caches both the source and the transformed result.
         * Success and failure each clear mIsLoading, call the caller's callback, then report done.
         */
        private void loadAvatarFromCache(String filePath, int placeholder) {
            if (mWeakContext.get() == null) {
                return;
            }

            RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(24));
            GlideApp.with(mWeakContext.get())
                    .load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .apply(options)
                    .override(300, 300)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mIsLoading = false;
                            if (mCallback != null) {
                                mCallback.onDrawableReady(resource);
                            }

                            mTaskDoneCallback.onDone(mTaskId);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            mIsLoading = false;
                            if (mCallback != null) {
                                // Glide passes no exception here, so one is built naming the file
                                // path.
                                mCallback.onFail(new IOException("Failed to load image from " + filePath));
                            }

                            mTaskDoneCallback.onDone(mTaskId);
                        }
                    });
        }

        /**
         * Same decode as loadAvatarFromCache, but with Glide's default disk cache strategy, for
         * paths that are already local.
         */
        private void loadAvatarFromLocal(String filePath, int placeHolder) {
            if (mWeakContext.get() == null) {
                return;
            }

            RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(24));
            GlideApp.with(mWeakContext.get())
                    .load(filePath)
                    .placeholder(placeHolder)
                    .apply(options)
                    .override(300, 300)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mIsLoading = false;
                            if (mCallback != null) {
                                mCallback.onDrawableReady(resource);
                            }

                            mTaskDoneCallback.onDone(mTaskId);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            mIsLoading = false;
                            if (mCallback != null) {
                                mCallback.onFail(new IOException("Failed to load image from " + filePath));
                            }

                            mTaskDoneCallback.onDone(mTaskId);
                        }
                    });
        }
    }

    /**
     * Reads the EXIF orientation tag and maps the three pure rotations to 90, 180 or 270 degrees.
     * Any other value, a missing tag, or an IOException while reading the file yields 0. For
     * example, ORIENTATION_ROTATE_270 gives 270, while a flipped orientation gives 0.
     */
    private int parseImageDegree(String path) {
        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.d(TAG, "parseImageDegree: orientation = " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Returns a copy of the bitmap rotated by degree, or the source unchanged if allocation runs
     * out of memory. When a new bitmap is made the source is recycled, so callers must not use the
     * source afterwards.
     */
    private Bitmap rotateBitmap(Bitmap source, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
        }

        if (rotatedBitmap == null) {
            rotatedBitmap = source;
        }

        // createBitmap may hand back the source itself, for example when degree is 0, so the
        // source is recycled only when a distinct bitmap came back.
        if (source != rotatedBitmap) {
            source.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query for the URI, on the calling
     * thread.
     */
    private String parseFilePath(Uri data) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = mContext.getContentResolver().query(data, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String mPicturePath = cursor.getString(columnIndex);
        cursor.close();

        return mPicturePath;
    }
}
