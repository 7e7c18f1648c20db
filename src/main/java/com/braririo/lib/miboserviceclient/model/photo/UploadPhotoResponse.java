/*
 * Parsed reply to a photo upload. It holds the status and a nested data object with the new photo
 * id and the album usage after the upload. The shortcut getters read through mData, and the album
 * ones also through its AlbumStatus. They need "data" and "albumStatus" in the JSON, or they throw
 * NullPointerException.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class UploadPhotoResponse {

    @Expose
    @SerializedName("data")
    private Data mData;
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public Data getData() {
        return mData;
    }

    public String getPhotoId() {
        return mData.getPhotoId();
    }

    /**
     * Reads the field directly rather than through AlbumStatus.getAlbumCapacity; both give the
     * same value.
     */
    public String getAlbumCapacity() {
        return mData.getAlbumStatus().mAlbumCapacity;
    }

    public String getAlbumUsed() {
        return mData.getAlbumStatus().mAlbumUsed;
    }

    /**
     * Private nested type that Gson fills from the "data" object. The outer shortcut getters
     * expose its values.
     */
    private static class Data {

        @Expose
        @SerializedName("photoId")
        String mPhotoId;
        @Expose
        @SerializedName("albumStatus")
        AlbumStatus mAlbumStatus;

        public String getPhotoId() {
            return mPhotoId;
        }

        public AlbumStatus getAlbumStatus() {
            return mAlbumStatus;
        }
    }

    /**
     * Declared separately from the AlbumStatus in PhotoResponse although it maps the same two
     * keys.
     */
    private static class AlbumStatus {

        @Expose
        @SerializedName("albumCapacity")
        String mAlbumCapacity;

        @Expose
        @SerializedName("albumUsed")
        String mAlbumUsed;

        public String getAlbumCapacity() {
            return mAlbumCapacity;
        }

        public String getAlbumUsed() {
            return mAlbumUsed;
        }
    }
}
