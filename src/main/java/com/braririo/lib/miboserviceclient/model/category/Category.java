/*
 * Describes one category as Gson reads it from JSON: two ids, a name, a content type, a parent id,
 * localized text and two timestamps. Each accessor reads or writes one field with no checks, and
 * CategoriesResponse holds a list of these objects.
 */
package com.braririo.lib.miboserviceclient.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

/**
 *  MiBo 類別 main category
 */

public class Category {
    /**
     * miboCategoryId and miboStoreCategoryId are separate keys, and the second shares its JSON
     * name with a field in BaseContent.
     */
    @SerializedName("miboCategoryId")
    @Expose
    private int mMiboCategoryId;

    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    @SerializedName("contentType")
    @Expose
    private String mContentType;

    /**
     * This is an int, so a missing parentId becomes 0 and cannot be told apart from a parent whose
     * id is 0.
     */
    @SerializedName("parentId")
    @Expose
    private int  mParentId;

    @SerializedName("i18n")
    @Expose
    private I18N mI18n;

    @SerializedName("miboStoreCategoryId")
    @Expose
    private int mMiboStoreCategoryId;

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Both timestamps stay as the server's text; nothing here parses or compares them.
     */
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

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        mI18n = i18n;
    }

    public int getMiboStoreCategoryId() {
        return mMiboStoreCategoryId;
    }

    public void setMiboStoreCategoryId(int miboStoreCategoryId) {
        mMiboStoreCategoryId = miboStoreCategoryId;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }
}
