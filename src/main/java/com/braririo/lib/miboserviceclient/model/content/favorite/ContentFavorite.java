/*
 * Gson model for one favorited content entry. It holds the content id, the category id (serialized
 * as miboCategoryId) and a creation time kept as a raw string. No date parsing happens here.
 */
package com.braririo.lib.miboserviceclient.model.content.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentFavorite {

    @Expose
    @SerializedName("contentId")
    private int mContentId;
    @Expose
    @SerializedName("miboCategoryId")
    private int mCategoryId;
    /**
     * Kept as the string sent in JSON; any conversion to a date is left to the caller.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;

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

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }
}
