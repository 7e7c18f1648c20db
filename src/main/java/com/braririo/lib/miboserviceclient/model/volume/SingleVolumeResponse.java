/*
 * Maps a response whose "data" key holds a single Volume object rather than a list, alongside the
 * "status" field.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleVolumeResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Volume mVolume;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public Volume getVolume() {
        return mVolume;
    }
}
