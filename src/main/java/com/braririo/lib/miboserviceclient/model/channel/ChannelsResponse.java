/*
 * Holds a channel list reply: "data" becomes a list of Channel objects and "status" becomes a
 * ResponseStatus.
 */
package com.braririo.lib.miboserviceclient.model.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class ChannelsResponse {
    @SerializedName("data")
    @Expose
    private List<Channel> mData;

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Null when the reply had no data key, not an empty list.
     */
    public List<Channel> getChannels() {
        return mData;
    }
}
