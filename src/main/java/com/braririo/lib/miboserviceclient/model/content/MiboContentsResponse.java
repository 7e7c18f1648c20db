/*
 * Gson model for a reply whose status sits beside a "data" object that carries a list of integer
 * content ids under "contents".
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class MiboContentsResponse {

    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;

    @Expose
    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Throws a NullPointerException if the reply had no "data" object.
     */
    public List<Integer> getContents() {
        return mData.mContents;
    }

    public static class Data {
        @Expose
        @SerializedName("contents")
        private List<Integer> mContents;
    }

}
