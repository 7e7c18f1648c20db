/*
 * Gson mapping of a chat reply holding lists of query and chat strings. @Expose keeps both fields
 * when Gson is configured to require it, and absent keys leave them null.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NlpChatResponse {

    @Expose
    @SerializedName("query")
    private List<String> query = null;
    @Expose
    @SerializedName("chat")
    private List<String> chat = null;

    public List<String> getChat () {
        return chat;
    }

    public List<String> getQuery () {
        return query;
    }

}
