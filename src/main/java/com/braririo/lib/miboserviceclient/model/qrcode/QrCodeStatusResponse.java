/*
 * Reply for a QR code status check. Besides the raw status and info getters, it offers shortcuts
 * for the device id and security token.
 */
package com.braririo.lib.miboserviceclient.model.qrcode;

import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class QrCodeStatusResponse {

    @SerializedName("data")
    private QrCodeInfo mQrCodeInfo;

    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return this.mStatus;
    }

    public QrCodeInfo getQrcodeInfo() {
        return mQrCodeInfo;
    }

    /**
     * The shortcuts dereference mQrCodeInfo, so they throw NullPointerException when the reply had
     * no "data".
     */
    public String getMiboId() {
        return mQrCodeInfo.getMiboId();
    }

    public String getSecurityToken() {
        return mQrCodeInfo.getSecurityToken();
    }
}
