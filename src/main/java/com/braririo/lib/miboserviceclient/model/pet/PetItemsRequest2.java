package com.braririo.lib.miboserviceclient.model.pet;

/**
 * Items group request data object
 * <p>
 * <pre>
 * {@link #mVersion}  Item version, default is null
 * {@link #mLangCode} Item language. Ex "en-US", "zh-CN", default is "zh-CN"
 * {@link #mLimit}    Item count
 * {@link #mPage}     Item page
 * </pre>
 */
public class PetItemsRequest2 {
    /**
     * Version stays null unless set, and the language defaults to "zh-CN".
     */
    private String mVersion = null;
    private String mLangCode = "zh-CN";
    /**
     * Defaults ask for 20 items from page 1. Unlike PetItemsRequest, this request has no sort
     * statement.
     */
    private Integer mLimit = 20;
    private Integer mPage = 1;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getLanguageCode() {
        return mLangCode;
    }

    public void setLanguageCode(String langCode) {
        this.mLangCode = langCode;
    }

    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        this.mLimit = limit;
    }

    public Integer getPage() {
        return mPage;
    }

    public void setPage(Integer page) {
        this.mPage = page;
    }


}
