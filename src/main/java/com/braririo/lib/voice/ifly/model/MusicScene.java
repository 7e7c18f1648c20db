/*
 * Models a music reply with semantic details, return code, operation, service, data and text; load
 * parses a JSON string into it, pretty-prints the result to standard output and returns it.
 */
package com.braririo.lib.voice.ifly.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.voice.ifly.model.music.Data;
import com.braririo.lib.voice.ifly.model.music.Semantic;

/**
 * Keys without a matching field are skipped instead of failing the parse; the echo omits null
 * fields and keeps this key order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "semantic",
        "rc",
        "operation",
        "service",
        "data",
        "text"
})
public class MusicScene {
    static final String TAG = "xxx_MusicScene";
    @JsonProperty("semantic")
    public Semantic semantic;
    // A primitive int, so a reply without rc reads as 0 rather than null.
    @JsonProperty("rc")
    public int rc;
    @JsonProperty("operation")
    public String operation;
    @JsonProperty("service")
    public String service;
    @JsonProperty("data")
    public Data data;
    @JsonProperty("text")
    public String text;


    // Locks on the class, so only one load of this type runs at a time, and each call builds its
    // own mapper.
    public static synchronized MusicScene load(String json) {
        MusicScene m = null;
        ObjectMapper om = new ObjectMapper();
        try {
            m = om.readValue(json, MusicScene.class);
            JsonNode jn = om.valueToTree(m);
            String resultString = om.writerWithDefaultPrettyPrinter().writeValueAsString(jn);
            System.out.println(resultString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error!!! " + e.getMessage());
        }
        return m;
    }
}
