/*
 * Maps a response whose data key is an array of users, exposed as a List of User through getUsers,
 * alongside the status object from getStatus.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class UsersResponse {
    @Expose
    @SerializedName("status")
    private com.braririo.lib.backend.model.ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<User> mUsers;

    public com.braririo.lib.backend.model.ResponseStatus getStatus() {
        return mStatus;
    }

    public List<User> getUsers() {
        return mUsers;
    }
}
