/*
 * Gson request body for listing content favorites, with category, volume and channel ids, a sort,
 * a page size and a page number. Sort, limit and page have defaults, while the three ids are
 * primitive ints and start at 0 unless set. All six fields are @Expose-annotated, so they are all
 * serialized under their "miboCategoryId", "volumeId", "channelId", "sort", "limit" and "page"
 * names.
 */
package com.braririo.lib.miboserviceclient.model.content.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.ContentFavoriteField;

public class ContentFavoritesRequest {

    @Expose
    @SerializedName("miboCategoryId")
    private int mMiboCategoryId;
    @Expose
    @SerializedName("volumeId")
    private int mVolumeId;
    @Expose
    @SerializedName("channelId")
    private int mChannelId;
    /**
     * Each instance starts with the sort from its own call to getDefaultSortStatement.
     */
    @Expose
    @SerializedName("sort")
    private Sort.Statement<ContentFavoriteField> mSortStatement = getDefaultSortStatement();
    /**
     * Defaults to 200 entries per page, starting at page 1.
     */
    @Expose
    @SerializedName("limit")
    private int mLimit = 200;
    @Expose
    @SerializedName("page")
    private int mPagination = 1;

    /**
     * Sorts descending by category first, then by date-time, which puts the latest favorites first
     * within each category.
     */
    public static Sort.Statement<ContentFavoriteField> getDefaultSortStatement() {
        return Sort.with(ContentFavoriteField.class).descBy(ContentFavoriteField.MIBO_CATEGORY,
                ContentFavoriteField.DATE_TIME);
    }

    public Sort.Statement<ContentFavoriteField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<ContentFavoriteField> sortStatement) {
        mSortStatement = sortStatement;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public int getPagination() {
        return mPagination;
    }

    public void setPagination(int pagination) {
        mPagination = pagination;
    }

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public int getVolumeId() {
        return mVolumeId;
    }

    public void setVolumeId(int volumeId) {
        mVolumeId = volumeId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }
}
