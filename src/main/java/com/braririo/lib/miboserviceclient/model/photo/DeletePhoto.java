/*
 * Request body that lists photo ids under the JSON key "ids" for a delete call.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeletePhoto {

    @Expose
    @SerializedName("ids")
    private List<String> mIds = null;

    public List<String> getIds() {
        return mIds;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list change what gets
     * serialized.
     */
    public void setIds(List<String> ids) {
        this.mIds = ids;
    }
}
