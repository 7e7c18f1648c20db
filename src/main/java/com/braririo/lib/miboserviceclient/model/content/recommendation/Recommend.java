/*
 * Records one recommend mapping, with its own mapping ID, that points at a store goods item, along
 * with its creation and update timestamps. RecommendedContent holds it under the recommend key,
 * and Gson fills it from the SerializedName keys.
 */
package com.braririo.lib.miboserviceclient.model.content.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recommend implements Serializable {

    /**
     * Both IDs are primitive ints, so a missing key reads as 0 instead of null.
     */
    @Expose
    @SerializedName("miboStoreRecommendMappingId")
    private int mMiboStoreRecommendMappingId;
    @Expose
    @SerializedName("miboStoreGoodsId")
    private int mMiboStoreGoodsId;
    /**
     * Timestamps stay raw strings and are null when missing.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public int getMiboStoreRecommendMappingId() {
        return mMiboStoreRecommendMappingId;
    }

    public void setMiboStoreRecommendMappingId(int miboStoreRecommendMappingId) {
        this.mMiboStoreRecommendMappingId = miboStoreRecommendMappingId;
    }

    public int getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(int miboStoreGoodsId) {
        this.mMiboStoreGoodsId = miboStoreGoodsId;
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
