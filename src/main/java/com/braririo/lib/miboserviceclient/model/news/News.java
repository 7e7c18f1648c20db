package com.braririo.lib.miboserviceclient.model.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news item in the language that was asked for.
 */
public class News {
    @Expose
    @SerializedName("i18n")
    private NewsI18N mI18n;
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;

    public NewsI18N getI18n() {
        return mI18n;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }
}
