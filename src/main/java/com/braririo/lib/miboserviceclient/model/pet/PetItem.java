/*
 * Gson target for one item record; it is not Parcelable and offers getters only. Every field is a
 * boxed type, so keys missing from the JSON leave null rather than zero or false. Callers that
 * unbox getItemId, getTimes or getFlag must check for null first.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetItem {
    @SerializedName("times")
    @Expose
    private Integer mTimes;
    @SerializedName("flag")
    @Expose
    private Boolean mFlag;
    @SerializedName("miboId")
    @Expose
    private Long mMiboId;
    /**
     * Timestamps are kept as the raw strings sent, and nothing here parses them.
     */
    @SerializedName("endTime")
    @Expose
    private String mEndTime;
    @SerializedName("type")
    @Expose
    private String mType;
    @SerializedName("documentId")
    @Expose
    private String mDocumentId;
    @SerializedName("itemId")
    @Expose
    private Integer mItemId;
    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    public String getDocumentId() {
        return mDocumentId;
    }

    public Integer getItemId() {
        return mItemId;
    }

    public Long getMiboId() {
        return mMiboId;
    }

    public String getType() {
        return mType;
    }

    public Boolean getFlag() {
        return mFlag;
    }

    public Integer getTimes() {
        return mTimes;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }
}
