/*
 * Aggregates several NlpIntentResponse objects under intent_results, alongside its own query,
 * confident and intent fields, which mirror those of a single response. The constructor only
 * stores the given list; confident and intent start null, and all three are filled through
 * setters.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NlpIntentResult {

    @Expose
    @SerializedName("query")
    private List<String> query = new ArrayList<>();

    @Expose
    @SerializedName("confident")
    private Integer confident;

    @Expose
    @SerializedName("intent")
    private List<NlpIntentResponse.Intent> intent = null;

    @SerializedName("intent_results")
    private List<NlpIntentResponse> nlpIntentResponseList = null;

    public NlpIntentResult(List<NlpIntentResponse> nlpIntentResponseList) {
        this.nlpIntentResponseList = nlpIntentResponseList;
    }

    public List<NlpIntentResponse> getNlpIntentResponseList() {
        return nlpIntentResponseList;
    }

    public Integer getConfident () {
        return confident;
    }

    public void setConfident(Integer confident) {
        this.confident = confident;
    }

    public List<NlpIntentResponse.Intent> getIntent() {
        return intent;
    }

    public void setIntent(List<NlpIntentResponse.Intent> intent) {
        this.intent = intent;
    }

    public void setQuery(List<String> query) {
        this.query = query;
    }

    public List<String> getQuery() {
        return query;
    }
}
