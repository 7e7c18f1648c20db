/*
 * Pairs the action screen's presenter and view types; the view adds only a toast hook that the
 * presenter calls with send results.
 */
package com.braririo.android.kiwigarden.iot.action;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IotActionContract {

    abstract class Presenter extends BasePresenter<View> {
    }

    abstract class View extends BaseView<Presenter> {
        abstract void showToastMessage(String msg);
    }
}
