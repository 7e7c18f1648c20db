/*
 * Parses collaboration replies into a JSONObject and logs them, sending no extra post parameters
 * and extracting no fields.
 */
package com.braririo.nlptask;

import com.braririo.nlpmodule.DebugLogger;

import org.json.JSONObject;

public class MobiosTask extends NlpTask {
    public MobiosTask(JSONObject httpPrevParams) {
        super(httpPrevParams);
        TAG = this.getClass().toString();
    }

    @Override
    public String urlNameOfModule() {
        return "business/collaboration";
    }

    @Override
    public void processPostParameters(JSONObject httpPrevParams) {

    }

    @Override
    public JSONObject parseJson(String jsonString) {
        if (jsonString == null) return null;
        // The raw string is logged before parsing, so it shows up even when parsing fails.
        DebugLogger.i(TAG, this.moduleName()+" : "+jsonString);

        JSONObject json_res = null;
        try {
            do {
                JSONObject resObject= new JSONObject(jsonString);
                json_res = resObject;
            } while (false);
            DebugLogger.i(TAG, moduleName()+" - 37- " + json_res);

        } catch (Exception e) {
            // Parse errors are neither printed nor logged; the caller only sees null.
            return null;
        }

        return json_res;
    }

    @Override
    public String moduleName() {
        return "demo_mobios";
    }
}
