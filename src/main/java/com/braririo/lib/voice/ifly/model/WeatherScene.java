/*
 * Models a weather reply with a web page, semantic details, return code, operation, service, data
 * and text; load reads a JSON string into it and prints the parsed object back out as indented
 * JSON before returning it.
 */
package com.braririo.lib.voice.ifly.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.voice.ifly.model.weather.Data;
import com.braririo.lib.voice.ifly.model.weather.Semantic;
import com.braririo.lib.voice.ifly.model.weather.WebPage;

@JsonIgnoreProperties(ignoreUnknown = true)

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "webPage",
        "semantic",
        "rc",
        "operation",
        "service",
        "data",
        "text"
})
public class WeatherScene {
    static final String TAG = "xxx_WeatherScene";
    @JsonProperty("webPage")
    public WebPage webPage;
    @JsonProperty("semantic")
    public Semantic semantic;
    // A primitive int, so a reply without rc reads as 0 instead of null.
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

    // Synchronized on the class, so one load of this type runs at a time; a new mapper is made on
    // every call.
    public static synchronized WeatherScene load(String json) {
        WeatherScene w = null;
        ObjectMapper om = new ObjectMapper();
        try {
            w = om.readValue(json, WeatherScene.class);
            JsonNode jn = om.valueToTree(w);
            String resultString = om.writerWithDefaultPrettyPrinter().writeValueAsString(jn);
            System.out.println(resultString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error!!! " + e.getMessage());
        }
        return w;
    }
}
