/*
 * Gson model of a reply whose "data" key is a single Item rather than a wrapper, next to the
 * response status; getItem returns that Item as parsed.
 */
package com.braririo.lib.miboserviceclient.model.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleItemResponse {

    @SerializedName("data")
    @Expose
    private Item mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    /**
     * @return The status
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    public Item getItem() {
        return mData;
    }
}
