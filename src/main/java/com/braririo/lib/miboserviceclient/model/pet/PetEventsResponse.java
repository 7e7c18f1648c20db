/*
 * Gson target for an events reply in which "data" is a bare list of PetEvent, with no query or
 * paging wrapper. Each getter returns the parsed field, or null when it was absent.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetEventsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private List<PetEvent> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<PetEvent> getPetEvents(){
        return mData;
    }
}
