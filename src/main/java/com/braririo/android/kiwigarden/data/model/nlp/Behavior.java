package com.braririo.android.kiwigarden.data.model.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the task the robot does at the place of a Payload.
 */
public class Behavior {
    @SerializedName("action")
    private String action;

    public Behavior(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
