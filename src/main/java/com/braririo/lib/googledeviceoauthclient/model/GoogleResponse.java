/*
 * Holds the token response that Gson reads from the Google token endpoint. @SerializedName maps
 * the snake_case JSON keys onto the private fields, which are read through getters only.
 */
package com.braririo.lib.googledeviceoauthclient.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleResponse {
    @SerializedName("access_token")
    @Expose
    private String mAccess_token;

    @SerializedName("refresh_token")
    @Expose
    private String mRefresh_token;

    /**
     * The access token's lifetime in seconds; if the key is missing, Gson leaves it at 0.
     */
    @SerializedName("expires_in")
    @Expose
    private int mExpires_in;

    @SerializedName("token_type")
    @Expose
    private String mToken_type;

    public String getResponseAccessToken() {
        return mAccess_token;
    }

    public String getResponseRefreshToken() {
        return mRefresh_token;
    }

    public int getResponseExpiresIn() {
        return mExpires_in;
    }

    public String getResponseTokenType() {
        return mToken_type;
    }

    @Override
    public String toString() {
        // Gson.toJson on a String yields a quoted JSON literal, so an access token abc with no
        // refresh token prints access_token:{"abc"}refresh_token:{null}.
        return "access_token:{" + new Gson().toJson(mAccess_token) + "}refresh_token:{" + new Gson().toJson(mRefresh_token) + "}";
    }

}
