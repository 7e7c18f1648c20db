/*
 * Models a response envelope that Gson fills from JSON: a status object plus data, whose payload
 * carries lists of tags, channels and categories. Callers walk getData(), then getPayload(), then
 * one list getter. Each step returns null if its key was absent from the JSON.
 */
package com.braririo.lib.miboserviceclient.model.theater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.io.Serializable;
import java.util.List;

public class TheaterInfoResponse implements Serializable {

    @Expose
    @SerializedName("status")
    private com.braririo.lib.backend.model.ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public com.braririo.lib.backend.model.ResponseStatus getStatus() {
        return mStatus;
    }

    public Data getData() {
        return mData;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * TheaterInfoResponse, and Java serialization writes that outer object too.
     */
    public class Data implements Serializable {
        @Expose
        @SerializedName("payload")
        private Payload mPayload;

        public Payload getPayload() {
            return mPayload;
        }
    }

    public class Payload implements Serializable {
        @Expose
        @SerializedName("Tags")
        private List<VolumeTag> mTags;
        @Expose
        @SerializedName("Channels")
        private List<MiboChannel> mChannels;
        @Expose
        @SerializedName("Categories")
        private List<MiboCategory> mCategories;

        public List<VolumeTag> getTags() {
            return mTags;
        }

        public List<MiboChannel> getChannels() {
            return mChannels;
        }

        public List<MiboCategory> getCategories() {
            return mCategories;
        }
    }
}
