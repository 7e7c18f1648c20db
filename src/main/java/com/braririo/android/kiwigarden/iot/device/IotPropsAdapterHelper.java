/*
 * Receives a clicked property's name; IotDevicePresenter implements it for the property list
 * adapter.
 */
package com.braririo.android.kiwigarden.iot.device;

public interface IotPropsAdapterHelper {
    public void onItemPropClick(String actionText);
}
