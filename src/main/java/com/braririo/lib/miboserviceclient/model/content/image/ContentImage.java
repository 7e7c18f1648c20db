/*
 * Holds one image record of a store goods item as Gson reads or writes it, with each field bound
 * to the JSON key in its SerializedName annotation. Because it implements Serializable, it can
 * also be passed on as a Java-serialized object.
 */
package com.braririo.lib.miboserviceclient.model.content.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentImage implements Serializable {
    /**
     * Expose only matters when the Gson instance is built to skip fields without it. The ID fields
     * are primitive ints, so a missing key leaves them at 0, which a caller cannot tell apart from
     * a real ID of 0.
     */
    @Expose
    @SerializedName("miboStoreGoodsImageId")
    private int mMiboStoreGoodsImageId;
    @Expose
    @SerializedName("miboStoreGoodsId")
    private int mMiboStoreGoodsId;
    @Expose
    @SerializedName("imgUrl")
    private String mImgUrl;
    /**
     * Timestamps stay as the raw JSON strings and are never parsed here, and they are null when
     * the key is absent.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public int getMiboStoreGoodsImageId() {
        return mMiboStoreGoodsImageId;
    }

    public void setMiboStoreGoodsImageId(int miboStoreGoodsImageId) {
        this.mMiboStoreGoodsImageId = miboStoreGoodsImageId;
    }

    public int getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(int miboStoreGoodsId) {
        this.mMiboStoreGoodsId = miboStoreGoodsId;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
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

    public void setmUpdatedAt(String updatedAt) {
        this.mUpdatedAt = updatedAt;
    }
}
