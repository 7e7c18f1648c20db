/*
 * Pairs the user settings view and presenter: the presenter supplies the stored contact and loads
 * an avatar, then hands the drawable back through showAvatar.
 */
package com.braririo.android.kiwigarden.settings.user;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface UserContract {
    abstract class View extends BaseView<Presenter> {
        abstract void showAvatar(Drawable drawable);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract Contact getContact();

        /**
         * The image arrives later through View.showAvatar, not as a return value.
         */
        abstract void loadAvatar(Context context, String path);
    }
}
