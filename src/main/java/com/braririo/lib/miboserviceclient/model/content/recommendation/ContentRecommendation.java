/*
 * Holds one recommended content entry from the data list of ContentRecommendationsResponse. It
 * ties a content ID to a category and a channel and carries display data such as the image,
 * episode, localized text, volume, size and time. Gson binds each field to its SerializedName key,
 * so a missing key leaves an int field at 0 and a String or object field null. Since it is
 * Serializable, Java-serializing it also requires the held I18N value to be serializable.
 */
package com.braririo.lib.miboserviceclient.model.content.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

import java.io.Serializable;

public class ContentRecommendation implements Serializable {
    @Expose
    @SerializedName("contentId")
    private int mContentId;
    @Expose
    @SerializedName("miboCategoryId")
    private int mMiboCategoryId;
    @Expose
    @SerializedName("miboChannelId")
    private int mMiboChannelId;
    /**
     * The order is held as a String, so sorting on it compares text unless the caller parses it
     * first; for example "10" sorts before "2".
     */
    @Expose
    @SerializedName("order")
    private String mOrder;
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("image")
    private String mImage;
    @Expose
    @SerializedName("episode")
    private int mEpisode;
    /**
     * The entry's localized values come as an I18N object, which is null when the JSON has no i18n
     * key.
     */
    @Expose
    @SerializedName("i18n")
    private I18N mI18n;
    @Expose
    @SerializedName("volumeId")
    private int mVolumeId;
    /**
     * Size and time arrive as strings and are passed through without parsing.
     */
    @Expose
    @SerializedName("size")
    private String mSize;
    @Expose
    @SerializedName("time")
    private String mTime;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public int getContentId() {
        return mContentId;
    }

    /**
     * The parameter is named miboContentId, but the value is stored in the field bound to the
     * contentId key.
     */
    public void setContentId(int miboContentId) {
        this.mContentId = miboContentId;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public int getEpisode() {
        return mEpisode;
    }

    public void setEpisode(int episode) {
        this.mEpisode = episode;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        this.mI18n = i18n;
    }

    public int getVolumeId() {
        return mVolumeId;
    }

    public void setVolumeId(int volumeId) {
        this.mVolumeId = volumeId;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    /**
     * The category and channel IDs map to the miboCategoryId and miboChannelId keys, not to the
     * field names.
     */
    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        this.mMiboCategoryId = miboCategoryId;
    }

    public int getMiboChannelId() {
        return mMiboChannelId;
    }

    public void setMiboChannelId(int miboChannelId) {
        this.mMiboChannelId = miboChannelId;
    }
}
