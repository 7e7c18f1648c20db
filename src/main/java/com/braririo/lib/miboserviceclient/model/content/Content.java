/*
 * Describes a content entry as Gson reads it: ids, localized text, an image, size, time, episode
 * number, average rating and timestamps. It also defines bit flags for filtering by publish
 * status. The accessors only read or write fields, and the flags are constants not tied to any
 * field here.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

public class Content {
    /**
     * Each flag is one distinct bit, so flags combine with OR and are tested with AND. For
     * example, PUBLISHED | DRAFT is 0x0011, and 0x0011 & FLAG_STATUS_REVIEW is 0. FLAG_STATUS_ALL
     * is its own bit, 0x10000, not the OR of the other four, which would be 0x1111.
     */
    public static final int FLAG_STATUS_ALL = 0x10000;
    public static final int FLAG_STATUS_REVIEW = 0x0100;
    public static final int FLAG_STATUS_UNPUBLISH = 0x1000;
    public static final int FLAG_STATUS_PUBLISHED = 0x0010;
    public static final int FLAG_STATUS_DRAFT = 0x0001;

    @SerializedName("contentId")
    @Expose
    private int mContentId;

    @SerializedName("miboCategoryId")
    @Expose
    private int mMiboCategoryId;

    @SerializedName("volumeId")
    @Expose
    private int mVolumeId;

    @SerializedName("i18n")
    @Expose
    private I18N mI18N;

    @SerializedName(("image"))
    @Expose
    private String mImage;

    /**
     * Size and time are kept as the server's strings, with no unit parsing.
     */
    @SerializedName("size")
    @Expose
    private String mSize;

    @SerializedName("time")
    @Expose
    private String mTime;

    @SerializedName("episode")
    @Expose
    private int mEpisode;

    /**
     * A float, so a missing avgRatings reads as 0.0, the same as a real zero rating.
     */
    @SerializedName("avgRatings")
    @Expose
    private float mAvgRatings;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    public int getContentId() {
        return mContentId;
    }

    public void setContentId(int contentId) {
        mContentId = contentId;
    }

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public int getVolumeId() {
        return mVolumeId;
    }

    public void setVolumeId(int volumeId) {
        mVolumeId = volumeId;
    }

    /**
     * Named getI18N, while the other models use getI18n; both read the JSON "i18n" key.
     */
    public I18N getI18N() {
        return mI18N;
    }

    public void setI18N(I18N i18n) {
        mI18N = i18n;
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

    public int getEpisode() {
        return mEpisode;
    }

    public void setEpisode(int episode) {
        mEpisode = episode;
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
