/*
 * Models one parsed reply holding a return code, operation, service, answer and text, built from a
 * JSON string by load, which also echoes the result to standard output.
 */
package com.braririo.lib.voice.ifly.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.voice.ifly.model.answer.Answer;

/**
 * Unknown keys are ignored while parsing; on the echo, null fields are left out and keys come out
 * in the listed order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rc",
        "operation",
        "service",
        "answer",
        "text"
})
public class AnswerScene {
    static final String TAG = "xxx_AnswerScene";
    @JsonProperty("rc")
    public int rc;
    @JsonProperty("operation")
    public String operation;
    @JsonProperty("service")
    public String service;
    @JsonProperty("answer")
    public Answer answer;
    @JsonProperty("text")
    public String text;


    public static synchronized AnswerScene load(String json) {
        AnswerScene a = null;
        ObjectMapper om = new ObjectMapper();
        try {
            a = om.readValue(json, AnswerScene.class);
            JsonNode jn = om.valueToTree(a);
            String resultString = om.writerWithDefaultPrettyPrinter().writeValueAsString(jn);
            System.out.println(resultString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error!!! " + e.getMessage());
        }
        return a;
    }
}
