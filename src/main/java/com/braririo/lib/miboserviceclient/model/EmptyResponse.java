/*
 * Models a reply that carries only a status; its data object is read into an empty class, so any
 * keys inside that object are dropped.
 */
package com.braririo.lib.miboserviceclient.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class EmptyResponse {
    @SerializedName("data")
    @Expose
    private Data mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    private static class Data {}
}
