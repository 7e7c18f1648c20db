/*
 * Decodes a reply pairing a status with a data array of PetCompound entries. getPetCompounds
 * returns that array, under a name that differs from the data key.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetCompoundsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<PetCompound> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<PetCompound> getPetCompounds() {
        return mData;
    }
}
