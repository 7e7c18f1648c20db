/*
 * Top-level reply for a pet version query. Gson reads "status" into a ResponseStatus and "data"
 * into a list of PetVersion entries.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetVersionsResponse {

    @Expose
    @SerializedName("status")
    private
    ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private List<PetVersion> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the parsed list itself, not a copy, so it is null when the reply has no "data" key.
     */
    public List<PetVersion> getAllDataVersion() {
        return mData;
    }
}
