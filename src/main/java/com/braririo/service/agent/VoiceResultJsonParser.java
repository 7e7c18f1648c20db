/*
 * Static helpers, each of which parses the payload string afresh into a JSONObject and reads one
 * top-level field. None of them throws. Parse errors, missing keys and wrong types are printed,
 * and the method falls back to a default, so a caller cannot tell a missing field from one that
 * equals the default. Calling several helpers on one payload parses it once per call.
 */
package com.braririo.service.agent;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceResultJsonParser {
    /**
     * Reads "version" as a string and converts it with Float.parseFloat. Returns 0.0f if the key
     * is absent or either step fails.
     */
    public static float parseVersion(String payload) {
        StringBuffer ret = new StringBuffer();
        float version = 0.0f;
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);
            if(joResult.has("version")){
                version = Float.parseFloat(joResult.getString("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns -1 when "type" is absent or unreadable. Otherwise the value from getInt is returned
     * unchanged.
     */
    public static int parseVoiceType(String payload) {
        StringBuffer ret = new StringBuffer();
        int  type = -1;
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);
            if(joResult.has("type")){
                type = joResult.getInt("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * There is no has() check here. A missing "result" throws inside the try and yields the empty
     * string, as in parseClassName and parseEngineName.
     */
    public static String parseVoiceResult(String payload) {
        StringBuffer ret = new StringBuffer();
        String result = "";
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);

            result = joResult.getString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike parseVoiceResult, this checks for "nlp" first, but both give the empty string when
     * the key is missing.
     */
    public static String parseVoiceNLP(String payload) {
        StringBuffer ret = new StringBuffer();
        String nlp = "";
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);
            if(joResult.has("nlp")){
                nlp = joResult.getString("nlp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nlp;
    }

    public static String parseClassName(String payload) {
        StringBuffer ret = new StringBuffer();
        String nlp = "";
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);

            nlp = joResult.getString("class");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nlp;
    }

    public static String parseEngineName(String payload) {
        StringBuffer ret = new StringBuffer();
        String engine = "";
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);

            engine = joResult.getString("engine");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return engine;
    }

    /**
     * Returns the raw value under any key, for example a nested JSONObject, JSONArray, Number or
     * String, and leaves the cast to the caller. Returns null when the key is absent or the
     * payload does not parse.
     */
    public static Object parseExtraData(String payload, String key) {
        StringBuffer ret = new StringBuffer();
        Object object = null;
        try {
            JSONTokener tokener = new JSONTokener(payload);
            JSONObject joResult = new JSONObject(tokener);

            if(joResult.has(key)){
                object = joResult.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
