/*
 * Builds the brain request by adding the task's query to the outgoing parameters, then parses the
 * reply into a JSONObject and copies its domain and confidence into public fields.
 */
package com.braririo.nlptask;

import com.braririo.nlpmodule.DebugLogger;
import com.braririo.nlpmodule.JSONUtils;

import org.json.JSONObject;

public class BrainTask extends NlpTask {
    public String mDomain = "";
    public int mConfidence = -1;

    public BrainTask(JSONObject httpPrevParams) {
        super(httpPrevParams);
        TAG = this.getClass().toString();
    }

    @Override
    public String urlNameOfModule() {
        return "brain";
    }

    @Override
    public void processPostParameters(JSONObject httpPrevParams) {
        JSONUtils.put(httpPrevParams, "query", this.mQuery);
    }

    @Override
    public JSONObject parseJson(String jsonString) {
        if (jsonString == null) return null;

        JSONObject json_res = null;
        try {
            json_res = new JSONObject(jsonString);
            DebugLogger.i(TAG, moduleName() + " : " + json_res);

            // Each field falls back on its own, so a reply with no "domain", or a non-string one,
            // sets an empty domain while the object is still returned.
            try {
                mDomain = (String) json_res.get("domain");
            } catch (Exception e) {
                mDomain = "";
            }

            try {
                // This cast unboxes an Integer, so a missing key or a long or decimal value leaves
                // -1.
                mConfidence = (int) json_res.get("confident");
            } catch (Exception e) {
                mConfidence = -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return json_res;
    }

    @Override
    public String moduleName() {
        return "nuwa_brain";
    }
}
