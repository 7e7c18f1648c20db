/*
 * Collects the paging, sorting and language options for a news query. The defaults are 20 items,
 * page 1, zh-CN, and a descending sort on order and then date time.
 */
package com.braririo.lib.miboserviceclient.model.news;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.NewsField;

public class NewsRequest {
    private Sort.Statement<NewsField> mSortStatement = getDefaultSortStatement();
    private int mLimit = 20;
    private int mPagination = 1;
    private String mLangCode = "zh-CN";

    public static Sort.Statement<NewsField> getDefaultSortStatement() {
        return Sort.with(NewsField.class).descBy(NewsField.ORDER, NewsField.DATE_TIME);
    }

    public Sort.Statement<NewsField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<NewsField> sortStatement) {
        mSortStatement = sortStatement;
    }

    public int getLimit() {
        return mLimit;
    }

    /**
     * Clamps the page size to the range 1..300: 0 becomes 1, 500 becomes 300, and 50 stays 50.
     */
    public void setLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        } else if (limit > 300) {
            limit = 300;
        }
        mLimit = limit;
    }

    public int getPagination() {
        return mPagination;
    }

    /**
     * Pages start at 1. Any value below that, such as 0 or -3, is raised to 1, and there is no
     * upper bound.
     */
    public void setPagination(int pagination) {
        if (pagination < 1) {
            pagination = 1;
        }
        mPagination = pagination;
    }

    public String getLangCode() {
        return this.mLangCode;
    }

    /**
     * Stored as given with no check, so null or an empty code replaces the zh-CN default.
     */
    public void setLangCode(String code) {
        this.mLangCode = code;
    }
}
