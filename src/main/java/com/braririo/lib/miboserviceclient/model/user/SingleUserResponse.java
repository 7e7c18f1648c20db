/*
 * Maps a response whose data key holds one user object directly, so getUser() returns a User with
 * no Data wrapper in between, or null when data was absent.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class SingleUserResponse {
    @Expose
    @SerializedName("status")
    private com.braririo.lib.backend.model.ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private User mUser;

    public com.braririo.lib.backend.model.ResponseStatus getStatus() {
        return mStatus;
    }

    public User getUser() {
        return mUser;
    }
}
