/*
 * Wraps one JSON message text. The constructor parses it and requires an object under content.
 * Typed getters then read fields from that content object, and a few more read top-level fields:
 * the id, the target list and the attached file path. The original text is kept and returned
 * unchanged by toRawString and toString.
 */
package com.braririo.lib.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    static final String KEY_MESSAGE_ID = "msg_id";
    static final String KEY_TARGETS = "targets";
    static final String KEY_CONTENT = "content";
    static final String KEY_APPEND_FILE_PATH = "append_file_path";
    private static final String TAG = Message.class.getSimpleName();
    private final JSONObject mMessage;
    protected final JSONObject mContent;
    private final String mRawMessage;
    private final Gson mGson;

    /**
     * Throws IllegalArgumentException when the text is not a JSON object or lacks an object under
     * content, so every constructed Message has both.
     */
    public Message(String message) {
        try {
            mRawMessage = message;
            mMessage = new JSONObject(message);
            mContent = mMessage.getJSONObject(KEY_CONTENT);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Failed to convert to JSONObject: " + message);
        }
        mGson = new Gson();
    }

    public int getId() {
        return mMessage.optInt(KEY_MESSAGE_ID);
    }

    /**
     * The targets value is read as text, so a JSON array becomes its array text. Gson then parses
     * that text into a list of strings.
     */
    public List<String> getTargets() {
        String targetJson = mMessage.optString(KEY_TARGETS);

        return mGson.fromJson(targetJson, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Like the other param getters, this uses org.json's opt methods, so a missing or
     * unconvertible key yields a default value instead of an exception.
     */
    public String getStringParam(String key) {
        return mContent.optString(key);
    }

    public boolean getBooleanParam(String key) {
        return mContent.optBoolean(key);
    }

    public int getIntParam(String key) {
        return mContent.optInt(key);
    }

    public long getLongParam(String key) {
        return mContent.optLong(key);
    }

    public double getDoubleParam(String key) {
        return mContent.optDouble(key);
    }

    public JSONObject getJsonParam(String key) {
        return mContent.optJSONObject(key);
    }

    public String getContent() {
        return mContent.toString();
    }

    /**
     * Returns null when no path is present. The File is built from the path as given and is not
     * checked for existence.
     */
    public File getFile() {
        if (mMessage.has(KEY_APPEND_FILE_PATH)) {
            return new File(mMessage.optString(KEY_APPEND_FILE_PATH));
        } else {
            return null;
        }
    }

    public String toRawString() {
        return mRawMessage;
    }

    @Override
    public String toString() {
        return mRawMessage;
    }
}
