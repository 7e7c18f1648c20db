/*
 * Sends the task's query to the Google parser and decides from the reply whether a usable answer
 * came back, exposing that as mHasAnswer alongside the parsed JSONObject.
 */
package com.braririo.nlptask;

import com.braririo.nlpmodule.JSONUtils;

import org.json.JSONObject;

public class GoogleTask extends NlpTask {
    public boolean mHasAnswer = false;

    public GoogleTask(JSONObject httpPrevParams) {
        super(httpPrevParams);
        TAG = this.getClass().toString();
    }

    @Override
    public String urlNameOfModule() {
        return "parser/google";
    }

    @Override
    public void processPostParameters(JSONObject httpPrevParams) {
        // A failing put is only printed, so the request may go out without one of the two
        // parameters.
        try {
            httpPrevParams.put("query", mQuery);
            httpPrevParams.put("return_json", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject parseJson(String jsonString) {
        // A null input returns before mHasAnswer is touched, so the previous result stays.
        if (jsonString == null) return null;

        JSONObject json_res = null;
        try {

            json_res = new JSONObject(jsonString);
            String text;

            // "text" wins over "res"; a non-string "res" throws and ends in the catch.
            if (json_res.has("text")) {
                text = JSONUtils.getString(json_res, "text");
            } else if (json_res.has("res")) {
                text = (String) json_res.get("res");
            } else {
                text = null;
            }
            // An answer counts only if text exists, is not "no_answer" and lacks the thinking
            // phrase; "res":"no_answer" gives false, "text":"Paris" gives true.
            if (text != null && !"no_answer".equals(text)) {
                if (text.contains("I need some time to think about it.")){
                    mHasAnswer = false;
                }
                else {
                    mHasAnswer = true;
                }
            } else {
                mHasAnswer = false;
            }
        } catch (Exception e) {
            System.out.println("GoogleTask 57 e.printStackTrace()");
            e.printStackTrace();
            mHasAnswer = false;
            return null;
        }

        return json_res;
    }

    @Override
    public String moduleName() {
        return "nuwa_google";
    }
}
