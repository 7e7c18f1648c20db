/*
 * Defines the presenter/view contract for the settings screen. The Presenter covers checking for,
 * downloading and installing an app update, Mijia authorization, contact and logout, and avatar
 * loading. The View has matching callbacks for each update state, download progress, the avatar
 * and the authorization result. The feedback presenter and view pair declare nothing beyond their
 * base types.
 */
package com.braririo.android.kiwigarden.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface SettingsContract2 {
    abstract class Presenter extends BasePresenter<View> {

        /**
         * Abstract methods without public can be overridden only by subclasses in this package,
         * while the public ones can also be called from other packages.
         */
        abstract void checkAppUpdate();

        abstract void downloadLastApp();

        public abstract void startMijiaAuthorization();

        public abstract boolean isMijiaAuthorized();

        public abstract Contact getContact();

        public abstract void logout();

        public abstract void removeDownloading();

        public abstract void installDownloadedApk();

        abstract void loadAvatar(Context context, String avatarURL);
    }

    abstract class FeedbackPresenter extends BasePresenter<FeedbackView> {
    }

    abstract class View extends com.braririo.android.kiwigarden.BaseView<Presenter> {

        abstract void showDownloadingUpdateView();

        abstract void showDownloadingSuccessfulView();

        abstract void showCantUpdateView();

        abstract void showDontNeedUpdateView(String newVision);

        abstract void showNeedUpdateView(String newVersion);

        abstract void showAvatar(Drawable avatarDrawalbe);

        public abstract void showIntroductionUi();

        abstract void showDownloadingUpdateFailedView();

        /**
         * The progress value is passed through as given; no range is enforced here.
         */
        abstract void updateDownloadingProgressView(int progress);

        abstract void onMijiaAuthSuccess();

        abstract void onMijiaAuthFail(String errorCode);
    }
    abstract class FeedbackView extends com.braririo.android.kiwigarden.BaseView<FeedbackPresenter> {
    }

}
