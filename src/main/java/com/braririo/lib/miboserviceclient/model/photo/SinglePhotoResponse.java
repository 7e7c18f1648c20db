/*
 * Reply that carries one Photo directly under "data", next to the status. Both getters return the
 * parsed values unchanged.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SinglePhotoResponse {

    @Expose
    @SerializedName("data")
    private Photo mPhoto;
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return this.mStatus;
    }

    public Photo getPhoto() {
        return mPhoto;
    }
}
