/*
 * A read-only view of the exchange reply: Gson fills the fields and only getters follow. Unlike
 * NuwaOAuthAuthorize, it holds no refresh token of the app's own.
 */
package com.braririo.lib.nuwaoauthjavaclient.data.oauth;

/**
 * Reply of the token exchange. Field names are the JSON keys.
 */
public class NuwaOAuthToken {
    private String access_token;
    private String expires_in;
    private String token_type;
    private String provider_access_token;
    private String provider_refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getProvider_access_token() {
        return provider_access_token;
    }

    public String getProvider_refresh_token() {
        return provider_refresh_token;
    }
}
