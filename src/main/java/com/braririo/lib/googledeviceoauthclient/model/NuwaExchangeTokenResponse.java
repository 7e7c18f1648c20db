/*
 * Holds the token-exchange response that Gson reads for GetNuwaToken: the service's own access and
 * refresh tokens with their lifetime and type, plus the provider tokens returned alongside them.
 * Fields are private and have getters but no setters, so values arrive only through
 * deserialization.
 */
package com.braririo.lib.googledeviceoauthclient.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NuwaExchangeTokenResponse {

    @SerializedName("access_token")
    @Expose
    private String mAccess_token;

    @SerializedName("refresh_token")
    @Expose
    private String mRefresh_token;

    @SerializedName("expires_in")
    @Expose
    private int mExpires_in;

    @SerializedName("token_type")
    @Expose
    private String mToken_type;

    /**
     * The provider_refresh_token and provider_access_token fields are separate from the service's
     * own tokens above, and they stay null when the response omits them.
     */
    @SerializedName("provider_refresh_token")
    @Expose
    private String mProvider_refresh_token;

    @SerializedName("provider_access_token")
    @Expose
    private String mProvider_access_token;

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

    public String getProvider_refresh_token() {
        return mProvider_refresh_token;
    }

    public String getProvider_access_token() {
        return mProvider_access_token;
    }

    @Override
    public String toString() {
        // Prints only the service's access and refresh tokens as JSON literals, so the provider
        // tokens, expiry and type do not appear.
        return "access_token:{" + new Gson().toJson(mAccess_token) + "}refresh_token:{" + new Gson().toJson(mRefresh_token) + "}";
    }

}
