/*
 * Models a store item as Gson reads it from JSON: ids for goods, store category and channel,
 * publish flags and dates, localized text, URLs, counters, a nested ContentExtra, and lists of
 * markets and images. The fields are protected so subclasses can read them directly, and each
 * accessor reads or writes one field with no checks or conversion. Missing keys leave Java
 * defaults: null for strings, objects and lists, 0 for ints and false for the boolean.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;
import com.braririo.lib.miboserviceclient.model.content.image.ContentImage;
import com.braririo.lib.miboserviceclient.model.content.market.Market;

import java.io.Serializable;
import java.util.List;

public class BaseContent  implements Serializable {
    /**
     * Uses the same JSON key that BundleMapping and ContentExtra carry.
     */
    @SerializedName("miboStoreGoodsId")
    @Expose
    protected int mMiboStoreGoodsId;

    /**
     * Shares its JSON key with the miboStoreCategoryId field of Category.
     */
    @SerializedName("miboStoreCategoryId")
    @Expose
    protected int mMiboStoreCategoryId;

    /**
     * Holds the value that Channel exposes through getMiboChannelId, not the value of its
     * channelId.
     */
    @SerializedName("miboChannelId")
    @Expose
    protected int mMiboChannelId;

    /**
     * Kept as raw text; this class defines no allowed values, so callers compare strings
     * themselves.
     */
    @SerializedName("status")
    @Expose
    protected String mStatus;

    /**
     * isBundle, buyOnMarket, showInTheater and isFree arrive as strings, not booleans, so any test
     * must compare the text the server sends, and a missing key gives null.
     */
    @SerializedName("isBundle")
    @Expose
    protected String mIsBundle;

    @SerializedName("buyOnMarket")
    @Expose
    protected String mBuyOnMarket;

    /**
     * The casing of the Java name differs from the key "showInTheater"; the annotation decides the
     * key, so renaming the field leaves the JSON unchanged.
     */
    @SerializedName("showInTheater")
    @Expose
    protected String mShowIntheater;

    @SerializedName("isFree")
    @Expose
    protected String mIsFree;

    /**
     * Publish dates stay strings, and nothing here parses them or checks that begin comes before
     * end.
     */
    @SerializedName("publishBeginDate")
    @Expose
    protected String mPublishBeginDate;

    @SerializedName("publishEndDate")
    @Expose
    protected String mPublishEndDate;

    @SerializedName("i18n")
    @Expose
    protected I18N mI18n;

    @SerializedName("creator")
    @Expose
    protected String mCreator;

    @SerializedName("previewImageUrl")
    @Expose
    protected String mPreviewImageUrl;

    @SerializedName("previewDownloadUrl")
    @Expose
    protected String mPreviewDownloadUrl;

    @SerializedName("contentType")
    @Expose
    protected String mContentType;

    /**
     * Unlike the string flags, this is a real boolean, so a missing key reads as false.
     */
    @SerializedName("hasPlayed")
    @Expose
    protected boolean mPlayed;

    @SerializedName("downloadUrl")
    @Expose
    protected String mDownloadUrl;

    /**
     * Missing counters read as 0, the int default, the same as a real zero.
     */
    @SerializedName("commentRank")
    @Expose
    protected int mCommentRank;

    @SerializedName("sellCount")
    @Expose
    protected int mSellCount;

    /**
     * The nested object is parsed into ContentExtra and is null when the key is absent.
     */
    @SerializedName("contentExtra")
    @Expose
    protected ContentExtra mContentExtra;

    /**
     * Lists are null, not empty, when their key is missing, so callers must check for null before
     * iterating.
     */
    @SerializedName("markets")
    @Expose
    protected List<Market> mMarkets;

    @SerializedName("images")
    @Expose
    protected List<ContentImage> mImages;

    @SerializedName("bannerUrl")
    @Expose
    protected String mBannerUrl;

    public int getMiboStoreGoodsId() {
        return mMiboStoreGoodsId;
    }

    public void setMiboStoreGoodsId(int miboStoreGoodsId) {
        mMiboStoreGoodsId = miboStoreGoodsId;
    }

    public int getMiboStoreCategoryId() {
        return mMiboStoreCategoryId;
    }

    public void setMiboStoreCategoryId(int miboStoreCategoryId) {
        mMiboStoreCategoryId = miboStoreCategoryId;
    }

    public int getMiboChannelId() {
        return mMiboChannelId;
    }

    public void setMiboChannelId(int miboChannelId) {
        mMiboChannelId = miboChannelId;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getIsBundle() {
        return mIsBundle;
    }

    public void setIsBundle(String isBundle) {
        mIsBundle = isBundle;
    }

    public String getBuyOnMarket() {
        return mBuyOnMarket;
    }

    public void setBuyOnMarket(String buyOnMarket) {
        mBuyOnMarket = buyOnMarket;
    }

    /**
     * The getter and setter follow the field's casing, getShowIntheater, not the casing of the
     * JSON key.
     */
    public String getShowIntheater() {
        return mShowIntheater;
    }

    public void setShowIntheater(String showIntheater) {
        mShowIntheater = showIntheater;
    }

    public String getIsFree() {
        return mIsFree;
    }

    public void setIsFree(String isFree) {
        mIsFree = isFree;
    }

    public String getPublishBeginDate() {
        return mPublishBeginDate;
    }

    public void setPublishBeginDate(String publishBeginDate) {
        mPublishBeginDate = publishBeginDate;
    }

    public String getPublishEndDate() {
        return mPublishEndDate;
    }

    public void setPublishEndDate(String publishEndDate) {
        mPublishEndDate = publishEndDate;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        mI18n = i18n;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public String getPreviewImageUrl() {
        return mPreviewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        mPreviewImageUrl = previewImageUrl;
    }

    public String getPreviewDownloadUrl() {
        return mPreviewDownloadUrl;
    }

    public void setPreviewDownloadUrl(String previewDownloadUrl) {
        mPreviewDownloadUrl = previewDownloadUrl;
    }

    public int getCommentRank() {
        return mCommentRank;
    }

    public void setCommentRank(int commentRank) {
        mCommentRank = commentRank;
    }

    public int getSellCount() {
        return mSellCount;
    }

    public void setSellCount(int sellCount) {
        mSellCount = sellCount;
    }

    public ContentExtra getContentExtra() {
        return mContentExtra;
    }

    public void setContentExtra(ContentExtra contentExtra) {
        mContentExtra = contentExtra;
    }

    public List<Market> getMarkets() {
        return mMarkets;
    }

    public void setMarkets(List<Market> markets) {
        mMarkets = markets;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<ContentImage> getImages() {
        return mImages;
    }

    public void setImages(List<ContentImage> images) {
        mImages = images;
    }

    /**
     * Reports the parsed hasPlayed value; setPlayed changes only this object's field.
     */
    public boolean isPlayed() {
        return mPlayed;
    }

    public void setPlayed(boolean played) {
        mPlayed = played;
    }
}
