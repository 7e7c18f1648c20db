/*
 * Gson-read envelope for a list of goods. A status sits beside a Data object that holds query
 * metadata and the Good list under "payload". Setters let callers build the same shape by hand.
 */
package com.braririo.lib.miboserviceclient.model.good;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class GoodsResponse {

    @Expose
    @SerializedName("data")
    private Data mData;
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public void setmStatus(ResponseStatus status) {
        mStatus = status;
    }

    /**
     * Returns null when the JSON lacks "data". getData().getPayLoad() then throws
     * NullPointerException.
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

        /**
         * The key is "payload" in lower case, even though the Java getter spells it PayLoad.
         */
        @Expose
        @SerializedName("payload")
        private List<Good> mPayLoad;

        public QueryResult getQuery() {
            return mQuery;
        }

        public void setQuery(QueryResult query) {
            mQuery = query;
        }

        /**
         * Returns the list as deserialized. An empty JSON array gives an empty list, and a missing
         * key gives null.
         */
        public List<Good> getPayLoad() {
            return mPayLoad;
        }

        public void setPayLoad(List<Good> payLoad) {
            mPayLoad = payLoad;
        }
    }
}
