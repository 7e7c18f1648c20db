/*
 * Holds WeChat's token reply as parsed by Gson, with each SerializedName mapping a JSON key onto a
 * field. Keys absent from the reply leave the field null, or zero for the expiry.
 */
package com.braririo.android.kiwigarden.wxapi;

import com.google.gson.annotations.SerializedName;

public class WxLoginResponse {

    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Declared as an int, so Gson needs a whole number for this key.
     */
    @SerializedName("expires_in")
    private int mExpiresIn;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("scope")
    private String mScope;

    @SerializedName("unionid")
    private String mUnionId;

    /**
     * Along with the access token and the expiry, this is one of the three fields WXEntryActivity
     * copies into the exchange model.
     */
    @SerializedName("openid")
    private String mOpenId;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        mExpiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getScope() {
        return mScope;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
