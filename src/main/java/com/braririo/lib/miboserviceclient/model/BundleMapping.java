/*
 * Holds one JSON record pairing a miboStoreGoodsId with a targetGoodsId, plus creation and update
 * timestamps, which Gson fills through the field annotations. Every field is an int or a String,
 * so an instance goes through Java serialization whole, and each getter or setter reads or writes
 * a single field.
 */
package com.braririo.lib.miboserviceclient.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BundleMapping implements Serializable {
    /**
     * A key missing from the JSON leaves this at the int default 0, so a missing id reads the same
     * as id 0.
     */
    @SerializedName("miboStoreGoodsId")
    @Expose
    private int mMiboStoreGoodsId;

    @SerializedName("targetGoodsId")
    @Expose
    private int mTargetGoodsId;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    public int getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(int miboStoreGoodsId) {
        mMiboStoreGoodsId = miboStoreGoodsId;
    }

    public int getTargetGoodsId() {
        return mTargetGoodsId;
    }

    public void setTargetGoodsId(int targetGoodsId) {
        mTargetGoodsId = targetGoodsId;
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
