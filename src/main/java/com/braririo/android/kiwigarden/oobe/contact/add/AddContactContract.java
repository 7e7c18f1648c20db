package com.braririo.android.kiwigarden.oobe.contact.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.ImageSource;
import com.braririo.android.kiwigarden.data.model.Contact;

/**
 * Contract between the add-contact screen and its presenter. The view renders the screen and
 * navigates; the presenter loads images, validates text and saves.
 */
public interface AddContactContract {

    /**
     * Screen side. The presenter calls these back after loading an avatar or finishing a save.
     */
    abstract class View extends BaseView<Presenter> {
        /**
         * Show the loaded avatar image
         * @param drawable
         */
        public abstract void showAvatar(Drawable drawable);

        /**
         * Let the user pick an avatar from the camera or the gallery
         */
        public abstract void showCameraUi();
        /**
         * launch your recognition activity
         */
        public abstract void showRecognitionUi(Contact mContact);

        /**
         * Launch home activity
         */
        public abstract void showHomeUi();

        /**
         * Update contacts values
         * @param mContact
         */
        public abstract void updateContact(Contact mContact);
    }

    /**
     * Logic side. It is driven by the view's clicks and by the view's activity results.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void requestLaunchCamera();

        public abstract void loadAvatar(String path);

        /**
         * save contact
         * @param mContact
         * @param mOriginContact
         * @param isContactQRCode
         */
        public abstract void saveContact(Contact mContact, Contact mOriginContact, boolean isContactQRCode);

        /*
         * save contact
         *
         * @param mContact
         */
        public abstract void saveContact(Contact mContact, boolean isAdminDevice);

        public abstract void fetchImageByIntentData(Context context, ImageSource imageSource, Intent data, ImageLoader.OnFetchImageCallback callback);

        /**
         * The fragment checks nicknames with this variant.
         */
        public abstract boolean isSpecialSymbols(String checkString);

        /**
         * The fragment checks names with this variant. It differs from isSpecialSymbols in how
         * spaces are treated.
         */
        public abstract boolean isSpecialSymbolsCanSpace(String checkString);

        public abstract void showFamilyCode();

        public abstract boolean isKebbiAir();
    }
}
