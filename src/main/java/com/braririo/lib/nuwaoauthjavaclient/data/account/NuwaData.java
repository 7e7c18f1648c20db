package com.braririo.lib.nuwaoauthjavaclient.data.account;

import java.util.List;

/**
 * The account of a user profile.
 */
public class NuwaData {
    private String userId;
    private List<NuwaIdentify> identities;

    public String getUserId() {
        return userId;
    }

    public List<NuwaIdentify> getIdentities() {
        return identities;
    }
}
