/*
 * Holds a user name, password and expiry decoded from JSON. expireAt stays a raw string, so the
 * caller must parse it into a time.
 */
package com.braririo.lib.miboserviceclient.model.mqtt;

import com.google.gson.annotations.SerializedName;

public class MqttInfo {
    @SerializedName("userName")
    private String mUserName;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("expireAt")
    private String mExpireAt;

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getExpireAt() {
        return mExpireAt;
    }
}
