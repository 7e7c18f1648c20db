/*
 * Builds the parameters for a paged content-list query. Filter fields start unset and are filled
 * through setters, while language code, keyword, sort, page size, page number and status start
 * with defaults. Status is stored as a comma-separated list of state names. setStatus turns a bit
 * mask into that list, and getStatus turns the names back into single-bit values, so the two act
 * as a round trip for the five known states.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.braririo.lib.backend.model.Sort;
import com.braririo.lib.miboserviceclient.model.sort.ContentField;

import java.util.ArrayList;
import java.util.List;

public class ContentsRequest {

    /**
     * Filter fields stay null until their setter is called; the Integer ones are boxed, so an
     * unset filter can be told apart from an id of 0.
     */
    private Integer mTagId;
    private Integer mCategoryId;
    private Integer mVolumeId;
    private Integer mChannelId;
    private String mContentType;
    private String mFromChannelId;
    private String mBuyOnMarket;
    private String mMarket;
    private String mAppType;
    private String mProduct;
    private String mFromCategoryId;
    private String mIsBundle;
    private String mBeginDate;
    private String mContainChannelGoods;
    private String mContainCategoryGoods;
    private Integer mMiboGoodId;

    /**
     * Defaults used when no setter overrides them.
     */
    private String mLangCode = "zh-CN";
    private String mKeyword;
    /**
     * Each instance gets its starting sort from its own call to getDefaultSortStatement when the
     * instance is created.
     */
    private Sort.Statement<ContentField> mSortStatement = getDefaultSortStatement();
    /**
     * Page size starts at 20 and the page number at 1.
     */
    private int mLimit = 20;
    private int mPagination = 1;
    /**
     * The default status names two states, which getStatus maps to [0x10, 0x1000].
     */
    private String mStatus = "published,unpublish";

    /**
     * Sorts ascending by category first, then channel, volume and episode.
     */
    public static Sort.Statement<ContentField> getDefaultSortStatement() {
        return Sort.with(ContentField.class).ascBy(ContentField.MIBO_CATEGORY,
                ContentField.CHANNEL, ContentField.VOLUME, ContentField.EPISODE);
    }

    public Integer getMiboCategoryId() {
        return mCategoryId;
    }

    public void setMiboCategoryId(Integer categoryId) {
        mCategoryId = categoryId;
    }

    public Integer getVolumeId() {
        return mVolumeId;
    }

    public void setVolumeId(Integer volumeId) {
        mVolumeId = volumeId;
    }

    public Integer getChannelId() {
        return mChannelId;
    }

    public void setChannelId(Integer channelId) {
        mChannelId = channelId;
    }

    public Integer getTagId() {
        return mTagId;
    }

    public void setTagId(Integer tagId) {
        mTagId = tagId;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public Sort.Statement<ContentField> getSortStatement() {
        return mSortStatement;
    }

    public void setSortStatement(Sort.Statement<ContentField> sortStatement) {
        mSortStatement = sortStatement;
    }

    public int getLimit() {
        return mLimit;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws a
     * NullPointerException here instead of clearing the limit.
     */
    public void setLimit(Integer limit) {
        mLimit = limit;
    }

    public int getPagination() {
        return mPagination;
    }

    /**
     * Unboxed like setLimit, so a null page number also throws a NullPointerException.
     */
    public void setPagination(Integer pagination) {
        mPagination = pagination;
    }

    /**
     * Splits the stored names on commas and maps each known name to its bit, keeping input order
     * and duplicates. Names are matched exactly, with no trimming, so " review" or "Draft" add
     * nothing. For example, "published,unpublish" gives [0x10, 0x1000], and an empty string splits
     * into one empty piece that matches nothing, giving an empty list.
     */
    public List<Integer> getStatus() {
        List<Integer> stateList = new ArrayList<>();
        for (String states : mStatus.split(",")) {
            // Map each state name to its index, then the index to its query bit
            int state = -1;
            switch (states) {
                case "draft":
                    state = 0;
                    break;
                case "published":
                    state = 1;
                    break;
                case "review":
                    state = 2;
                    break;
                case "unpublish":
                    state = 3;
                    break;
                case "all":
                    state = 4;
                    break;
            }
            // A name that matched no case leaves state at -1, which falls through this switch
            // without adding a value.
            switch (state){
                case 0:
                    stateList.add(0x1);
                    break;
                case 1:
                    stateList.add(0x10);
                    break;
                case 2:
                    stateList.add(0x100);
                    break;
                case 3:
                    stateList.add(0x1000);
                    break;
                case 4:
                    stateList.add(0x10000);
                    break;
            }
        }
        return stateList;
    }

    /**
     * Returns the stored names unchanged, as opposed to getStatus, which converts them.
     */
    public String getStatusString(){
        return mStatus;
    }

    /**
     * Only the five bits 0x1, 0x10, 0x100, 0x1000 and 0x10000 are read, and any other bits are
     * ignored. For example, 0x1010 builds "published,unpublish," and the trailing comma is then
     * removed. A mask of 0 stores an empty string.
     */
    public void setStatus(int states) {
        // Each set bit of states selects one state name
        StringBuilder stringBuilder = new StringBuilder();
        if ((states & 0x1) != 0) {
            stringBuilder.append("draft").append(",");
        }
        if ((states & 0x10) != 0) {
            stringBuilder.append("published").append(",");
        }
        if ((states & 0x100) != 0) {
            stringBuilder.append("review").append(",");
        }
        if ((states & 0x1000) != 0) {
            stringBuilder.append("unpublish").append(",");
        }
        if ((states & 0x10000) != 0) {
            // "all" is always the last name appended, so it gets no separator.
            stringBuilder.append("all").append("");
        }
        String value = stringBuilder.toString();
        // The isEmpty check keeps charAt from running on an empty string when no bit matched.
        if (!value.isEmpty() && value.charAt(value.length() - 1) == ','){
            value = value.substring(0, value.length() - 1);
        }
        mStatus = value;
    }

    public String getBuyOnMarket() {
        return mBuyOnMarket;
    }

    public void setBuyOnMarket(String buyOnMarket) {
        mBuyOnMarket = buyOnMarket;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getIsBundle() {
        return mIsBundle;
    }

    public void setIsBundle(String isBundle) {
        mIsBundle = isBundle;
    }

    public String getMarket() {
        return mMarket;
    }

    public void setMarket(String market) {
        mMarket = market;
    }

    public String getProduct() {
        return mProduct;
    }

    public void setProduct(String product) {
        mProduct = product;
    }

    public String getFromCategoryId() {
        return mFromCategoryId;
    }

    public void setFromCategoryId(String fromCategoryId) {
        mFromCategoryId = fromCategoryId;
    }

    public String getAppType() {
        return mAppType;
    }

    public void setAppType(String appType) {
        mAppType = appType;
    }

    public String getFromChannelId() {
        return mFromChannelId;
    }

    public void setFromChannelId(String fromChannelId) {
        mFromChannelId = fromChannelId;
    }

    public String getContainChannelGoods() {
        return mContainChannelGoods;
    }

    public void setContainChannelGoods(String containChannelGoods) {
        mContainChannelGoods = containChannelGoods;
    }

    public String getContainCategoryGoods() {
        return mContainCategoryGoods;
    }

    public void setContainCategoryGoods(String containCategoryGoods) {
        mContainCategoryGoods = containCategoryGoods;
    }

    public Integer getMiboGoodId() {
        return mMiboGoodId;
    }

    public void setMiboGoodId(Integer miboGoodId) {
        mMiboGoodId = miboGoodId;
    }

    public String getBeginDate() {
        return mBeginDate;
    }

    public void setBeginDate(String beginDate) {
        mBeginDate = beginDate;
    }
}
