/*
 * Represents one volume as the service sends it: ids for the volume, its category and channel,
 * tags, localized text, an image string, size, time, average rating and timestamps, all filled by
 * Gson from JSON. It also defines the status flag constants that VolumesRequest combines into a
 * bitmask and turns into status names and back.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

public class Volume {
    /**
     * Each flag is a distinct single bit (1, 0x10, 0x100, 0x1000, 0x10000), so several can be
     * OR-ed into one int and tested with &; for example DRAFT | PUBLISHED is 17. A new flag must
     * use a bit no other flag uses.
     */
    public static final int FLAG_STATUS_DRAFT = 1;
    public static final int FLAG_STATUS_PUBLISHED = 16;
    public static final int FLAG_STATUS_REVIEW = 256;
    public static final int FLAG_STATUS_UNPUBLISH = 4096;
    public static final int FLAG_STATUS_ALL = 65536;

    /**
     * Ids are primitive long, so a key missing from the JSON leaves 0 rather than null; a missing
     * rating likewise reads as 0.0.
     */
    @Expose
    @SerializedName("volumeId")
    private long mVolumeId;
    @Expose
    @SerializedName("miboCategoryId")
    private long mMiboCategoryId;
    /**
     * The JSON key is "miboChannelId" even though the field and its accessors say channelId.
     */
    @Expose
    @SerializedName("miboChannelId")
    private long mChannelId;
    @Expose
    @SerializedName("tags")
    private String mTags;
    @Expose
    @SerializedName("i18n")
    private I18N mI18N;
    @Expose
    @SerializedName("image")
    private String mImage;
    @Expose
    @SerializedName("size")
    private String mSize;
    @Expose
    @SerializedName("time")
    private String mTime;
    @Expose
    @SerializedName("avgRatings")
    private float mAvgRatings;
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public long getVolumeId() {
        return mVolumeId;
    }

    public void setVolumeId(long volumeId) {
        mVolumeId = volumeId;
    }

    public long getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(long miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public void setChannelId(long channelId) {
        mChannelId = channelId;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public I18N getI18N() {
        return mI18N;
    }

    public void setI18N(I18N i18N) {
        mI18N = i18N;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public float getAvgRatings() {
        return mAvgRatings;
    }

    public void setAvgRatings(float avgRatings) {
        mAvgRatings = avgRatings;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }
}
