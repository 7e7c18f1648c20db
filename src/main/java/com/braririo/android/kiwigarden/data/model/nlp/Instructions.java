package com.braririo.android.kiwigarden.data.model.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one instruction of an intent result.
 */
public class Instructions {
    @SerializedName("payload")
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }
}
