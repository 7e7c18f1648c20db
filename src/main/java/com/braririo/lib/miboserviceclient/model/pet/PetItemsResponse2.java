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
 *     {@link Data#mPayload} List<{@link PetItem2}>
 * }
 * </pre>
 */
public class PetItemsResponse2 {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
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
    public List<PetItem2> getPetItems() {
        return mData.mPayload;
    }

    /**
     * Mirrors the JSON "data" object: query metadata plus one page of PetItem2 entries.
     */
    static class Data {
        @Expose
        @SerializedName("query")
        QueryResult mQueryResult;


        @Expose
        @SerializedName("payload")
        List<PetItem2> mPayload;
    }
}
