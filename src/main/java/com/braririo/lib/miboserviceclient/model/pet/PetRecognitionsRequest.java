/*
 * Carries the query settings for a recognitions request, with the language code, an optional type,
 * a page size and a page number. The fields start with defaults, so a new request asks for
 * "zh-CN", no type filter, 20 items and page 1 until a setter changes them.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.PetDecorationField;

public class PetRecognitionsRequest {
    private String mLangCode = "zh-CN";

    /**
     * Null means no type value is set.
     */
    private String mType = null;

    private Integer mLimit = 20;

    private Integer mPage = 1;

    /**
     * Builds a descending sort on PetDecorationField over VERSION_NAME and VERSION_CODE through
     * the Sort builder.
     */
    private static Sort.Statement<PetDecorationField> createDeafuleSortStatement() {
        return Sort.with(PetDecorationField.class).descBy(PetDecorationField.VERSION_NAME, PetDecorationField.VERSION_CODE);
    }

    public String getLanguageCode() {
        return mLangCode;
    }

    public void setLanguageCode(String languageCode) {
        mLangCode = languageCode;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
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
