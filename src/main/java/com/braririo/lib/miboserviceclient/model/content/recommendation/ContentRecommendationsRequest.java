/*
 * Collects the category ID, channel ID and language code for asking for content recommendations.
 * The IDs are Integer, so they stay null until set, and the language code starts as "zh-CN" until
 * setLangCode replaces it.
 */
package com.braririo.lib.miboserviceclient.model.content.recommendation;

public class ContentRecommendationsRequest {

    private Integer mCategoryId;
    private Integer mChannelId;
    private String mLangCode = "zh-CN";

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.mCategoryId = categoryId;
    }

    public Integer getChannelId() {
        return mChannelId;
    }

    public void setChannelId(Integer channelId) {
        this.mChannelId = channelId;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public void setLangCode(String langCode) {
        this.mLangCode = langCode;
    }

}
