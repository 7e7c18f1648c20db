/*
 * Gson model for a favorite given as a content id, category id and channel id. Compared with
 * ContentFavorite, it carries a channel id instead of a creation time, and all three ids are
 * primitive ints that default to 0.
 */
package com.braririo.lib.miboserviceclient.model.content.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExternalContentFavorite {
    @Expose
    @SerializedName("contentId")
    private int mContentId;

    @Expose
    @SerializedName("miboCategoryId")
    private int mCategoryId;

    /**
     * Serialized as "channelId"; this is the field ContentFavorite does not have.
     */
    @Expose
    @SerializedName("channelId")
    private int mChannelId;

    public int getContentId() {
        return mContentId;
    }

    public void setContentId(int contentId) {
        mContentId = contentId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }
}
