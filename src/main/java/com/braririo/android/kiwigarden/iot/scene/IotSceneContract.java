/*
 * Pairs a scene view, which can show a toast message, with a presenter over that view that adds
 * nothing to BasePresenter.
 */
package com.braririo.android.kiwigarden.iot.scene;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IotSceneContract {

    abstract class View extends BaseView<Presenter> {
        abstract void showToastMessage(String msg);
    }

    abstract class Presenter extends BasePresenter<IotSceneContract.View> {

    }

}
