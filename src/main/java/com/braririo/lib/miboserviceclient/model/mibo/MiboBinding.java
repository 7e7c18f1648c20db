/*
 * Gson model holding only the device id carried in a binding reply's "data" object, with a getter
 * and setter.
 */
package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MiboBinding {

    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
