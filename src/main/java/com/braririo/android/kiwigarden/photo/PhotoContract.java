/*
 * Declares what the photo screen's presenter and view offer each other. The presenter side covers
 * the photo list, photo URLs, position changes, taps, the download, share and delete actions, and
 * load errors. The view side covers showing photos, download progress, share intents, photo info,
 * action-layout control and error status.
 */
package com.braririo.android.kiwigarden.photo;

import android.content.Intent;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.util.List;

public interface PhotoContract {
    abstract class Presenter extends BasePresenter<View> {
        abstract void setup(final List<Photo> photoList, final int initPosition);

        /**
         * The thumbnail strip calls this for each position it binds.
         */
        abstract String getPhotoUrl(int position);

        abstract List<Photo> getPhotoList();

        abstract void changePosition(int position, boolean scrollToTop);

        abstract void onPhotoTap();

        abstract void downloadPhoto();

        abstract void sharePhoto();

        abstract void deletePhoto();

        abstract void loadPhotoError(String uri);
    }

    abstract class View extends BaseView<Presenter> {

        abstract void showDownloadProgress(String title, int progress);

        public abstract void showDeletedSuccess();

        abstract void showShareIntent(Photo photo, Intent intent);

        public abstract void showPhoto(int position, boolean scrollToTop);

        abstract void controlActionLayout();

        abstract void updateInfo(Photo photo);

        abstract void showErrorStatus(String error);
    }
}
