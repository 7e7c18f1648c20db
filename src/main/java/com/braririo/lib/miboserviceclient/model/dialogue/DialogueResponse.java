/*
 * Gson-read envelope that pairs a ResponseStatus with the Dialogue list found under "data".
 */
package com.braririo.lib.miboserviceclient.model.dialogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class DialogueResponse {
    @Expose
    @SerializedName("status")
    private ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private List<Dialogue> mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the list exactly as deserialized. It is null when the JSON has no "data" key.
     */
    public List<Dialogue> getDialogueDatas() {
        return mData;
    }
}
