/*
 * Reads a family code response whose data carries a miboId, the family code and an expireAt
 * string. The three getters read each value out of Data, so callers never handle Data itself.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class FamilyCodeResponse {

    @SerializedName("status")
    private com.braririo.lib.backend.model.ResponseStatus mStatus;
    @Expose
    @SerializedName("data")
    private Data mData;

    public com.braririo.lib.backend.model.ResponseStatus getStatus() {
        return mStatus;
    }

    public String getMiboId() {
        return mData.mMiboId;
    }

    public String getFamilyCode() {
        return mData.familyCode;
    }

    /**
     * Returns expireAt as the raw, unparsed string. Like the other data getters, it throws
     * NullPointerException when data was absent.
     */
    public String getExpireAt(){
        return mData.expireAt;
    }


    public static class Data {
        @Expose
        @SerializedName("miboId")
        private String mMiboId;
        @Expose
        @SerializedName("familyCode")
        private String familyCode;
        @Expose
        @SerializedName("expireAt")
        private String expireAt;
    }
}
