/*
 * Gson model for a reply whose "data" field is a single Content rather than a list, paired with
 * the reply status.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleContentResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private Content mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public Content getContent() {
        return mData;
    }
}
