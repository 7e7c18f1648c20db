/*
 * Holds only the status of a mission registration reply; Gson skips any other keys, such as data,
 * when parsing.
 */
package com.braririo.lib.miboserviceclient.model.mission;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class MissionRegistrResponse {

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

}
