/*
 * Gson model of a binding reply: the response status plus a "data" object mapped directly onto
 * MiboBinding, which getMiboBinding returns as parsed, or null when the key is absent.
 */
package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class MiboBindingResponse {

    @SerializedName("data")
    @Expose
    private MiboBinding mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    /**
     * @return The status
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    public MiboBinding getMiboBinding() {
        return mData;
    }
}
