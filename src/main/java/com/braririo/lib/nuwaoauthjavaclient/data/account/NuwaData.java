/*
 * Gson fills these fields by name from the profile data, and the getters return them as read;
 * identities is null when the key is absent.
 */
package com.braririo.lib.nuwaoauthjavaclient.data.account;

import java.util.List;

/**
 * The account of a user profile.
 */
public class NuwaData {
    private String userId;
    private String nickName;
    private String avatar;
    private List<NuwaIdentify> identities;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<NuwaIdentify> getIdentities() {
        return identities;
    }
}
