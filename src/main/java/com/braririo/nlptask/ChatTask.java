/*
 * Handles chatbot replies by normalizing the raw text, parsing it into a JSONObject and storing
 * its source, confidence and reply type in public fields; no extra post parameters are added.
 */
package com.braririo.nlptask;

import com.braririo.nlpmodule.DebugLogger;
import com.braririo.nlpmodule.JSONUtils;

import org.json.JSONObject;

public class ChatTask extends NlpTask {
    public String mSource = "";
    public int bocType = 0;
    public int mConfidence = 0;

    public ChatTask(JSONObject httpPrevParams) {
        super(httpPrevParams);
        TAG = this.getClass().toString();
    }

    @Override
    public String urlNameOfModule() {
        return "chatbot";
    }

    @Override
    public void processPostParameters(JSONObject httpPrevParams) {

    }

    @Override
    public JSONObject parseJson(String jsonString) {
        if (jsonString == null) return null;

        JSONObject json_res = null;
        try {
            do  {
                // Normalize the raw string before it is parsed
                jsonString = normalizeTextByLanguage(jsonString);

                JSONObject reformedJSONObject = new JSONObject(jsonString);
                DebugLogger.p("ChatTask json_res:"+reformedJSONObject);
                json_res = reformedJSONObject;
            } while (false);

            DebugLogger.i(TAG, moduleName() + " : " + json_res);

            // Source is overwritten only when the key exists, so otherwise a value from an earlier
            // reply is kept.
            if (json_res.has("source")) {
                mSource = JSONUtils.getString(json_res, "source");
            }
            try {
                // A missing or non-Integer confidence gives -1, not the field's initial 0, while
                // boc_type falls back to 0.
                mConfidence = (int) json_res.get("confidence");
            } catch (Exception e) {
                mConfidence = -1;
            }

            try {
                bocType = (int) json_res.get("boc_type");
            } catch (Exception e) {
                bocType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logs jsonString as it stands after normalizing, or the raw input if normalizing
            // itself threw.
            DebugLogger.p(TAG, "Failed to parse the json string of Chat\n" + jsonString);
            return null;
        }

        return json_res;
    }

    @Override
    public String moduleName() {
        return "nuwa_chat";
    }
}
