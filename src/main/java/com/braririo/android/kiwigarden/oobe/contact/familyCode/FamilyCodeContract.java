/*
 * Defines the two sides of the family-code screen as abstract classes: a View that shows the
 * avatar, the error and the recognition or home screen, and a Presenter that loads the avatar,
 * checks input and saves contacts. FamilyCodeActivity builds one of each and links them through
 * attachView.
 */
package com.braririo.android.kiwigarden.oobe.contact.familyCode;

import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface FamilyCodeContract {
    public abstract static class View extends BaseView<Presenter> {
        public abstract void showAvatar(Drawable avatarPath);

        public abstract void showFamilyCodeError();

        public abstract void showRecognitionUi(Contact newContact);

        public abstract void showHomeUi();

        public abstract void updateContact(Contact avatarContact);
    }

    public abstract static class Presenter extends BasePresenter<View> {
        public abstract void showFamilyCodeError();

        public abstract void showFamilyCode();

        public abstract void loadAvatar(String localFilePath);

        public abstract boolean isSpecialSymbols(String input);

        public abstract boolean isSpecialSymbolsCanSpace(String input);

        /**
         * The two saveContact overloads differ only in whether a picked contact is passed along
         * with the new contact and name.
         */
        public abstract void saveContact(Contact newContact, String name);

        public abstract void saveContact(Contact newContact, Contact pickedContact, String name);
    }
}
