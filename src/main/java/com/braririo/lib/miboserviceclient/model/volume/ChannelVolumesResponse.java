/*
 * Maps a response whose status sits under "status" and whose "data" is an array of per-channel
 * entries, each with a channel id, name, volume list and query metadata. getVolumes(index) picks
 * one entry from that array and returns its volume list, so callers need not unwrap Data
 * themselves.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class ChannelVolumesResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private List<Data> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<Data> getData() {
        return mData;
    }

    /**
     * Needs "data" to have been present in the JSON and index to be within 0..size-1, or the
     * lookup throws NullPointerException or IndexOutOfBoundsException. With two channels in data,
     * index 1 returns the second channel's volumes.
     */
    public List<Volume> getVolumes(int index) {
        return mData.get(index).getVolumes();
    }

    public static class Data {
        @Expose
        @SerializedName("miboChannelId")
        private long mMiboChannelId;
        @Expose
        @SerializedName("name")
        private String mName;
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
}
