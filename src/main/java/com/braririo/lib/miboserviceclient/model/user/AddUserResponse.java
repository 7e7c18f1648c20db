/*
 * Reads the result of adding a user: a status plus a data object holding miboId and userId
 * strings, which the two shortcut getters return straight from Data.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class AddUserResponse {

    @Expose
    @SerializedName("status")
    private com.braririo.lib.backend.model.ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public com.braririo.lib.backend.model.ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Requires the data object to be present: with no data key, mData is null and this call, like
     * getUserId, throws NullPointerException.
     */
    public String getMiboId() {
        return mData.mMiboId;
    }

    public String getUserId() {
        return mData.mUserId;
    }

    public static class Data {
        @Expose
        @SerializedName("miboId")
        private String mMiboId;
        @Expose
        @SerializedName("userId")
        private String mUserId;
    }
}
