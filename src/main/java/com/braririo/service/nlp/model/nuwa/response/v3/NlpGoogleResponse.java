/*
 * Gson mapping of a reply with query, text and module strings. module has no getter and is
 * reachable only through toString, which prints all three on separate lines.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.annotations.SerializedName;

public class NlpGoogleResponse {
    @SerializedName("query")
    private String query;
    @SerializedName("text")
    private String text;
    @SerializedName("module")
    private String module;


    public String getText () {
        return text;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "query = " + query + "\n" +
            "text = " + text + "\n" +
            "module = " + module;
    }
}
