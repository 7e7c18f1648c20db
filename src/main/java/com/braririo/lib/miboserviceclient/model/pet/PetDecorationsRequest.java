package com.braririo.lib.miboserviceclient.model.pet;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.PetDecorationField;

/**
 * Decorations group request data object
 * <p>
 * <pre>
 * {@link #mLangCode}     Request translation of String field, default is "zh-CN"
 * {@link #mSortStatement} Request sort statement, {@link Sort.Statement}
 * {@link #mLimit}         Data limit size
 * {@link #mPage}          Data page
 * </pre>
 */
public class PetDecorationsRequest {
    private String mLangCode = "zh-CN";
    /**
     * By default results are sorted descending by version name, then by version code.
     */
    private Sort.Statement<PetDecorationField> mSortStatement = createDeafuleSortStatement();
    /**
     * Defaults ask for 20 entries starting at page 1. The setters accept null, which replaces
     * these defaults.
     */
    private Integer mLimit = 20;
    private Integer mPage = 1;

    /**
     * This is static so the field initializer can call it before the constructor body runs.
     */
    private static Sort.Statement<PetDecorationField> createDeafuleSortStatement(){
        return Sort.with(PetDecorationField.class).descBy(PetDecorationField.VERSION_NAME, PetDecorationField.VERSION_CODE);
    }

    public String getLanguageCode() {
        return mLangCode;
    }

    /**
     * "zh-CN" stays in place until this is called. The code passed in is not checked.
     */
    public void setLanguageCode(String langCode) {
        this.mLangCode = langCode;
    }

    public Sort.Statement<PetDecorationField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<PetDecorationField> statement) {
        this.mSortStatement = statement;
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
