/*
 * Holds the Gson-parsed reply for one MicroCoding; unlike the list and add replies, data maps
 * straight onto a MicroCoding with no wrapper, and is null when absent.
 */
package com.braririo.lib.miboserviceclient.model.microcoding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleMicroCodingResponse {

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;
    @SerializedName("data")
    @Expose
    private MicroCoding mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public MicroCoding getMicroCodingResult() {
        return mData;
    }

}
