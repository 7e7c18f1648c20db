/*
 * Turns an HTTP status and a JSON body from the gallery server into an OpenGalleryResponse, and
 * converts every status except 200 into an exception. parse first parses the body, then reads
 * "code", "description", "reason" and "data" into the response. Only HTTP 200 returns that
 * response to the caller. 301 and 503 read extra fields from the body before they throw, and any
 * other status throws GalleryServerException. The data accessors throw when the data object is
 * absent, or wrap JSON lookup failures, so callers get one family of exceptions.
 */
package com.braririo.lib.gallery.xiaomi;

import com.braririo.lib.gallery.xiaomi.exception.GalleryException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryResponseJsonException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryServerException;
import com.braririo.lib.gallery.xiaomi.exception.XMRedirectException;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class OpenGalleryResponse {
    private static final String TAG = "OpenGalleryResponse";

    /**
     * errorCode comes from the body's "code" field; optInt falls back to -1 when the field is
     * absent or not numeric.
     */
    public final int statusCode;
    public final int errorCode;
    public final String description;
    public final String reason;
    /**
     * Null when the body has no "data" member or that member is not a JSON object.
     */
    public final JSONObject data;

    OpenGalleryResponse(int statusCode, int errorCode, String description, String reason, JSONObject data) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.description = description;
        this.reason = reason;
        this.data = data;
    }



    private void throwIfDataIsNull() throws GalleryServerException {
        if (data == null) {
            throw new GalleryServerException(this, "no data");
        }
    }

    public JSONObject getDataThrow() throws GalleryServerException {
        throwIfDataIsNull();
        return data;
    }

    /**
     * A missing key, or a value that is not an object, surfaces as GalleryResponseJsonException
     * instead of a raw JSONException.
     */
    public JSONObject getJSONObjectDataThrow(String key) throws GalleryServerException {
        throwIfDataIsNull();
        try {
            return data.getJSONObject(key);
        } catch (JSONException e) {
            throw new GalleryResponseJsonException(this, e);
        }
    }

    public static OpenGalleryResponse parse(int statusCode, String responseJSONStr) throws GalleryException {
        JSONObject respJson = parseJSONObjectThrow(statusCode, responseJSONStr);

        int code = respJson.optInt("code", -1);
        // optString yields an empty string rather than null when the key is absent, so description
        // and reason are only null in the response built by parseJSONObjectThrow.
        String description = respJson.optString("description");
        String reason = respJson.optString("reason");

        JSONObject jsonData = respJson.optJSONObject("data");

        OpenGalleryResponse response = new OpenGalleryResponse(statusCode, code, description, reason, jsonData);

        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                return response;
            // The redirect target is read from the JSON body, not from an HTTP header; a body
            // without "Location" becomes a JSON error instead of a redirect.
            case HttpURLConnection.HTTP_MOVED_PERM:
                try {
                    String location = respJson.getString("Location");
                    throw new XMRedirectException(response, location);
                } catch (JSONException e) {
                    throw new GalleryResponseJsonException(response, e);
                }
            case HttpURLConnection.HTTP_UNAVAILABLE:
                try {
                    // Retry-After is likewise taken from the body as an int and carried on the
                    // server exception for the caller's retry logic.
                    int retryAfter = respJson.getInt("Retry-After");
                    throw new GalleryServerException(response, responseJSONStr, retryAfter);
                } catch (JSONException e) {
                    throw new GalleryResponseJsonException(response, e);
                }
        }
        // Reached for every status the switch does not handle, including other 2xx codes such as
        // 201.
        throw new GalleryServerException(response, responseJSONStr);
    }




    private static JSONObject parseJSONObjectThrow(int statusCode, String responseJSONStr) throws GalleryResponseJsonException {
        try {
            return new JSONObject(responseJSONStr);
        } catch (JSONException e) {
            // The raw body text is kept as the description, with errorCode -1 and no data, so the
            // exception still shows what the server sent.
            OpenGalleryResponse openGalleryResponse = new OpenGalleryResponse(statusCode, -1, responseJSONStr, null, null);
            throw new GalleryResponseJsonException(openGalleryResponse, e);
        }
    }

    /**
     * A non-throwing lookup: it returns null both when data is absent and when the key is missing
     * or not an object.
     */
    public JSONObject optJSONObjectData(String key) {
        if (data != null) {
            return data.optJSONObject(key);
        }
        return null;
    }

    public boolean getBooleanData(String key) throws GalleryServerException {
        throwIfDataIsNull();
        try {
            return data.getBoolean(key);
        } catch (JSONException e) {
            throw new GalleryResponseJsonException(this, e);
        }
    }
}
