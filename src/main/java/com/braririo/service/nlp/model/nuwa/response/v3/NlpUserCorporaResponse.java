/*
 * Gson mapping of a user-corpora reply: corpus_ids as a single string, a list of query strings,
 * and a list of Response entries, each pairing a data_type string with a value string. corpus_ids
 * and module have no getters. query may start as an empty list, while getResponses returns null
 * when the key is absent.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NlpUserCorporaResponse {

    @SerializedName("corpus_ids")
    private String corpus_ids;

    @SerializedName("query")
    private List<String> query = new ArrayList<>();

    @SerializedName("responses")
    private List<Response> responses = null;

    @SerializedName("module")
    private String module;

    public List<Response> getResponses () {
        return responses;
    }

    public void setQuery(List<String> query) {
        this.query = query;
    }

    public List<String> getQuery() {
        return query;
    }

    public static class Response {

        @SerializedName("data_type")
        private String data_type;

        @SerializedName("value")
        private String value;

        public String getData_type() {
            return data_type;
        }

        public String getValue() {
            return value;
        }

        /**
         * The explicit no-arg constructor gives Gson one to call when building entries.
         */
        public Response() {

        }
    }

}
