/*
 * Carries the fields sent for a mission registration: device identity (macAddress, deviceId,
 * miboId) and the user's name, mobile number with country code, post code, address and a comment.
 * Each field has a plain setter and getter, and Gson writes it under its @SerializedName key.
 */
package com.braririo.lib.miboserviceclient.model.mission;

import com.google.gson.annotations.SerializedName;

public class MissionRegistrRequest {

    @SerializedName("macAddress")
    private String mMacAddress;

    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * Boxed, so an unset id is null rather than 0.
     */
    @SerializedName("miboId")
    private Long mMiboId;

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("countryCode")
    private String mCountryCode;

    @SerializedName("mobile")
    private String mMobile;

    @SerializedName("postCode")
    private String mPostCode;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("comment")
    private String mComment;

    public void setMacAddress(String value) {
        mMacAddress = value;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setDeviceId(String value) {
        mDeviceId = value;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setMiboId(Long value) {
        mMiboId = value;
    }

    public Long getMiboId() {
        return mMiboId;
    }

    public void setUserName(String value) {
        mUserName = value;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setCountryCode(String value) {
        mCountryCode = value;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setMobile(String value) {
        mMobile = value;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setPostCode(String value) {
        mPostCode = value;
    }

    public String getPostCode() {
        return mPostCode;
    }

    public void setAddress(String value) {
        mAddress = value;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setComment(String value) {
        mComment = value;
    }

    public String getComment() {
        return mComment;
    }

}
