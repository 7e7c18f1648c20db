package com.braririo.lib.net.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    // parses a JSON object from its text; null when the text is not one
    public static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
