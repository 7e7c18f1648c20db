/*
 * Wraps a Gson-decoded reply whose "status" object is kept as a ResponseStatus and whose "data"
 * array holds the missions.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetMissionsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private List<PetMission> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the decoded "data" list itself, which is null when the reply had no "data" key.
     */
    public List<PetMission> getPetMissions() {
        return mData;
    }
}
