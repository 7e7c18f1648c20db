/*
 * Pairs the device screen's presenter and view. Besides a toast hook, the view can open the action
 * screen for a chosen property.
 */
package com.braririo.android.kiwigarden.iot.device;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IotDeviceContract {

    abstract class Presenter extends BasePresenter<View> {
    }

    abstract class View extends BaseView<Presenter> {
        abstract void showToastMessage(String msg);
        abstract void startIotActionActivity(String prop);
    }
}
