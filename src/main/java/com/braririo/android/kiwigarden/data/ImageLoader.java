/*
 * Contract for loading images by path with callbacks and for turning camera or gallery intent
 * results into file paths.
 */
package com.braririo.android.kiwigarden.data;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.File;

public interface ImageLoader {

    void startLoading(String path, OnLoadImageCallback callback);
    void startLoading(String path, int placeholder, OnLoadImageCallback callback);
    void stopLoading();

    boolean isLoading();

    void fetchImageByIntentData(ImageSource source, Intent data, OnFetchImageCallback callback);

    /**
     * onFileReady reports an intermediate file; onDrawableReady or onFail ends a load.
     */
    interface OnLoadImageCallback {
        void onFileReady(File file);
        void onDrawableReady(Drawable drawable);
        void onFail(Throwable throwable);
    }

    interface OnFetchImageCallback {
        void onFetchImage(String path);
    }
}
