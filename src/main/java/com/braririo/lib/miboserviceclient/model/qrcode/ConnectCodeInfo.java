/*
 * Values decoded from a connect code reply: the device id, a security token, user and password
 * credentials, an expiry, a random code and a serial number. Fields carry SerializedName but no
 * Expose, and the getters keep the m prefix in their names.
 */
package com.braririo.lib.miboserviceclient.model.qrcode;

import com.google.gson.annotations.SerializedName;

public class ConnectCodeInfo {
    @SerializedName("miboId")
    private String mMiboId;
    @SerializedName("securityToken")
    private String mSecurityToken;
    @SerializedName("user")
    private String mUser;
    @SerializedName("password")
    private String mPassword;
    /**
     * The expiry is kept as the raw JSON string. Nothing here compares it to the current time.
     */
    @SerializedName("expireAt")
    private String mExpireAt;
    @SerializedName("randomCode")
    private String mRandomCode;
    @SerializedName("serialNumber")
    private String mSerialNumber;

    public String getmMiboId() {
        return mMiboId;
    }

    public String getmSecurityToken() {
        return mSecurityToken;
    }

    public String getmUser() {
        return mUser;
    }

    public String getmPassword() {
        return mPassword;
    }

    public String getmExpireAt() {
        return mExpireAt;
    }

    public String getmRandomCode() {
        return mRandomCode;
    }

    public String getmSerialNumber() {
        return mSerialNumber;
    }
}
