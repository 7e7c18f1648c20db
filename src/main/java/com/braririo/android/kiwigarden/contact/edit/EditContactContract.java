/*
 * Pairs the abstract view and presenter of the contact edit screen; each is typed on the other
 * through BaseView and BasePresenter. The view takes calls to open the camera or contact list,
 * refresh the name fields, recognition state and avatar. The presenter takes the camera launch,
 * avatar loading, contact update and deletion, and reports the user's own id and admin state.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface EditContactContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void showCameraUi();

        public abstract void showContactListUi();

        /**
         * EditContactActivity calls this with true and the returned contact after a successful
         * enrollment result.
         */
        public abstract void refreshRecognitionState(boolean state, Contact contact);

        public abstract void refreshNickNameField(String nickName);
        public abstract void refreshNameField(String name);

        public abstract void showAvatar(Drawable avatar);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void requestLaunchCamera();

        public abstract void loadAvatar(Context context, String url);

        /**
         * The flag tells the presenter whether the contact may be deleted.
         */
        public abstract void updateContact(Contact contact, boolean deletable);

        public abstract void deleteContact(Contact contact);

        public abstract String getSelfId();

        public abstract boolean isMyselfAdmin();
    }
}
