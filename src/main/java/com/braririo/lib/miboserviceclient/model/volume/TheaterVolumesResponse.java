/*
 * Maps a response with a "status" object and a "data" object whose "payload" array holds
 * MiboVolume entries, with getters and setters on both levels so callers can read or build the
 * structure.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class TheaterVolumesResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(ResponseStatus status) {
        mStatus = status;
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    /**
     * Data is an inner class, not a static one, so creating it by hand needs an enclosing
     * instance, as in response.new Data().
     */
    public class Data {
        @Expose
        @SerializedName("payload")
        private List<MiboVolume> mPayload;

        public List<MiboVolume> getPayload() {
            return mPayload;
        }

        public void setPayload(List<MiboVolume> payload) {
            mPayload = payload;
        }
    }
}
