/*
 * Declares the paired view and presenter for matching a login contact against a list of unresolved
 * contacts. The view exposes the login and picked contacts and shows either the add-contact UI or
 * an over-limit hint. The presenter loads avatars, checks whether a pick may be added, and adds
 * it.
 */
package com.braririo.android.kiwigarden.oobe.contact.resolve;

import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface ResolveContactContract {
    abstract class View extends BaseView<Presenter> {
        public abstract Contact getLoginContact();

        public abstract Contact getPickedContact();

        public abstract void showAddContactUi(Contact userInfo);

        public abstract void showOverContactHint();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadAvatar(String path, OnLoadImageCallback callback);

        public abstract void addContact(Contact loginContact, Contact pickedContact);

        /**
         * isPickedAdd is true when the pick is the login contact itself, and size is the number of
         * contacts on screen.
         */
        public abstract void checkContactAddable(boolean isPickedAdd, int size);

        public interface OnLoadImageCallback {
            void onLoadImage(Drawable drawable);
        }
    }
}
