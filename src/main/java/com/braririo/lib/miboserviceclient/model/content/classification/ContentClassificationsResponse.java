/*
 * Gson model for a classification reply: a status plus a "data" object holding a query result and
 * a payload list of BaseContent. Unlike the sibling reply classes, it exposes the Data holder
 * itself and has setters for both top-level fields, so callers read the query and payload through
 * getData.
 */
package com.braririo.lib.miboserviceclient.model.content.classification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;
import com.braririo.lib.miboserviceclient.model.content.BaseContent;

import java.util.List;

public class ContentClassificationsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ResponseStatus status) {
        mStatus = status;
    }

    /**
     * Returns null if the reply carried no "data" object, so callers should check before calling
     * the Data getters.
     */
    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    /**
     * Declared as a non-static inner class, so every Data instance is bound to an enclosing
     * ContentClassificationsResponse.
     */
    public class Data {
        @Expose
        @SerializedName("query")
        private QueryResult mQueryResult;
        @Expose
        @SerializedName("payload")
        private List<BaseContent> mPayload;

        public QueryResult getQueryResult() {
            return mQueryResult;
        }

        public List<BaseContent> getPayload() {
            return mPayload;
        }
    }
}
