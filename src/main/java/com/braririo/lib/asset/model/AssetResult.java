/*
 * Gson-mapped model of one asset record: each field is bound to a JSON key by @SerializedName, and
 * @Expose keeps it included when Gson is built to handle only exposed fields. When a key is
 * missing from the JSON, object fields stay null and the int and long fields stay 0. Records can
 * nest: "rel" holds further AssetResult objects and "i18n" holds per-language texts as
 * AssetDescription entries.
 */
package com.braririo.lib.asset.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetResult {
    @SerializedName("id") @Expose
    private String mId;
    @SerializedName("type") @Expose
    private String mType;
    @SerializedName("packageName") @Expose
    private String mPackageName;
    @SerializedName("md5") @Expose
    private String mMd5;
    /**
     * A missing "versionCode" leaves this at 0, which getVersionCode cannot tell apart from a real
     * zero.
     */
    @SerializedName("versionCode") @Expose
    private int mVersionCode;
    @SerializedName("versionName") @Expose
    private String mVersionName;
    @SerializedName("description") @Expose
    private String mDescription;
    @SerializedName("packageIconFile") @Expose
    private String mPackageIconFile;
    @SerializedName("screenshot1File") @Expose
    private String mScreenshot1File;
    @SerializedName("screenshot2File") @Expose
    private String mScreenshot2File;
    @SerializedName("packageType") @Expose
    private String mPackageType;
    @SerializedName("sku") @Expose
    private String mSku;
    @SerializedName("status") @Expose
    private String mStatus;
    @SerializedName("openStatus") @Expose
    private String mOpenStatus;
    /**
     * Bound as one string, not a list, even though the key name ends in List.
     */
    @SerializedName("specificList") @Expose
    private String mSpecificList;
    @SerializedName("cdn") @Expose
    private String mCdn;
    @SerializedName("packageFile") @Expose
    private String mPackageFile;
    /**
     * Kept as long so that sizes of 2 GiB and above fit without overflow.
     */
    @SerializedName("size") @Expose
    private long mSize;
    @SerializedName("related") @Expose
    private List<RelatedInfo> mRelatedList;
    @SerializedName("createdAt") @Expose
    private String mCreatedAt;
    /**
     * The JSON key is "updatedAt", but the field and its accessors use the shorter UpdateAt
     * spelling.
     */
    @SerializedName("updatedAt") @Expose
    private String mUpdateAt;
    /**
     * Self-referencing, so a record can carry whole AssetResult objects for related assets, each
     * of which may hold its own "rel" list.
     */
    @SerializedName("rel") @Expose
    private List<AssetResult> mRelList;
    /**
     * One entry per language; the list is null when the reply has no "i18n" key.
     */
    @SerializedName("i18n") @Expose
    private List<AssetDescription> mAssetDescriptions;

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getPackageFile() {
        return mPackageFile;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPackageIconFile() {
        return mPackageIconFile;
    }

    public String getScreenshot1File() {
        return mScreenshot1File;
    }

    public String getScreenshot2File() {
        return mScreenshot2File;
    }

    public String getPackageType() {
        return mPackageType;
    }

    public String getSku() {
        return mSku;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getOpenStatus() {
        return mOpenStatus;
    }

    public String getSpecificList() {
        return mSpecificList;
    }

    public String getCdn() {
        return mCdn;
    }

    public long getSize() {
        return mSize;
    }

    public List<RelatedInfo> getRelatedList() {
        return mRelatedList;
    }

    /**
     * Only the related, createdAt, updatedAt and rel values have setters; every other field can be
     * set only by deserialization.
     */
    public void setRelatedList(List<RelatedInfo> relatedList) {
        this.mRelatedList = relatedList;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getUpdateAt() {
        return mUpdateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.mUpdateAt = updateAt;
    }

    public List<AssetResult> getRelList() {
        return mRelList;
    }

    public void setRelList(List<AssetResult> relList) {
        this.mRelList = relList;
    }

    public List<AssetDescription> getAssetDescriptionList() { return mAssetDescriptions; }

    /**
     * Localized name and description for the language named by "langCode"; any of the three values
     * is null when its key is absent.
     */
    public static class AssetDescription {
        @SerializedName("langCode") @Expose
        private String mLanguageCode;
        @SerializedName("name") @Expose
        private String mName;
        @SerializedName("description") @Expose
        private String mDescription;

        public String getLanguageCode() {
            return mLanguageCode;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }
    }
}
