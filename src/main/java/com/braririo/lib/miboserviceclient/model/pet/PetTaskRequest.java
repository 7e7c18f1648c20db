/*
 * Holds paging and filter values for a task query. A new request has no version, language zh-CN,
 * limit 20 and page 1, and each setter replaces its value without checking it.
 */
package com.braririo.lib.miboserviceclient.model.pet;

public class PetTaskRequest {
    private String mVersion = null;
    private String mLangCode = "zh-CN";
    private Integer mLimit = 20;
    private Integer mPage = 1;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getLanguageCode() {
        return mLangCode;
    }

    public void setLanguageCode(String langCode) {
        mLangCode = langCode;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        mLimit = limit;
    }

    public Integer getPage() {
        return mPage;
    }

    public void setPage(Integer page) {
        mPage = page;
    }
}
