/*
 * Defines the two halves of the add-contact screen, each typed to the other through BasePresenter
 * and BaseView. The presenter launches the camera, loads avatars, checks text and fetches images
 * from intent results. Saving is asynchronous and reported through SaveContactCallback. The view
 * shows the camera, shows the avatar and closes itself.
 */
package com.braririo.android.kiwigarden.contact.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.ImageSource;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface AddContactContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void requestLaunchCamera();

        public abstract void loadAvatar(Context context, String avatarSource);

        /**
         * Returns a boolean verdict on the given string.
         */
        public abstract boolean isSpecialSymbols(String str);

        public abstract boolean isSpecialSymbolsCanSpace(String str);

        /**
         * The fetched image is delivered through the callback rather than returned.
         */
        public abstract void fetchImageByIntentData(Context context, ImageSource sourceType, Intent intent,
                                                    ImageLoader.OnFetchImageCallback callback);

        /**
         * On success the callback receives a Contact, and on failure the Throwable is passed to
         * onFail.
         */
        public abstract void saveContact(Contact contact, SaveContactCallback callback);

        /**
         * Redeclared abstract so every concrete presenter must supply its own teardown.
         */
        @Override
        public abstract void onDestroy();

        public interface SaveContactCallback {
            void onSuccess(Contact contact);

            void onFail(Throwable throwable);
        }

    }

    abstract class View extends BaseView<Presenter> {

        public abstract void showCameraUi();

        public abstract void showAvatar(Drawable avatarDrawable);

        /**
         * Lets the presenter close the screen through the view alone.
         */
        public abstract void finish();

    }
}
