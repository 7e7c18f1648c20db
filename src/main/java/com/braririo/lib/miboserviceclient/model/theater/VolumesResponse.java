/*
 * Wraps a volumes response: a status plus a data object whose payload key holds a list of Volume
 * items. The setters let code build or replace a response by hand. getData() and then getPayload()
 * return the list as Gson left it, or null if a key was missing.
 */
package com.braririo.lib.miboserviceclient.model.theater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class VolumesResponse {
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
        this.mStatus = status;
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        this.mData = data;
    }

    /**
     * A non-static inner class, so code outside needs an enclosing instance to create one, as in
     * response.new Data().
     */
    public class Data {

        @Expose
        @SerializedName("payload")
        private List<Volume> mPayload;

        public List<Volume> getPayload() {
            return mPayload;
        }

        public void setPayload(List<Volume> payload) {
            this.mPayload = payload;
        }
    }

}
