/*
 * Sets out the settings screen's view and presenter as abstract classes built on BaseView and
 * BasePresenter, so the presenter reports update checks, download progress, avatar loading and
 * Mijia authorization results back to the view. Members without the public modifier can be
 * implemented and called only from this package, while the public ones can be reached from other
 * packages. A feedback view and presenter pair is declared with no members of its own.
 */
package com.braririo.android.kiwigarden.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface SettingsContract {
    abstract class View extends BaseView<Presenter> {
        abstract void showNeedUpdateView(String latestVersion);

        abstract void showDontNeedUpdateView(String currentVersion);

        abstract void showCantUpdateView();

        /**
         * Called repeatedly during a download with the current progress value.
         */
        abstract void updateDownloadingProgressView(int progress);

        abstract void showDownloadingUpdateFailedView();

        abstract void showDownloadingUpdateView();

        abstract void showDownloadingSuccessfulView();
        public abstract void showIntroductionUi();


        abstract void showAvatar(Drawable avatar);


        /**
         * Either of these two callbacks reports the result of startMijiaAuthorization, with a
         * message given only on failure.
         */
        abstract void onMijiaAuthSuccess();

        abstract void onMijiaAuthFail(String message);
    }

    abstract class FeedbackView extends BaseView<FeedbackPresenter> {

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract Contact getContact();

        abstract void loadAvatar(Context context, String url);

        abstract void checkAppUpdate();

        abstract void downloadLastApp();

        /**
         * Install and remove are public, but starting the download is package-private.
         */
        public abstract void installDownloadedApk();

        public abstract void removeDownloading();

        public abstract void logout();


        public abstract void startMijiaAuthorization();

        public abstract boolean getProvider();

        public abstract boolean isMijiaAuthorized();

    }

    abstract class FeedbackPresenter extends BasePresenter<FeedbackView> {

    }
}
