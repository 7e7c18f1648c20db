package com.braririo.lib.miboserviceclient.model.pet;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.PetItemField;

/**
 * Items group request data object
 * <p>
 * <pre>
 * {@link #mType}         Item type
 * {@link #mSortStatement} Request sort statement, {@link Sort.Statement}
 * {@link #mLimit}         Data limit size
 * {@link #mPage}          Data page
 * </pre>
 */
public class PetItemsRequest {
    private String mType;
    /**
     * The default sort is descending by updatedAt, so the most recently updated items come first.
     */
    private Sort.Statement<PetItemField> mSortStatement = createDefaultSortStatement();
    /**
     * Defaults ask for up to 300 items starting at page 1.
     */
    private Integer mLimit = 300;
    private Integer mPage = 1;

    /**
     * A field initializer calls this instance method, so it must not read other fields, which may
     * not be set yet.
     */
    private Sort.Statement<PetItemField> createDefaultSortStatement(){
        return Sort.with(PetItemField.class).descBy(PetItemField.UPDATED_AT);
    }

    public String getType() {
        return mType;
    }

    /**
     * There is no default type; mType stays null until set.
     */
    public void setType(String type) {
        this.mType = type;
    }

    public Sort.Statement<PetItemField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<PetItemField> statement) {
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
