/*
 * Maps a response whose "data" object holds a "volumes" array of integers, and getVolumes unwraps
 * that list straight from the nested Data.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class MiboVolumesResponse {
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
     * Throws NullPointerException when the JSON had no data object.
     */
    public List<Integer> getVolumes() {
        return mData.mVolumes;
    }

    public static class Data {
        @Expose
        @SerializedName("volumes")
        List<Integer> mVolumes;
    }
}
