/*
 * Carries one application record to and from JSON with Gson. Setters fill the fields, toJson()
 * writes them under the keys given in @SerializedName, and fromJson() builds a new instance from
 * such text. Each call makes a fresh Gson, so no converter state is shared between calls.
 */
package com.braririo.lib.cognitiveserviceclient.model.dialogue.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An application the robot runs, as JSON: its package, class, status and description.
 */
public class AppMessage {
    /**
     * A ready-made value for setStatus(); nothing here limits the status to this value.
     */
    public static final String STATUS_CREATE = "create";

    @SerializedName(value = "packageName")
    @Expose
    private String mPackageName;
    @SerializedName(value = "className")
    @Expose
    private String mClassName;
    @SerializedName(value = "status")
    @Expose
    private String mStatus;
    @SerializedName(value = "description")
    @Expose
    private String mDescription;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * A default Gson skips null fields, so unset values are left out of the JSON.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Keys the class does not declare are ignored; empty input text gives null.
     */
    public static AppMessage fromJson(String json) {
        return new Gson().fromJson(json, AppMessage.class);
    }
}
