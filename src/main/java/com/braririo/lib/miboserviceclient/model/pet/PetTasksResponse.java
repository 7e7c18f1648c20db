/*
 * Maps a task list response: a status beside a data object that holds the task payload and a
 * QueryResult.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetTasksResponse {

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
     * Both data getters read through mData, so they need the response JSON to have carried a data
     * object.
     */
    public QueryResult getQueryResult() { return mData.mQueryResult; }

    public List<PetTask> getPetTasks() {
        return mData.mPayload;
    }

    static class Data {
        @Expose
        @SerializedName("payload")
        List<PetTask> mPayload;
        @Expose
        @SerializedName("query")
        QueryResult mQueryResult;
    }
}
