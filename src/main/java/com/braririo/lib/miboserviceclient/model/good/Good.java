/*
 * Gson model of a store good layered on BaseContent. It adds timestamps, decorations, a category,
 * a channel, a bundle mapping and price records. The bundle, category and channel lists each hold
 * further Good objects, so one deserialized Good can hold a tree as deep as the JSON nests.
 */
package com.braririo.lib.miboserviceclient.model.good;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.miboserviceclient.model.BundleMapping;
import com.braririo.lib.miboserviceclient.model.Decoration;
import com.braririo.lib.miboserviceclient.model.category.Category;
import com.braririo.lib.miboserviceclient.model.channel.Channel;
import com.braririo.lib.miboserviceclient.model.content.BaseContent;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Good requires every non-null object it references, list elements
 * included, to be Serializable as well. MiboStorePrice meets this.
 */
public class Good extends BaseContent implements Serializable {
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;

    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    /**
     * JSON keys are matched case-sensitively. This key and "BundleGoods" must arrive capitalized
     * exactly as written, or the fields stay null.
     */
    @Expose
    @SerializedName("Decorations")
    private List<Decoration> mDecorations;

    @Expose
    @SerializedName("category")
    private Category mCategory;

    /**
     * The Java name differs from the JSON key "miboStoreGoodsBundleMapping". Only the
     * SerializedName connects them.
     */
    @Expose
    @SerializedName("miboStoreGoodsBundleMapping")
    private BundleMapping mBundleMapping;

    /**
     * Holds nested Good objects of this same class. Each one can carry its own lists, so walking
     * them recursively must handle nulls at every level.
     */
    @Expose
    @SerializedName("BundleGoods")
    private List<Good> mBundleGoods;

    @Expose
    @SerializedName("categoryGoods")
    private List<Good> mCategoryGoods;

    @Expose
    @SerializedName("channel")
    private Channel mChannel;

    @Expose
    @SerializedName("channelGoods")
    private List<Good> mChannelGoods;

    /**
     * Each price record is a separate MiboStorePrice, so one good can hold several entries.
     */
    @Expose
    @SerializedName("miboStorePrices")
    private List<MiboStorePrice> mMiboStorePrices;

    public List<MiboStorePrice> getMiboStorePrices() {
        return mMiboStorePrices;
    }

    public void setMiboStorePrices(List<MiboStorePrice> miboStorePrices) {
        mMiboStorePrices = miboStorePrices;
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

    public List<Decoration> getDecorations() {
        return mDecorations;
    }

    public void setDecorations(List<Decoration> decorations) {
        mDecorations = decorations;
    }

    public BundleMapping getBundleMapping() {
        return mBundleMapping;
    }

    public void setBundleMapping(BundleMapping bundleMapping) {
        mBundleMapping = bundleMapping;
    }

    public List<Good> getBundleGoods() {
        return mBundleGoods;
    }

    public void setBundleGoods(List<Good> bundleGoods) {
        mBundleGoods = bundleGoods;
    }

    public List<Good> getCategoryGoods() {
        return mCategoryGoods;
    }

    public void setCategoryGoods(List<Good> categoryGoods) {
        mCategoryGoods = categoryGoods;
    }

    public List<Good> getChannelGoods() {
        return mChannelGoods;
    }

    public void setChannelGoods(List<Good> channelGoods) {
        mChannelGoods = channelGoods;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }
}
