/*
 * Gson model for the dialogue GET responses: a status plus the data array decoded into a list of
 * Dialogue records.
 */
package com.braririo.lib.cognitiveserviceclient.model.dialogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

import java.util.List;

public class DialogueResponse {

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;
    @SerializedName("data")
    @Expose
    private List<Dialogue> mData;

    /**
     * @return The status
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * @return The dialogueDatas
     */
    public List<Dialogue> getDialogueDatas() {
        return mData;
    }

}
