/*
 * Maps a response whose data key is a JSON array of UserOwnInfo records; getOwnInfos returns that
 * list as Gson built it, or null when data was absent.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class UserOwnInfosResponse {

    @Expose
    @SerializedName("status")
    private com.braririo.lib.backend.model.ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<UserOwnInfo> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public List<UserOwnInfo> getOwnInfos() {
        return mData;
    }
}
