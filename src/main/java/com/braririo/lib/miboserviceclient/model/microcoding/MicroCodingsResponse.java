/*
 * Holds the Gson-parsed reply to a MicroCoding list query: a status, and a data object with query
 * details under query and the records under payload, which the getters unwrap.
 */
package com.braririo.lib.miboserviceclient.model.microcoding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class MicroCodingsResponse {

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
     * Both getters throw NullPointerException when the reply had no data object.
     */
    public QueryResult getQueryResult() {
        return mData.mQueryResult;
    }

    public List<MicroCoding> getMicroCodings() {
        return mData.mMicroCodings;
    }

    public static class Data {
        @SerializedName("query")
        @Expose
        private QueryResult mQueryResult;
        @SerializedName("payload")
        @Expose
        private List<MicroCoding> mMicroCodings;

    }

}
