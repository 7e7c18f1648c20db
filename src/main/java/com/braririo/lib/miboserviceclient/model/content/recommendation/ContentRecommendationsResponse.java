/*
 * Wraps the status and the data list of ContentRecommendation entries that Gson reads. It has no
 * setters, and getContentRecommandations returns the held list, which is null when data is absent.
 */
package com.braririo.lib.miboserviceclient.model.content.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class ContentRecommendationsResponse {

    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<ContentRecommendation> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<ContentRecommendation> getContentRecommandations() {
        return mData;
    }

}
