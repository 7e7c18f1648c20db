/*
 * Links one store market to one goods item by their two integer IDs and records when the link was
 * created and updated. Market holds an instance of it under its miboStoreGoodsMarketMapping key.
 */
package com.braririo.lib.miboserviceclient.model.content.market;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarketMapping implements Serializable {
    /**
     * Both IDs are primitive ints, so a missing key leaves them at 0, and callers cannot tell that
     * from a real ID of 0.
     */
    @Expose
    @SerializedName("miboStoreMarketId")
    private int mMiboStoreMarketId;
    @Expose
    @SerializedName("miboStoreGoodsId")
    private int mMiboStoreGoodsId;
    /**
     * Timestamps are kept as unparsed strings and are null when absent.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public int getMiboStoreMarketId() {
        return mMiboStoreMarketId;
    }

    public void setMiboStoreMarketId(int mMiboStoreMarketId) {
        this.mMiboStoreMarketId = mMiboStoreMarketId;
    }

    public int getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(int mMiboStoreGoodsId) {
        this.mMiboStoreGoodsId = mMiboStoreGoodsId;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

}
