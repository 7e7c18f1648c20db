/*
 * Defines the link between the contact list screen and its presenter as two abstract classes. The
 * View offers display actions: showing, adding and updating contacts and opening the add, edit and
 * detail screens. The Presenter offers loading, selection, permission checks and avatar requests.
 * The presenter holds the View through BasePresenter, and the activity attaches it.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

import java.util.List;

public interface ContactListContract {

    abstract class View extends BaseView<Presenter> {
        public abstract void showContacts(List<Contact> contacts, Contact self);

        public abstract void showOverContactHint();

        public abstract void showAddContactUi();

        public abstract void showAddContactUi(Contact contact);

        public abstract void showEditAdminUi(int position, Contact contact);

        public abstract void showEditFamilyUi(int position, Contact contact);

        public abstract void showFamilyDetail(int position, Contact contact);

        public abstract void showRobotInfoUi();

        public abstract void showContactsWithNewlyAddedContact(Contact contact);

        public abstract void addOneMoreNewContact(Contact contact);

        /**
         * The activity calls this with the position sent back by the detail screen, which counts
         * the robot row as position 0.
         */
        public abstract void updateContact(int adapterPosition, Contact contact);

        public abstract void showLoadingFail(String alertMessage);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadContacts(boolean updateFromCloud);

        public abstract void onSelectContact(int adapterPosition, int viewType, String contactId);

        public abstract void checkContactAddable();

        /**
         * The list rows call this with a path that may already carry the access token; results
         * come back through LoadAvatarCallback.
         */
        public abstract void loadAvatar(String uri, LoadAvatarCallback callback);

        public abstract void loadNewlyAddedContactAsync(Contact contact);

        public abstract boolean isMeAdmin();

        public abstract void addNewContact();

        public abstract void updateContactAsync(int adapterPosition, Contact contact);

        /**
         * The list adapter appends this token to avatar URLs that point at the backend.
         */
        public abstract String getAccessToken();

        /**
         * The list rows act only on onReady; their onLoad and onFail handlers do nothing.
         */
        public interface LoadAvatarCallback {
            void onLoad(String path);

            void onReady(Drawable drawable);

            void onFail(Throwable throwable);
        }
    }
}
