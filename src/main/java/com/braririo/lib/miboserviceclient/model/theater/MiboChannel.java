/*
 * Holds one channel record that Gson maps from keys such as miboChannelId, i18n and imageUrl, with
 * getters and setters that store and return values unchanged. It is the element type of the
 * Channels list in TheaterInfoResponse's payload.
 */
package com.braririo.lib.miboserviceclient.model.theater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

import java.io.Serializable;

public class MiboChannel implements Serializable {

    @Expose
    @SerializedName("miboChannelId")
    private int mMiboChannelId;
    @Expose
    @SerializedName("i18n")
    private I18N mI18n;
    @Expose
    @SerializedName("imageUrl")
    private String mImageUrl;
    /**
     * The timestamps stay as raw strings, with no date parsing.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public int getMiboChannelId() {
        return mMiboChannelId;
    }

    /**
     * The parameter has a different name from the field, but its value goes straight into
     * mMiboChannelId.
     */
    public void setMiboChannelId(int miboStoreChannelId) {
        this.mMiboChannelId = miboStoreChannelId;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        this.mI18n = i18n;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.mUpdatedAt = updatedAt;
    }
}
