/*
 * Gson model for a favorites reply, with a status and a "data" object whose "contents" list holds
 * ContentFavorite entries.
 */
package com.braririo.lib.miboserviceclient.model.content.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class ContentFavoritesResponse {

    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Reads through mData, so a reply without "data" makes this throw a NullPointerException.
     */
    public List<ContentFavorite> getContentFavorites() {
        return mData.mContentFavorites;
    }

    public static class Data {
        @Expose
        @SerializedName("contents")
        private List<ContentFavorite> mContentFavorites;
    }
}
