/*
 * Carries one decoration record as Gson reads it: three integer ids, localized text in an I18N
 * object, an image string and two timestamps. Nothing is derived or checked, each accessor reads
 * or writes a single field, and the JSON key comes from each annotation rather than from the Java
 * field name.
 */
package com.braririo.lib.miboserviceclient.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

import java.io.Serializable;

public class Decoration implements Serializable {
    /**
     * decorationId and decoId are separate JSON keys and stay independent, so setting one never
     * changes the other.
     */
    @SerializedName("decorationId")
    @Expose
    private int mDecorationId;

    @SerializedName("miboCategoryId")
    @Expose
    private int mMiboCategoryId;

    @SerializedName("decoId")
    @Expose
    private int mDecoId;

    @SerializedName("i18n")
    @Expose
    private I18N mI18n;

    /**
     * Kept as the server's string; nothing here resolves it to an image or checks its form.
     */
    @SerializedName("decoImage")
    @Expose
    private String mDecoImage;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    public int getDecorationId() {
        return mDecorationId;
    }

    public void setDecorationId(int decorationId) {
        mDecorationId = decorationId;
    }

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public int getDecoId() {
        return mDecoId;
    }

    public void setDecoId(int decoId) {
        mDecoId = decoId;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        mI18n = i18n;
    }

    public String getDecoImage() {
        return mDecoImage;
    }

    public void setDecoImage(String decoImage) {
        mDecoImage = decoImage;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }
}
