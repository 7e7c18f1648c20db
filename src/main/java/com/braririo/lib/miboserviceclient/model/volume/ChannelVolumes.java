/*
 * Holds one channel's volumes as Gson maps them from JSON: the channel id and name, the volume
 * list and the query metadata, each exposed through a plain getter and setter.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;

import java.util.List;

public class ChannelVolumes {
    @Expose
    @SerializedName("miboChannelId")
    private long mMiboChannelId;
    @Expose
    @SerializedName("name")
    private String mName;
    /**
     * The volume list is read from the JSON key "jsonResult", not "volumes", so the annotation and
     * the field name differ on purpose and must stay as they are.
     */
    @Expose
    @SerializedName("jsonResult")
    private List<Volume> mVolumes;
    @Expose
    @SerializedName("query")
    private QueryResult mQueryResult;

    public long getMiboChannelId() {
        return mMiboChannelId;
    }

    public void setMiboChannelId(long miboChannelId) {
        mMiboChannelId = miboChannelId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<Volume> getVolumes() {
        return mVolumes;
    }

    public void setVolumes(List<Volume> volumeList) {
        mVolumes = volumeList;
    }

    public QueryResult getmQueryResult() {
        return mQueryResult;
    }

    public void setmQueryResult(QueryResult queryResult) {
        mQueryResult = queryResult;
    }
}
