/*
 * QR code payload with the same first five keys as ConnectCodeInfo but without randomCode or
 * serialNumber. Its getters drop the m prefix. Keys missing from the JSON leave their getters
 * returning null.
 */
package com.braririo.lib.miboserviceclient.model.qrcode;

import com.google.gson.annotations.SerializedName;

public class QrCodeInfo {

    @SerializedName("miboId")
    private String mMiboId;

    @SerializedName("securityToken")
    private String mSecurityToken;

    @SerializedName("user")
    private String mUser;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("expireAt")
    private String mExpireAt;

    public String getMiboId() {
        return mMiboId;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getExpireAt() {
        return mExpireAt;
    }
}
