/*
 * Gson model for a content-list reply: a status plus a "data" object whose "payload" holds the
 * contents and whose "query" holds the query result. The two data getters read through the private
 * nested Data holder, so callers never see that JSON nesting.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class ContentsResponse {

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
     * Dereferences mData, so this throws a NullPointerException if the reply had no "data" object.
     */
    public QueryResult getQueryResult() {
        return mData.mQueryResult;
    }

    public List<Content> getContents() {
        return mData.mPayload;
    }

    /**
     * Mirrors the JSON "data" object and is visible only to the getters above.
     */
    private static class Data {
        @Expose
        @SerializedName("payload")
        private List<Content> mPayload;
        @Expose
        @SerializedName("query")
        private QueryResult mQueryResult;
    }
}
