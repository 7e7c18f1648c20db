/*
 * Pairs the family detail screen's view and presenter. The presenter loads an avatar from a source
 * string and hands the drawable back through a single-method callback, and the view declares no
 * methods of its own.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface FamilyDetailContract {

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadAvatar(String avatar, LoadAvatarCallback callback);

        public interface LoadAvatarCallback {
            void onLoad(Drawable drawable);
        }
    }

    abstract class View extends BaseView<Presenter> {
    }
}
