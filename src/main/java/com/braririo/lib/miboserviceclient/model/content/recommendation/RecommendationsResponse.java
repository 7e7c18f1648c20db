/*
 * Reads a recommendation result made of a status and a data object, whose query part is a
 * QueryResult and whose payload is a list of RecommendedContent. Gson maps data to the inner Data
 * class, so a caller reaches the list through getData().getRecommendations(). Either step can
 * return null if its key was absent.
 */
package com.braririo.lib.miboserviceclient.model.content.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class RecommendationsResponse {

    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;


    public ResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ResponseStatus status) {
        this.mStatus = status;
    }

    public Data getData() {
        return mData;
    }

    public void setmData(Data data) {
        this.mData = data;
    }

    /**
     * Data is a non-static inner class, so building one in code needs an enclosing instance, as in
     * response.new Data().
     */
    public class Data {

        @Expose
        @SerializedName("query")
        private QueryResult mQuery;
        /**
         * The JSON key payload holds the list, and the field is null when that key is missing.
         */
        @Expose
        @SerializedName("payload")
        private List<RecommendedContent> mRecommendations;

        public QueryResult getQuery() {
            return mQuery;
        }

        public void setQuery(QueryResult query) {
            this.mQuery = query;
        }

        public List<RecommendedContent> getRecommendations() {
            return mRecommendations;
        }

        public void setRecommendations(List<RecommendedContent> recommendations) {
            this.mRecommendations = recommendations;
        }

    }

}
