/*
 * Parsed reply of a photo listing. It pairs the status with a nested data object that holds the
 * photo page, the query result and the album usage. Each getter except getmStatus reads through
 * mData, and the album getters also read through mAlbumStatus. They need "data", and for album
 * values "albumStatus", to be present, or dereferencing null throws NullPointerException.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class PhotoResponse {

    @Expose
    @SerializedName("data")
    private Data mData;
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getmStatus() {
        return this.mStatus;
    }

    public QueryResult getQueryResult() {
        return mData.mQueryResult;
    }

    public List<Photo> getPhotos() {
        return mData.mPayload;
    }

    /**
     * Capacity and usage come back as the strings the JSON held. No numeric conversion happens
     * here.
     */
    public String getAlbumCapacity() {
        return mData.mAlbumStatus.mAlbumCapacity;
    }

    public String getAlbumUsed() {
        return mData.mAlbumStatus.mAlbumUsed;
    }

    /**
     * Gson fills this private nested type by reflection, so it needs no public accessors.
     */
    private static class AlbumStatus {

        @Expose
        @SerializedName("albumCapacity")
        String mAlbumCapacity;

        @Expose
        @SerializedName("albumUsed")
        String mAlbumUsed;
    }

    static class Data {

        @Expose
        @SerializedName("payload")
        List<Photo> mPayload;
        @Expose
        @SerializedName("query")
        QueryResult mQueryResult;
        @Expose
        @SerializedName("albumStatus")
        AlbumStatus mAlbumStatus;
    }
}
