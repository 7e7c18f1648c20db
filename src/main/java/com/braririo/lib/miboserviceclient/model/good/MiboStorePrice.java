/*
 * Gson model of one price record. It holds three numeric ids, a currency, the price as text, a
 * creator, a version and two timestamps. It is Serializable so it can be carried inside a
 * serialized Good's price list.
 */
package com.braririo.lib.miboserviceclient.model.good;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiboStorePrice implements Serializable {

    /**
     * The ids are boxed Longs, so a missing key leaves null rather than 0. Unboxing one into a
     * long then throws NullPointerException.
     */
    @Expose
    @SerializedName("miboStorePriceId")
    private Long mMiboStorePriceId;

    @Expose
    @SerializedName("miboStoreGoodsId")
    private Long mMiboStoreGoodsId;

    /**
     * The currency is free text, and no code list is checked here.
     */
    @Expose
    @SerializedName("currency")
    private String mCurrency;

    /**
     * The price is kept as a String, so Gson does no numeric conversion. Code that does arithmetic
     * must parse it and handle bad text.
     */
    @Expose
    @SerializedName("price")
    private String mPrice;

    @Expose
    @SerializedName("creator")
    private String mCreator;

    /**
     * The version is stored as text, so it compares as a string rather than a number.
     */
    @Expose
    @SerializedName("version")
    private String mVersion;

    /**
     * Boxed like the other ids, so it is null when the JSON omits the key.
     */
    @Expose
    @SerializedName("miboStoreMarketId")
    private Long mMiboStoreMarketId;

    /**
     * Both timestamps are plain strings, copied without parsing or format checks.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;

    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public Long getMiboStorePriceId() {
        return mMiboStorePriceId;
    }

    public void setMiboStorePriceId(Long miboStorePriceId) {
        mMiboStorePriceId = miboStorePriceId;
    }

    public Long getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(Long miboStoreGoodsId) {
        mMiboStoreGoodsId = miboStoreGoodsId;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    /**
     * Setters assign whatever is passed, nulls included, and Gson omits those null fields when it
     * writes the object.
     */
    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public Long getMiboStoreMarketId() {
        return mMiboStoreMarketId;
    }

    public void setMiboStoreMarketId(Long miboStoreMarketId) {
        mMiboStoreMarketId = miboStoreMarketId;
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
