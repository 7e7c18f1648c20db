/*
 * Reply wrapper that maps "data" to ConnectCodeInfo and "status" to ResponseStatus. Both getters
 * return the parsed objects as they are.
 */
package com.braririo.lib.miboserviceclient.model.qrcode;

import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class ConnectCodeResponse {

    @SerializedName("data")
    private ConnectCodeInfo mConnectCodeInfo;

    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getmStatus() {
        return mStatus;
    }

    public ConnectCodeInfo getmConnectCodeInfo() {
        return mConnectCodeInfo;
    }
}
