/*
 * Describes one MicroCoding record as exchanged with the service: ids, code, title, description,
 * version, type, supported products, editor and timestamps, each read and written through plain
 * getters and setters. Gson maps the annotated fields by their JSON keys, and timestamps stay as
 * the raw strings received. getFlattenSupportedProducts turns the product list into one
 * comma-joined string.
 */
package com.braririo.lib.miboserviceclient.model.microcoding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MicroCoding {

    /**
     * The two share values; MicroCodingsRequest starts its type at SHARED_TYPE_PUBLIC.
     */
    public static final String SHARED_TYPE_PRIVATE = "private";
    public static final String SHARED_TYPE_PUBLIC = "public";

    /**
     * Has source retention and no members, so the compiler drops it and nothing at run time limits
     * tagged strings to the two SHARED_TYPE constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    @SerializedName("microCodingId")
    @Expose
    private Long mMicroCodingId;

    @SerializedName("userId")
    @Expose
    private Long mUserId;

    @SerializedName("code")
    @Expose
    private String mCode;

    @SerializedName("desc")
    @Expose
    private String mDescription;

    @SerializedName("title")
    @Expose
    private String mTitle;

    private File mCodePackage;

    @SerializedName("version")
    @Expose
    private String mVersion;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    @SerializedName("type")
    @Expose
    private String mType;

    /**
     * JSON key useIn; null when the key is absent, a case getFlattenSupportedProducts handles.
     */
    @SerializedName("useIn")
    @Expose
    private List<String> mSupportedProducts;

    @SerializedName("editor")
    @Expose
    private String mEditor;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("screenshot1File")
    @Expose
    private File mScreenshotFile;

    public Long getId() {
        return mMicroCodingId;
    }

    public void setId(Long id) {
        mMicroCodingId = id;
    }

    public File getScreenshotFile() {
        return mScreenshotFile;
    }

    public void setScreenshotFile(File screenshotFile) {
        mScreenshotFile = screenshotFile;
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        mUserId = userId;
    }

    public List<String> getSupportedProducts() {
        return mSupportedProducts;
    }

    /**
     * Returns an empty string for a null or empty list; for ["a", "b", "c"] the loop yields
     * "a,b,c", adding a comma after every element but the last. Elements are not escaped, so a
     * comma inside an element cannot be told apart from a separator, and a null element becomes
     * the text null.
     */
    public String getFlattenSupportedProducts() {
        if (mSupportedProducts == null)
            return "";

        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < mSupportedProducts.size(); index++) {
            builder.append(mSupportedProducts.get(index));
            if (index < mSupportedProducts.size() - 1)
                builder.append(",");
        }
        return builder.toString();
    }

    public void setSupportedProducts(List<String> supportedProducts) {
        mSupportedProducts = supportedProducts;
    }

    public String getEditor() {
        return mEditor;
    }

    public void setEditor(String editor) {
        mEditor = editor;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public File getCodePackage() {
        return mCodePackage;
    }

    public void setCodePackage(File codePackage) {
        mCodePackage = codePackage;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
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
