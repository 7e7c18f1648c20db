/*
 * Describes a volume entry: store category, channel and parent ids, content type, localized text,
 * a list of goods read from the JSON key "list", query metadata, and creation and update
 * timestamps kept as raw strings. Gson fills the fields from JSON, and the class implements
 * Serializable so instances can go through Java serialization.
 */
package com.braririo.lib.miboserviceclient.model.volume;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;
import com.braririo.lib.backend.model.QueryResult;
import com.braririo.lib.miboserviceclient.model.good.Good;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes the I18N, the Good list and the QueryResult, so those types must
 * be serializable too, or writing the object throws NotSerializableException.
 */
public class MiboVolume implements Serializable {
    /**
     * Ids are boxed Long rather than long, so a key missing from the JSON leaves the field null
     * instead of 0, and callers must null-check before unboxing.
     */
    @Expose
    @SerializedName("miboStoreCategoryId")
    private Long mMiboStoreCategoryId;
    @Expose
    @SerializedName("miboChannelId")
    private Long mMiboChannelId;
    @Expose
    @SerializedName("contentType")
    private String mContentType;
    @Expose
    @SerializedName("parentId")
    private Long mParentId;
    @Expose
    @SerializedName("i18n")
    private I18N mI18n;
    @Expose
    @SerializedName("list")
    private List<Good> mGoods;
    @Expose
    @SerializedName("query")
    private QueryResult mQuery;
    /**
     * Timestamps are stored exactly as the server sends them, and nothing here parses them.
     */
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public Long getMiboStoreCategoryId() {
        return mMiboStoreCategoryId;
    }

    public void setMiboStoreCategoryId(Long miboStoreCategoryId) {
        mMiboStoreCategoryId = miboStoreCategoryId;
    }

    public Long getMiboChannelId() {
        return mMiboChannelId;
    }

    public void setMiboChannelId(Long miboChannelId) {
        mMiboChannelId = miboChannelId;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public Long getParentId() {
        return mParentId;
    }

    public void setParentId(Long parentId) {
        mParentId = parentId;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        mI18n = i18n;
    }

    public List<Good> getGoods() {
        return mGoods;
    }

    public void setGoods(List<Good> goods) {
        mGoods = goods;
    }

    public QueryResult getQuery() {
        return mQuery;
    }

    public void setQuery(QueryResult query) {
        mQuery = query;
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
