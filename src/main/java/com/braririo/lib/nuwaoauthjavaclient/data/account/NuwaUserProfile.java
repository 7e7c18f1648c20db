package com.braririo.lib.nuwaoauthjavaclient.data.account;

/**
 * Reply of the user profile, kept in the app's properties.
 */
public class NuwaUserProfile {
    private NuwaData data;

    public NuwaData getData() {
        return data;
    }
}
