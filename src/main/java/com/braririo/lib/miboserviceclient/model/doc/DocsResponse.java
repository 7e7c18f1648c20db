/*
 * Gson-read envelope for a list of docs. The "data" object is split into query metadata and a
 * payload list, and the outer getters reach into the nested Data to return them.
 */
package com.braririo.lib.miboserviceclient.model.doc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class DocsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public DocsResponse() {
    }

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Both getters dereference mData. A response with no "data" key therefore throws
     * NullPointerException here, not returning null.
     */
    public QueryResult getQueryResult() {
        return mData.mQueryResult;
    }

    public List<Doc> getDocs() {
        return mData.mPayload;
    }


    /**
     * Static nested class, so Gson and callers can create it without a DocsResponse instance. Its
     * fields are private and are read only through the outer getters.
     */
    public static class Data {
        @Expose
        @SerializedName("query")
        private QueryResult mQueryResult;

        @Expose
        @SerializedName("payload")
        private List<Doc> mPayload;

        public Data() {
        }
    }
}
