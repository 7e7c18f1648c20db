/*
 * Wraps the reply to a delete call: a status object and a data object whose only field is the
 * deleted count.
 */
package com.braririo.lib.miboserviceclient.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class DeleteResponse {
    @SerializedName("data")
    @Expose
    private Data mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Reads through mData, so a reply without a data object throws NullPointerException here
     * rather than returning 0.
     */
    public int getDeletedCount() {
        return mData.mDeletedCount;
    }

    public static class Data {
        @SerializedName("deletedCount")
        @Expose
        private int mDeletedCount;
    }
}
