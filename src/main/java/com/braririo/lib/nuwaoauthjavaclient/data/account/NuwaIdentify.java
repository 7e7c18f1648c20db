package com.braririo.lib.nuwaoauthjavaclient.data.account;

/**
 * One sign-in identity of an account: the provider and the user's id there.
 */
public class NuwaIdentify {
    private String provider;
    private String userId;

    public String getProvider() {
        return provider;
    }

    public String getUserId() {
        return userId;
    }
}
