/*
 * Decodes a reply whose data field holds a single News object rather than a list, next to the
 * usual status.
 */
package com.braririo.lib.miboserviceclient.model.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleNewsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private News mNews;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public News getNews() {
        return mNews;
    }
}
