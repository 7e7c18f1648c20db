/*
 * Decodes a news list reply. The status sits at the top, and in the data object the query part
 * becomes a QueryResult and the payload becomes the list of News.
 */
package com.braririo.lib.miboserviceclient.model.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class NewsResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * This method and getNews both read through mData, so they need the reply to have carried a
     * data object.
     */
    public QueryResult getQueryResult() {
        return mData.mQueryResult;
    }

    public List<News> getNews() {
        return mData.mNewsList;
    }

    public static class Data {
        @Expose
        @SerializedName("query")
        private QueryResult mQueryResult;

        @Expose
        @SerializedName("payload")
        private List<News> mNewsList;
    }
}
