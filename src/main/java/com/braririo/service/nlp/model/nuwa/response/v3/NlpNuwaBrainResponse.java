/*
 * Holds a brain-module reply: query, domain and text strings, a raw details JSON object, and a
 * server_is_down flag. The constructor sets every field and the getters only read them. The boxed
 * Boolean can be null, so callers that unbox getServer_is_down must check for null first.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NlpNuwaBrainResponse {

    @SerializedName("query")
    private String query;
    @SerializedName("domain")
    private String domain;
    @SerializedName("text")
    private String text;
    @SerializedName("details")
    private JsonObject details;

    @SerializedName("server_is_down")
    private Boolean server_is_down;

    public NlpNuwaBrainResponse(JsonObject details, String domain, String query, String text, Boolean server_is_down) {
        this.details = details;
        this.domain = domain;
        this.query = query;
        this.text = text;
        this.server_is_down = server_is_down;
    }

    public JsonObject getDetails () {
        return details;
    }

    public String getDomain () {
        return domain;
    }

    public String getQuery () {
        return query;
    }

    public String getText () {
        return text;
    }

    public Boolean getServer_is_down() {
        return server_is_down;
    }

}
