/*
 * Mutable holder for one pet item decoded from JSON, with an id, a type string, a flag, a count
 * and an end time. Every field is boxed, so each stays null when its key is missing. Setters store
 * values as given, with no checks.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.SerializedName;

public class MiboPetItem {
    @SerializedName("itemId")
    private Long mItemId;
    @SerializedName("type")
    private String mType;
    @SerializedName("flag")
    private Boolean mFlag;
    @SerializedName("times")
    private Integer mTimes;
    /**
     * Kept as the raw string from the reply, not parsed into a time.
     */
    @SerializedName("endTime")
    private String mEndTime;

    public Long getItemId() {
        return mItemId;
    }

    public void setItemId(Long mItemId) {
        this.mItemId = mItemId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public Boolean getFlag() {
        return mFlag;
    }

    public void setFlag(Boolean flag) {
        this.mFlag = flag;
    }

    public Integer getTimes() {
        return mTimes;
    }

    public void setTimes(Integer times) {
        this.mTimes = times;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }
}
