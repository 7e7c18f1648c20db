/*
 * Holds the Gson-parsed reply to adding a MicroCoding: a status plus a data object whose only
 * field is the new id, which getMicroCodingId unwraps.
 */
package com.braririo.lib.miboserviceclient.model.microcoding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class AddMicroCodingResponse {

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;
    @SerializedName("data")
    @Expose
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Throws NullPointerException when the reply had no data object.
     */
    public String getMicroCodingId() {
        return mData.mMicroCodingId;
    }

    public static class Data {

        @SerializedName("microCodingId")
        @Expose
        private String mMicroCodingId;

    }

}
