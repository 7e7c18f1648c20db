package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

/**
 * Response format of get Items detail
 * <p>
 * <pre>
 * {@link #mStatus}
 * {@link #mData} Data {
 *     {@link Data#mQueryResult}
 *     {@link Data#mPayload} List<{@link PetItem}>
 * }
 * </pre>
 */
public class PetItemsResponse {
    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;
    @SerializedName("data")
    @Expose
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Reads through mData without a null check. Call it only when the JSON had a "data" object, or
     * it throws NullPointerException.
     */
    public QueryResult getQueryResult() {
        return mData.mQueryResult;
    }

    /**
     * Same precondition as above. The list is null if "payload" was absent.
     */
    public List<PetItem> getPetItems() {
        return mData.mPayload;
    }

    /**
     * The private fields are readable above because Data is nested in this class.
     */
    static class Data {
        @SerializedName("query")
        @Expose
        private QueryResult mQueryResult;

        @SerializedName("payload")
        @Expose
        private List<PetItem> mPayload;
    }
}
