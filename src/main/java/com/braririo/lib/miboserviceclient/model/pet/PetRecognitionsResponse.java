/*
 * Wraps a Gson-decoded reply with a "status" object and a "data" object. The "data" object nests
 * the "query" result and the "payload" list, and the two accessors read both through that nested
 * Data holder.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetRecognitionsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getmStatus() {
        return mStatus;
    }

    public QueryResult getQueryResult() {
        // This reads through mData, so it depends on the reply having had a "data" object. Without
        // one, mData is null.
        return mData.mQueryResult;
    }

    public List<PetRecognition> getPetRecognitions() {
        return mData.mPayload;
    }

    /**
     * Matches the shape of the "data" JSON object, so the outer class can return its parts
     * directly.
     */
    static class Data {
        @Expose
        @SerializedName("query")
        QueryResult mQueryResult;

        @Expose
        @SerializedName("payload")
        List<PetRecognition> mPayload;

    }
}
