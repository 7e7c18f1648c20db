/*
 * Carries the body of the token-exchange call, serialized to JSON under the keys given by
 * @SerializedName, which mix snake_case and camelCase exactly as written. It is a mutable bean: a
 * caller sets the fields one by one, for example copying the access token, refresh token and
 * expiry from a GoogleResponse, then passes it to GetNuwaToken. Unlike the response models, its
 * fields carry no @Expose.
 */
package com.braririo.lib.googledeviceoauthclient.model;

import com.google.gson.annotations.SerializedName;

public class NuwaExchangeTokenRequest {

    @SerializedName("client_id")
    private String mClient_id;

    @SerializedName("accessToken")
    private String mAccessToken;

    @SerializedName("idToken")
    private String mIdToken;

    @SerializedName("refreshToken")
    private String mRefreshToken;

    /**
     * As a primitive int, this goes out as 0 when never set rather than being left out. By
     * default, Gson omits string fields that are still null.
     */
    @SerializedName("expiresIn")
    private int mExpiresIn;

    @SerializedName("response_type")
    private String mResponse_type;

    @SerializedName("connection")
    private String mConnection;

    public void setClient_id(String client_id) {
        this.mClient_id = client_id;
    }

    public String getClient_id() {
        return mClient_id;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setIdToken(String idToken) {
        this.mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.mExpiresIn = expiresIn;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public void setResponse_type(String response_type) {
        this.mResponse_type = response_type;
    }

    public String getResponse_type() {
        return mResponse_type;
    }

    public void setConnection(String connection) {
        this.mConnection = connection;
    }

    public String getConnection() {
        return mConnection;
    }

    @Override
    public String toString() {
        // Returns Object's default class-name-and-hash form, so logging this object shows no field
        // values.
        return super.toString();
    }
}
