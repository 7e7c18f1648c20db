/*
 * Parses intent replies strictly: the top-level confidence and the first entry of the intent array
 * must be present, and that entry's id and score are copied into public fields.
 */
package com.braririo.nlptask;

import com.braririo.nlpmodule.DebugLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentTask extends NlpTask {
    public int mId = -1;
    public int mConfident = -1;
    public double mScore = -1.0;

    public IntentTask(JSONObject httpPrevParams) {
        super(httpPrevParams);
        TAG = this.getClass().toString();
    }

    @Override
    public String urlNameOfModule() {
        return "intent";
    }

    @Override
    public void processPostParameters(JSONObject httpPrevParams) {

    }

    @Override
    public JSONObject parseJson(String jsonString) {
        if (jsonString == null) return null;

        JSONObject json_res = null;
        try {
            do {
                JSONObject reformedJSONObject = new JSONObject(jsonString);
                json_res = reformedJSONObject;
            } while (false);
            DebugLogger.p(TAG, moduleName() + " : " + json_res);

            // Unlike the optional fields in the other tasks, a missing or non-Integer value here
            // fails the whole parse and returns null; fields set before a failure keep their new
            // values.
            mConfident = (int) json_res.get("confident");
            JSONArray intentArray = json_res.getJSONArray("intent");
            // An empty intent array throws here and also yields null.
            JSONObject intentObject = (JSONObject) intentArray.get(0);

            // The intent id may arrive either as a string or as a number
            if (intentObject.get("intentid") instanceof String) {
                // A string id such as "12" becomes 12; a non-numeric string throws
                // NumberFormatException.
                mId = Integer.parseInt((String) intentObject.get("intentid"));
            } else {
                mId = (int) intentObject.get("intentid");
            }

            try {
                // The score must be a Double; "predict" is tried only when "score" is absent or
                // not a Double.
                mScore = (double) intentObject.get("score");
            } catch (Exception e) {
                mScore = (double) intentObject.get("predict");
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.i(TAG, "Failed to parse the json string of Intent");
            return null;
        }

        return json_res;
    }

    @Override
    public String moduleName() {
        return "nuwa_intent";
    }
}
