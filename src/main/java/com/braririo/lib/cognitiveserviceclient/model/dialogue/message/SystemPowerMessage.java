/*
 * Holds a power report (charging flag, battery level and description) and converts it to and from
 * JSON, creating a new default Gson on each call.
 */
package com.braririo.lib.cognitiveserviceclient.model.dialogue.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemPowerMessage {
    @SerializedName(value = "isCharging")
    @Expose
    private boolean mIsCharging;
    @SerializedName(value = "levelPercentage")
    @Expose
    private float mLevelPercentage;
    @SerializedName(value = "description")
    @Expose
    private String mDescription;

    public boolean isCharging() {
        return mIsCharging;
    }

    public void setIsCharging(boolean isCharging) {
        mIsCharging = isCharging;
    }

    public float getLevelPercentage() {
        return mLevelPercentage;
    }

    public void setLevelPercentage(float levelPercentage) {
        mLevelPercentage = levelPercentage;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String toJson() {
        // A default Gson does not filter by @Expose, so all three fields are written under their
        // SerializedName keys; a null description is left out because default Gson skips nulls.
        return new Gson().toJson(this);
    }

    public static SystemPowerMessage fromJson(String json) {
        // Keys missing from the input leave isCharging false and levelPercentage 0. Malformed JSON
        // makes Gson throw instead of returning an object.
        return new Gson().fromJson(json, SystemPowerMessage.class);
    }
}
