/*
 * Holds one category record that Gson reads from or writes to JSON, with each field mapped to the
 * key in its @SerializedName. The getters and setters pass values through with no checks or
 * conversion. Implementing Serializable lets instances go through Java serialization inside
 * TheaterInfoResponse, whose payload lists these objects.
 */
package com.braririo.lib.miboserviceclient.model.theater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

import java.io.Serializable;

public class MiboCategory implements Serializable {

    @Expose
    @SerializedName("contentType")
    private String mContentType;
    @Expose
    @SerializedName("miboStoreCategoryId")
    private int mMiboStoreCategoryId;
    @Expose
    @SerializedName("parentId")
    private int mParentId;
    @Expose
    @SerializedName("i18n")
    private I18N mI18n;
    @Expose
    @SerializedName("market")
    private String mMarket;
    /**
     * The createdAt and updatedAt timestamps are kept as the raw strings from the JSON and are
     * never parsed here.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;


    public int getMiboStoreCategoryId() {
        return mMiboStoreCategoryId;
    }

    public void setMiboStoreCategoryId(int miboStoreCategoryId) {
        this.mMiboStoreCategoryId = miboStoreCategoryId;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        this.mI18n = i18n;
    }

    public String getMarket() {
        return mMarket;
    }

    public void setMarket(String market) {
        this.mMarket = market;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.mUpdatedAt = updatedAt;
    }




}
