/*
 * Pairs the permission screen's presenter and view types; both are empty and add nothing to their
 * base classes.
 */
package com.braririo.android.kiwigarden.permission;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface PermissionContract {
    abstract class Presenter extends BasePresenter<View> {
    }

    abstract class View extends BaseView<Presenter> {
    }
}
