/*
 * Holds the sort order, page size and page number for a document listing. New requests sort
 * descending by ORDER and then DATE_TIME, take 20 items and start at page 1. None of the fields
 * carry Gson annotations.
 */
package com.braririo.lib.miboserviceclient.model.doc;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.DocField;

public class DocsRequest {
    /**
     * The initializer calls the static factory, so each request gets its own freshly built
     * statement.
     */
    private Sort.Statement<DocField> mSortStatement = getDefaultSortStatement();
    private int mLimit = 20;
    private int mPagination = 1;

    public DocsRequest() {
    }

    /**
     * Builds a new statement on every call, using the two fields as a tie-break chain. Rows with
     * equal ORDER fall back to DATE_TIME.
     */
    public static Sort.Statement<DocField> getDefaultSortStatement() {
        return Sort.with(DocField.class).descBy(DocField.ORDER, DocField.DATE_TIME);
    }

    public Sort.Statement<DocField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<DocField> list) {
        mSortStatement = list;
    }

    public int getLimit() {
        return mLimit;
    }

    /**
     * Neither setter checks its range, so zero or negative values are passed through as given.
     */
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
