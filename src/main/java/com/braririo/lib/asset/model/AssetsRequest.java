/*
 * Mutable holder of the options for an asset query: sort order, page size, page number, optional
 * filters and a language code. The constructor fills in the sort, limit, page and language; the
 * filter fields start as null and stay null until a setter is called.
 */
package com.braririo.lib.asset.model;

import com.braririo.lib.backend.model.Sort;

public class AssetsRequest {
    private Sort.Statement<TypeField> mSortStatement;
    private Integer mLimit;
    private Integer mPagination;
    private String mId;
    private String mPackageName;
    /**
     * Boxed Integer so that null can mean no version filter, separate from 0.
     */
    private Integer mVersionCode;
    private String mVersionName;
    private String mType;
    private String mSku;
    private String mStatus;
    private String mLanguageCode;

    /**
     * Builds a new statement on each call, asking Sort for descending order over TypeField by
     * type, then package name, then version code.
     */
    public static Sort.Statement<TypeField> getDefaultSortStatement() {
        return Sort.with(TypeField.class).descBy(TypeField.TYPE, TypeField.PACKAGE_NAME, TypeField.VERSION_CODE);
    }

    public AssetsRequest() {
        // Unless changed, a request asks for page 1 with 20 results per page, in the default sort
        // order, with texts in the "zh-CN" language.
        mSortStatement = getDefaultSortStatement();
        mLimit = 20;
        mPagination = 1;
        mLanguageCode = "zh-CN";
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public Integer getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public Sort.Statement<TypeField> getSortStatement() {
        return mSortStatement;
    }

    /**
     * Replaces the default statement; it is read back through getSortStatement, despite the
     * differing name.
     */
    public void setSort(Sort.Statement<TypeField> sort) {
        this.mSortStatement = sort;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        this.mLimit = limit;
    }

    public Integer getPagination() {
        return mPagination;
    }

    public void setPagination(Integer pagination) {
        this.mPagination = pagination;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.mLanguageCode = languageCode;
    }
}
