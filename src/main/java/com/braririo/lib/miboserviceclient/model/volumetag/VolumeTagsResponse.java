package com.braririo.lib.miboserviceclient.model.volumetag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

/**
 * Reply of the volume tag list; only its status is read.
 */
public class VolumeTagsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }
}
