package com.braririo.lib.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "status" object of every backend response.
 */
public class ResponseStatus {
    @Expose
    @SerializedName("code")
    private String mCode;

    public String getCode() {
        return mCode;
    }
}
