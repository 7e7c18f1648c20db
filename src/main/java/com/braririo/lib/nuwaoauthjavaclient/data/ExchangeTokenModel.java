/*
 * Gson writes this object as the JSON body of the token exchange, under the keys in
 * @SerializedName.
 */
package com.braririo.lib.nuwaoauthjavaclient.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the token exchange for a token another provider granted.
 */
public class ExchangeTokenModel {
    @SerializedName("client_id")
    private String client_id;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("expiresIn")
    private int expiresIn;
    @SerializedName("openId")
    private String openId;

    /**
     * client_id is not taken here, so call setClient_id() before the body is sent, or it stays
     * null.
     */
    public ExchangeTokenModel(String accessToken, int expiresIn, String openId) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.openId = openId;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
