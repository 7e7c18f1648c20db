/*
 * Decodes a reply pairing a status with a data array of PetAchievement entries. getData returns
 * that list as decoded, or null when the reply had no data key.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetAchievementsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<PetAchievement> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<PetAchievement> getData() {
        return mData;
    }
}
