/*
 * Holds a category list reply, with Gson reading the "data" array into Category objects and
 * "status" into ResponseStatus.
 */
package com.braririo.lib.miboserviceclient.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class CategoriesResponse {
    @SerializedName("data")
    @Expose
    private List<Category> mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the parsed list field itself, which is null when the reply had no data key.
     */
    public List<Category> getCategories() {
        return mData;
    }
}
