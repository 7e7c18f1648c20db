/*
 * Keeps the app's access and refresh tokens together with the provider's own pair, all as plain
 * strings. Setters let a caller overwrite single values before the object is stored again.
 */
package com.braririo.lib.nuwaoauthjavaclient.data.oauth;

/**
 * The tokens a login grants, kept in the app's properties. Field names are the JSON keys.
 */
public class NuwaOAuthAuthorize {
    private String access_token;
    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    private String refresh_token;
    /**
     * A string, not a number, so it must be parsed before any time arithmetic.
     */
    private String expires_in;
    private String token_type;
    private String provider_access_token;
    private String provider_refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getProvider_access_token() {
        return provider_access_token;
    }

    public void setProvider_access_token(String provider_access_token) {
        this.provider_access_token = provider_access_token;
    }

    public String getProvider_refresh_token() {
        return provider_refresh_token;
    }

    public void setProvider_refresh_token(String provider_refresh_token) {
        this.provider_refresh_token = provider_refresh_token;
    }
}
