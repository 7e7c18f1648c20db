/*
 * Gson-read envelope for a single good. A status sits beside a Data object that holds query
 * metadata and one Good as payload.
 */
package com.braririo.lib.miboserviceclient.model.good;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

public class GoodResponse {

    @Expose
    @SerializedName("data")
    Data mData;
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ResponseStatus status) {
        mStatus = status;
    }

    /**
     * Returns null when the JSON lacks "data". Callers must check before calling getPayload.
     */
    public Data getData() {
        return mData;
    }

    public void setmData(Data data) {
        mData = data;
    }


    /**
     * Inner (non-static) class, so code outside Gson needs an enclosing instance to create one, as
     * in response.new Data().
     */
    public class Data {

        @Expose
        @SerializedName("query")
        private QueryResult mQuery;

        @Expose
        @SerializedName("payload")
        private Good mPayload;

        /**
         * The payload is a single Good here, while GoodsResponse maps the same "payload" key to a
         * list.
         */
        public Good getPayload() {
            return mPayload;
        }

        public void setPayload(Good payload) {
            mPayload = payload;
        }

        public QueryResult getQuery() {
            return mQuery;
        }

        public void setQuery(QueryResult query) {
            mQuery = query;
        }
    }
}
