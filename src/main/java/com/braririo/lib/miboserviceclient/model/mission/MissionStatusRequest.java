/*
 * Identifies the device whose mission status is queried, by device id and MAC address, each
 * written by Gson under its serialized key.
 */
package com.braririo.lib.miboserviceclient.model.mission;

import com.google.gson.annotations.SerializedName;

public class MissionStatusRequest {

    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("macAddress")
    private String mMacAddress;

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

}
