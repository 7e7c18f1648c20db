/*
 * Describes a store market by its ID and name, together with the single goods-to-market link
 * nested under the JSON key miboStoreGoodsMarketMapping. Gson fills each field from its
 * SerializedName key.
 */
package com.braririo.lib.miboserviceclient.model.content.market;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Market implements Serializable {
    @Expose
    @SerializedName("miboStoreMarketId")
    private int mMiboStoreMarketId;
    @Expose
    @SerializedName("name")
    private String mName;
    /**
     * The field holds one MarketMapping object, not a list, so the JSON value under this key must
     * be an object, and the field is null when the key is missing. Java-serializing a Market also
     * serializes this link, which works because MarketMapping is Serializable.
     */
    @Expose
    @SerializedName("miboStoreGoodsMarketMapping")
    private MarketMapping mMarketMapping;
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

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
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

    public void setmUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    public MarketMapping getMarketMapping() {
        return mMarketMapping;
    }

    public void setMarketMapping(MarketMapping mappings) {
        this.mMarketMapping = mappings;
    }

}
