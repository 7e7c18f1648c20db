/*
 * Maps a response whose "data" array holds entries that each carry query metadata and a "payload"
 * list of ChannelVolumes. The index-taking getters pick one entry and return its query or its
 * payload.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class VolumesResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private List<Data> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Both index getters need "data" present and index within range, or the list lookup throws.
     */
    public QueryResult getQueryResult(int index) {
        return mData.get(index).mQueryResult;
    }

    public List<ChannelVolumes> getPayload(int index) {
        return mData.get(index).mPayload;
    }

    public static class Data {
        @Expose
        @SerializedName("query")
        private QueryResult mQueryResult;
        @Expose
        @SerializedName("payload")
        private List<ChannelVolumes> mPayload;
    }
}
