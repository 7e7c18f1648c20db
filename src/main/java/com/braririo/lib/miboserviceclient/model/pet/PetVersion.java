/*
 * Holds one entry of a pet version list as Gson fills it from JSON. Each field is set from the key
 * in its SerializedName. The getters only return what was parsed, so a key missing from the
 * payload leaves its getter returning null.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetVersion {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("versionId")
    private String versionId;

    @Expose
    @SerializedName("version")
    private String version;

    /**
     * updatedAt stays the raw JSON string and is not parsed into a date here.
     */
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;

    public String getType() {
        return type;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

}
