/*
 * Defines the album screen's view and presenter as abstract classes over the base view and
 * presenter types: the view takes photo lists, counts, errors and refresh state, and the presenter
 * handles refresh and photo-list requests.
 */
package com.braririo.android.kiwigarden.album;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.util.List;

public interface AlbumContract {
    abstract class View extends BaseView<Presenter> {
        abstract void showErrorStatus(String message, int button);

        abstract void disableSwipeRefreshLayout();

        abstract void removeAllPhotos();

        abstract void showPhotoCount(int count);

        abstract void onAdapterItemClick(Photo photo);

        abstract void setPhotoList(List<Photo> photoList);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void pullToRefresh();

        abstract void requestPhotoApi();
    }
}
