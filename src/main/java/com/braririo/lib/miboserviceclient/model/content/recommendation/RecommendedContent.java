/*
 * Extends BaseContent with the recommend mapping, category, channel and timestamps that each
 * payload entry of RecommendationsResponse.Data carries. Gson fills these fields from their
 * SerializedName keys, along with the fields declared in BaseContent. Because it is Serializable,
 * Java-serializing it needs Category, Channel and Recommend to be serializable as well, and
 * Recommend is.
 */
package com.braririo.lib.miboserviceclient.model.content.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.miboserviceclient.model.category.Category;
import com.braririo.lib.miboserviceclient.model.channel.Channel;
import com.braririo.lib.miboserviceclient.model.content.BaseContent;

import java.io.Serializable;

public class RecommendedContent extends BaseContent implements Serializable {

    /**
     * This field links the content to a store goods ID through Recommend and is null when the
     * entry has no recommend key.
     */
    @Expose
    @SerializedName("recommend")
    private Recommend mRecommend;
    @Expose
    @SerializedName("category")
    private Category mCategory;
    /**
     * These timestamps belong to this entry and are kept as unparsed strings, apart from those
     * held inside Recommend.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;
    @Expose
    @SerializedName("channel")
    private Channel mChannel;

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        this.mCategory = category;
    }

    public Recommend getRecommend() {
        return mRecommend;
    }

    public void setRecommend(Recommend recommend) {
        this.mRecommend = recommend;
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

    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

}
