/*
 * Collects the parameters for a query that lists MicroCodings: page size, page position, share
 * type, product and editor filters, and a sort order. Share type starts as public and the sort as
 * descending by DATE_TIME, while limit and pagination start at 0 until set; callers change any of
 * these through the setters.
 */
package com.braririo.lib.miboserviceclient.model.microcoding;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.MicroCodingField;

import java.util.List;

public class MicroCodingsRequest {

    private int mLimit;
    private int mPagination;

    /**
     * Holds one of the MicroCoding SHARED_TYPE values; the annotation is not checked at run time.
     */
    @MicroCoding.ShareType
    private String mType = MicroCoding.SHARED_TYPE_PUBLIC;
    private List<String> mSupportedProducts;

    private String mEditor;

    /**
     * Filled at construction from getDefaultSortStatement; setSortStatement replaces it.
     */
    private Sort.Statement<MicroCodingField> mSortStatement = getDefaultSortStatement();

    /**
     * Can be called again and passed to setSortStatement to restore the default order.
     */
    public Sort.Statement<MicroCodingField> getDefaultSortStatement() {
        return Sort.with(MicroCodingField.class).descBy(MicroCodingField.DATE_TIME);
    }

    public List<String> getSupportedProducts() {
        return mSupportedProducts;
    }

    public void setSupportedProducts(List<String> mSupportedProducts) {
        this.mSupportedProducts = mSupportedProducts;
    }

    /**
     * Same joining as MicroCoding.getFlattenSupportedProducts: null or empty gives an empty
     * string, ["x", "y"] gives "x,y".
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

    public String getEditor() {
        return mEditor;
    }

    public void setEditor(String editor) {
        mEditor = editor;
    }

    @MicroCoding.ShareType
    public String getType() {
        return mType;
    }

    public void setType(@MicroCoding.ShareType String type) {
        mType = type;
    }

    public Sort.Statement<MicroCodingField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<MicroCodingField> statement) {
        mSortStatement = statement;
    }

    /**
     * The maximum number of MicroCodings that this query should return.
     */
    public void setLimit(int limit) {
        mLimit = limit;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setPagination(int pagination) {
        mPagination = pagination;
    }

    public int getPagination() {
        return mPagination;
    }

}
