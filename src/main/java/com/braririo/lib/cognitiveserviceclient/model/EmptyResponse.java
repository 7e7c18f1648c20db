/*
 * Gson model for responses that carry only a status. The data object maps to an empty private
 * class, so its contents are dropped and only getStatus is exposed.
 */
package com.braririo.lib.cognitiveserviceclient.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class EmptyResponse {
    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;
    @SerializedName("data")
    @Expose
    private Data mData;

    /**
     * @return The status
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    private static class Data {
    }
}
