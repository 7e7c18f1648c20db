/*
 * Gson mapping of an intent-classification reply: query strings, integer confident and cache
 * values, and a list of Intent entries. Each Intent carries an integer id, a Double predict score
 * and raw JSON instruction objects. Setters let callers rewrite query, confident and the intent
 * list after parsing, whereas cache and instructions have only getters. NlpIntentResult reuses the
 * nested Intent type.
 */
package com.braririo.service.nlp.model.nuwa.response.v3;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NlpIntentResponse {

    @Expose
    @SerializedName("query")
    private List<String> query;
    @Expose
    @SerializedName("confident")
    private Integer confident;
    @Expose
    @SerializedName("intent")
    private List<Intent> intent = null;
    @Expose
    @SerializedName("cache")
    private Integer cache;

    public Integer getConfident () {
        return confident;
    }

    public Integer getCache () {
        return cache;
    }

    public void setConfident(Integer confident) {
        this.confident = confident;
    }

    public List<String> getQuery() {
        return query;
    }

    public void setQuery(List<String> query) {
        this.query = query;
    }

    public List<Intent> getIntent() {
        return intent;
    }

    public void setIntent(List<Intent> intent) {
        this.intent = intent;
    }

    public static class Intent {
        @Expose
        @SerializedName("instructions")
        List<JsonObject> instructions;

        @Expose
        @SerializedName("intentid")
        private Integer intentid;

        @Expose
        @SerializedName("predict")
        private Double predict;

        public List<JsonObject> getInstructions() {
            return instructions;
        }

        public Integer getIntentid () {
            return intentid;
        }

        public void setIntentid(Integer intentid) {
            this.intentid = intentid;
        }

        public Double getPredict() {
            return predict;
        }

        public void setPredict(Double predict) {
            this.predict = predict;
        }
    }
}
