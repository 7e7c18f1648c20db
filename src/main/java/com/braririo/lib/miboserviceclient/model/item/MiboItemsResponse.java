/*
 * Gson model of a reply carrying a status and a data object whose "items" key holds MiboItem
 * entries.
 */
package com.braririo.lib.miboserviceclient.model.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class MiboItemsResponse {

    @SerializedName("data")
    @Expose
    private Data mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<MiboItem> getMiboItems() {
        // Reads through mData, so the reply must have carried a "data" object.
        return mData.mItems;
    }

    public static class Data {

        @SerializedName("items")
        @Expose
        List<MiboItem> mItems;
    }
}
