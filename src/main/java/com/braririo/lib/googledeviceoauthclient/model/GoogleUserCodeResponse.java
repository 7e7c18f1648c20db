/*
 * Holds the device-code response that Gson reads from the Google device-code endpoint. The user is
 * shown the user code and verification URL, while under the OAuth device flow the device code is
 * what the later token request sends as its code. Values are read only through getters.
 */
package com.braririo.lib.googledeviceoauthclient.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleUserCodeResponse {

    @SerializedName("device_code")
    @Expose
    private String mDevice_code;

    @SerializedName("user_code")
    @Expose
    private String mUser_code;

    @SerializedName("verification_url")
    @Expose
    private String mVerification_url;

    /**
     * Seconds to wait between token polls under the device flow. Like expires_in, it stays 0 if
     * the key is absent.
     */
    @SerializedName("interval")
    @Expose
    private int mInterval;

    @SerializedName("expires_in")
    @Expose
    private int mExpires_in;

    public String getResponseDevice_code() {
        return mDevice_code;
    }

    public String getResponseUser_code() {
        return mUser_code;
    }

    public String getResponseverification_url() {
        return mVerification_url;
    }

    public int getResponseInterval() {
        return mInterval;
    }

    public int getResponseExpires_in() {
        return mExpires_in;
    }

    @Override
    public String toString() {
        // Only the three string fields appear, each as a JSON literal, so a null URL prints
        // Url:{null}. Interval and expires_in are left out.
        return "DeviceCode:{" + new Gson().toJson(mDevice_code) + "}UserCode:{" + new Gson().toJson(mUser_code) + "}Url:{" + new Gson().toJson(mVerification_url) + "}";
    }

}
