/*
 * Holds the status code Gson reads from the "code" key of a response; Serializable so the object
 * can pass through Java serialization.
 */
package com.braririo.lib.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "status" object of every backend response.
 */
public class ResponseStatus implements Serializable {
    @Expose
    @SerializedName("code")
    private String mCode;

    public String getCode() {
        return mCode;
    }
}
