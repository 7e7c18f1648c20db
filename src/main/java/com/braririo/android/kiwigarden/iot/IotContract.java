/*
 * Defines the two sides of the IoT screen as abstract classes rather than interfaces. The View
 * shows device and scene lists, dialogs and the connection state; the Presenter loads devices,
 * takes received data and disconnect events, and launches the external home app. Each extends a
 * base type parameterised with the other, which pairs one view type with one presenter type.
 */
package com.braririo.android.kiwigarden.iot;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;

import java.util.List;

public interface IotContract {
    /**
     * Every abstract method is package-private, so only classes in this package can implement
     * them.
     */
    abstract class View extends BaseView<Presenter> {
        abstract void showDeviceList(List<IotDevice> deviceList);

        abstract void showSceneList(List<IotDevice> sceneList);

        abstract void showStartMiHomeAppDialog();

        abstract void showNotFindMiHomeAppDialog();

        abstract void startMiHomeAppDirectly();

        abstract void invisibleIotDeviceProgressbar();

        abstract void invisibleIotDeviceLayout();

        abstract void startIotDeviceActivity(IotDevice iotDevice);

        abstract void startIotSceneActivity(IotDevice iotDevice);

        abstract void showDisconnected();
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void getDeviceList();

        abstract void startToXiaomiHomeApp();

        abstract void setReceivedData(String data);

        abstract void onDisconnected();

        abstract void readIotDeviceListFromResource();
    }
}
