/*
 * Carries a new user id together with a provider, that provider's user id and a family code,
 * serialized under the keys in @SerializedName. The no-argument constructor sets 0 and empty
 * strings, so a fresh instance has no null fields. The four-argument constructor stores what it is
 * given, nulls included.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.SerializedName;

public class NewUserId {
    @SerializedName("newUserId")
    private long mNewUserId;

    @SerializedName("provider")
    private String mProvider;

    @SerializedName("providerUserId")
    private String mProviderUserId;

    @SerializedName("familyCode")
    private String mFamilyCode;

    /**
     * Gson can use this constructor when reading JSON, so keys missing from the input keep these
     * defaults instead of becoming null.
     */
    public NewUserId() {
        mNewUserId = 0;
        mProvider = "";
        mProviderUserId = "";
        mFamilyCode = "";
    }

    public NewUserId(long newUserId, String provider, String providerUserId, String familyCode) {
        this.mNewUserId = newUserId;
        this.mProvider = provider;
        this.mProviderUserId = providerUserId;
        this.mFamilyCode = familyCode;
    }

    public long getNewUserId() {
        return mNewUserId;
    }

    public void setNewUserId(long mNewUserId) {
        this.mNewUserId = mNewUserId;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    public String getProviderUserId() {
        return mProviderUserId;
    }

    public void setProviderUserId(String mProviderUserId) {
        this.mProviderUserId = mProviderUserId;
    }

    public String getFamilyCode() {
        return mFamilyCode;
    }

    public void setFamilyCode(String mFamilyCode) {
        this.mFamilyCode = mFamilyCode;
    }
}
