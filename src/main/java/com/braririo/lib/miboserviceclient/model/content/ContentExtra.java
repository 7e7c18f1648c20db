/*
 * Holds extra media details for one store item: its own id, a goods id, size, time, episode,
 * priority, timestamps, and two pairs of download URL and metadata strings. BaseContent embeds one
 * under "contentExtra". All fields are ints or strings, so Java serialization of this object
 * succeeds, and the accessors only read or write fields.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtra implements Serializable {

    @SerializedName("miboStoreContentExtraId")
    @Expose
    private int mMiboStoreContentExtraId;

    /**
     * Same key as the miboStoreGoodsId of BaseContent.
     */
    @SerializedName(("miboStoreGoodsId"))
    @Expose
    private int mMiboStoreGoodsId;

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
     * A plain int with no range check; a missing priority reads as 0.
     */
    @SerializedName("priority")
    @Expose
    private int mPriority;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    /**
     * The ori- fields and their plain counterparts are separate keys; setting metadata never
     * touches oriMetadata, and neither string is parsed here.
     */
    @SerializedName("oriDownloadUrl")
    @Expose
    private String mOriDownloadUrl;

    @SerializedName("oriMetadata")
    @Expose
    private String mOriMetadata;

    @SerializedName("metadata")
    @Expose
    private String mMetadata;

    public int getMiboStoreContentExtraId() {
        return mMiboStoreContentExtraId;
    }

    public void setMiboStoreContentExtraId(int miboStoreContentExtraId) {
        mMiboStoreContentExtraId = miboStoreContentExtraId;
    }

    public int getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(int miboStoreGoodsId) {
        mMiboStoreGoodsId = miboStoreGoodsId;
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

    /**
     * The episode setter is named setmEpisode; callers must use that name, since this class has no
     * setEpisode.
     */
    public void setmEpisode(int episode) {
        mEpisode = episode;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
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

    public String getOriDownloadUrl() {
        return mOriDownloadUrl;
    }

    public void setOriDownloadUrl(String oriDownloadUrl) {
        mOriDownloadUrl = oriDownloadUrl;
    }

    public String getOriMetadata() {
        return mOriMetadata;
    }

    public void setOriMetadata(String oriMetadata) {
        mOriMetadata = oriMetadata;
    }

    /**
     * Metadata is held as an opaque string, and any structure inside it is left for callers to
     * read.
     */
    public String getMetadata() {
        return mMetadata;
    }

    public void setMetadata(String metadata) {
        mMetadata = metadata;
    }
}
