/*
 * Collects the filters, sort order and paging of a photo list query, and a caller reads them back
 * through the getters. A null field means that filter or paging value is unset.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.PhotoField;

/**
 * Query of the photo list. Unset filters are left out of the request.
 */
public class PhotosRequest {
    private String mType;
    private String mSource;
    private String mStatus;
    private String mTags;
    private String mBeginDate;
    private String mEndDate;
    /**
     * Defaults to newest first, ordering descending by update time, so a request without
     * setSortStatement() still has an order.
     */
    private Sort.Statement<PhotoField> mSortStatement = Sort.with(PhotoField.class).descBy(PhotoField.UPDATE_TIME);
    /**
     * Integer rather than int, so an unset limit stays null and can be told apart from 0.
     */
    private Integer mLimit;
    private Integer mPagination;

    public String getType() {
        return mType;
    }

    public String getSource() {
        return mSource;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getTags() {
        return mTags;
    }

    public String getBeginDate() {
        return mBeginDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public Sort.Statement<PhotoField> getSortStatement() {
        return mSortStatement;
    }

    /**
     * Passing null removes the default sort.
     */
    public void setSortStatement(Sort.Statement<PhotoField> sortStatement) {
        mSortStatement = sortStatement;
    }

    public Integer getLimit() {
        return mLimit;
    }

    /**
     * Takes an int, so once set, the limit cannot be put back to null through this setter.
     */
    public void setLimit(int limit) {
        mLimit = limit;
    }

    public Integer getPagination() {
        return mPagination;
    }

    public void setPagination(int pagination) {
        mPagination = pagination;
    }
}
