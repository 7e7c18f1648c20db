/*
 * Holds the query parameters for fetching items of one category: the category id, a sort statement
 * over ItemField, a page size and a page number, each with a getter and setter.
 */
package com.braririo.lib.miboserviceclient.model.item;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.ItemField;

public class ItemsRequest {

    private int mMiboCategoryId;
    /**
     * Each instance gets its statement from getDefaultSortStatement, and field initializers run
     * before either constructor body, so both constructors keep this default sort.
     */
    private Sort.Statement<ItemField> mSortStatement = getDefaultSortStatement();
    /**
     * Example: new ItemsRequest(5) yields category 5, limit 20, page 1, sorted ascending by
     * MIBO_CATEGORY; the three-argument constructor replaces only limit and page.
     */
    private int mLimit = 20;
    private int mPagination = 1;

    public ItemsRequest(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public ItemsRequest(int miboCategoryId, int limit, int pagination) {
        mMiboCategoryId = miboCategoryId;
        mLimit = limit;
        mPagination = pagination;
    }

    public static Sort.Statement<ItemField> getDefaultSortStatement() {
        return Sort.with(ItemField.class).ascBy(ItemField.MIBO_CATEGORY);
    }

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public Sort.Statement<ItemField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<ItemField> sortStatement) {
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
}
