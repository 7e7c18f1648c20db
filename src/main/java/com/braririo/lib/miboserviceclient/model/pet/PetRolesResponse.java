/*
 * Wraps the role list response: Gson sets a ResponseStatus from status and the roles from data,
 * which getPetRoles returns as is, null if data was absent.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PetRolesResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<PetRole> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<PetRole> getPetRoles() {
        return mData;
    }

}
