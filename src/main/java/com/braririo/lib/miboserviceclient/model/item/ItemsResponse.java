/*
 * Gson model of an item list reply: a status plus a data object holding query information and the
 * item payload, which the getters hand out as parsed.
 */
package com.braririo.lib.miboserviceclient.model.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class ItemsResponse {

    @SerializedName("data")
    @Expose
    private Data mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    /**
     * @return ResponseStatus The status
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * @return QueryResult The query information
     */
    public QueryResult getQueryResult() {
        // Reads through mData, so this and getItems need the reply to have carried a "data"
        // object.
        return mData.mQueryResult;
    }

    /**
     * @return List<Item> The list of items
     */
    public List<Item> getItems() {
        return mData.mItemPayloads;
    }

    /**
     * Nested "data" object; its private fields are read only by the outer getters.
     */
    public static class Data {
        @SerializedName("query")
        @Expose
        private QueryResult mQueryResult;
        @SerializedName("payload")
        @Expose
        private List<Item> mItemPayloads;

    }
}
