/*
 * Gson model of a status reply: the response status and a data object pairing a mibo id with its
 * MiboInfo.
 */
package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class MiboStatusResponse {

    @SerializedName("data")
    @Expose
    private Data mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    /**
     * @return The status
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Reads through mData; call getmData first when the reply may lack a "data" object.
     */
    public String getMiboId() {
        return mData.mMiboId;
    }

    public MiboInfo getMiboInfo() {
        // The result is null exactly when the reply had no "info" object.
        if (mData.mMiboInfo == null) return null;
        return mData.mMiboInfo;
    }

    public Data getmData() {
        if (mData == null) return null;
        return mData;
    }

    public static class Data {

        @SerializedName("miboId")
        @Expose
        private String mMiboId;
        @SerializedName("info")
        @Expose
        private MiboInfo mMiboInfo;
    }
}
