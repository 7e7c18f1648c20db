/*
 * Models a playback reply with history, semantic details, operation, data, extra results, return
 * code, text and service, filled from a JSON string by load, which echoes the parsed object to
 * standard output as indented JSON and returns it.
 */
package com.braririo.lib.voice.ifly.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.voice.ifly.model.play.Data;
import com.braririo.lib.voice.ifly.model.play.MoreResult;
import com.braririo.lib.voice.ifly.model.play.Semantic;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "history",
        "semantic",
        "operation",
        "data",
        "moreResults",
        "rc",
        "text",
        "service"
})
public class PlayScene {
    static final String TAG = "xxx_PlayScene";
    // Typed as Object, so whatever JSON value arrives here is kept in Jackson's generic form, such
    // as maps, lists or plain values.
    @JsonProperty("history")
    public Object history;
    @JsonProperty("semantic")
    public Semantic semantic;
    @JsonProperty("operation")
    public String operation;
    @JsonProperty("data")
    public Data data;
    // Starts null and stays null when the key is absent, and the echo then leaves it out.
    @JsonProperty("moreResults")
    public List<MoreResult> moreResults = null;
    @JsonProperty("rc")
    public int rc;
    @JsonProperty("text")
    public String text;
    @JsonProperty("service")
    public String service;

    public static synchronized PlayScene load(String json) {
        PlayScene p = null;
        ObjectMapper om = new ObjectMapper();
        try {
            p = om.readValue(json, PlayScene.class);
            JsonNode jn = om.valueToTree(p);
            String resultString = om.writerWithDefaultPrettyPrinter().writeValueAsString(jn);
            System.out.println(resultString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error!!! " + e.getMessage());
        }
        return p;
    }
}
