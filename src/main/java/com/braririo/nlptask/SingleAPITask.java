/*
 * Chat-query task: puts the stored query text into the POST body under "query" and turns the
 * response text into a JSONObject, returning null when the text is null or is not valid JSON.
 */
package com.braririo.nlptask;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleAPITask extends NlpTask {
    /**
     * mDomain and mConfidence start as empty text and -1, and no method in this class writes them.
     */
    public String mDomain = "";
    public int mConfidence = -1;


    public SingleAPITask(JSONObject nlpInfo) {
        super(nlpInfo);
        this.TAG = getClass().toString();
    }

    @Override
    public void processPostParameters(JSONObject postData) {
        try {
            postData.put("query", mQuery);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject parseJson(String responseString) {
        if (responseString == null)
            return null;
        JSONObject resultJsonObject;
        try {
            resultJsonObject = new JSONObject(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return resultJsonObject;
    }

    @Override
    public String moduleName() {
        return "nuwa_chat";
    }

    @Override
    public String urlNameOfModule() {
        return "query";
    }
}
