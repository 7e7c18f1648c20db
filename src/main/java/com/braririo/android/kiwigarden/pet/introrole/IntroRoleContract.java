/*
 * Pairs the role screen's presenter and view types with each other through the base classes,
 * adding no methods of their own.
 */
package com.braririo.android.kiwigarden.pet.introrole;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IntroRoleContract {
    abstract class Presenter extends BasePresenter<View> {
    }

    abstract class View extends BaseView<Presenter> {
    }
}
