/*
 * Gson-mapped envelope for a business-collaboration result: module, query and text strings, with
 * the detailed payload nested as an NlpBusinessCollaborationResponse under the response key. Any
 * field whose key is absent stays null.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.annotations.SerializedName;

public class NlpBusinessCollaborationResult {

    @SerializedName("module")
    private String module;
    @SerializedName("query")
    private String query;
    @SerializedName("text")
    private String text;
    @SerializedName("response")
    private NlpBusinessCollaborationResponse response;

    public String getModule() {
        return module;
    }

    public String getText() {
        return text;
    }

    public String getQuery() {
        return query;
    }

    public NlpBusinessCollaborationResponse getResponse() {
        return response;
    }
}
