/*
 * Callback the device list adapter calls with the device whose button was tapped.
 */
package com.braririo.android.kiwigarden.iot;

import com.braririo.android.kiwigarden.data.model.iot.IotDevice;

public interface IotDeviceAdapterHelper {
    public void onItemDeviceClick(IotDevice device);
}
