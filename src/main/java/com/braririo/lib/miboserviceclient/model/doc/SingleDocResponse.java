/*
 * Gson-read envelope that pairs a ResponseStatus with one Doc under "data".
 */
package com.braririo.lib.miboserviceclient.model.doc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleDocResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Doc mData;

    public SingleDocResponse() {
    }

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns null when the JSON has no "data" key.
     */
    public Doc getDoc() {
        return mData;
    }
}
