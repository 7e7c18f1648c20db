/*
 * Gson-mapped envelope of an asset query reply: "status" becomes a ResponseStatus, and "data"
 * becomes a Data that pairs query metadata from "query" with the matched AssetResult list from
 * "payload".
 */
package com.braririo.lib.asset.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class AssetsResponse {
    @SerializedName("status") @Expose
    private ResponseStatus mStatus;
    @SerializedName("data") @Expose
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public Data getData() {
        return mData;
    }

    /**
     * Either getter returns null when the reply lacks that key, so getData() should be checked
     * before reaching into it.
     */
    static public class Data {
        @SerializedName("query") @Expose
        private QueryResult mQueryResult;
        @SerializedName("payload") @Expose
        private List<AssetResult> mPayload;

        public QueryResult getQueryResult() {
            return mQueryResult;
        }

        public List<AssetResult> getPayload() {
            return mPayload;
        }
    }
}
