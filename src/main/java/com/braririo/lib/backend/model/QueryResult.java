/*
 * Holds the paging position that Gson reads from the response.
 */
package com.braririo.lib.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "query" object of a paged backend response.
 */
public class QueryResult {
    /**
     * A field missing from the JSON keeps 0.
     */
    @Expose
    @SerializedName("currentPage")
    private int mCurrentPage;
    @Expose
    @SerializedName("totalPages")
    private int mTotalPages;

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getTotalPages() {
        return mTotalPages;
    }
}
