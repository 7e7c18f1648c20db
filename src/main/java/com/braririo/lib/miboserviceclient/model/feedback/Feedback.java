/*
 * Gson model of a feedback submission. It holds two numeric ids, a device id, a category, the
 * feedback text and an email address. Callers fill each field through its setter.
 */
package com.braririo.lib.miboserviceclient.model.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feedback {

    /**
     * The ids are primitive long, so unset ids read as 0. Gson writes them as 0 rather than
     * leaving them out, while unset String fields are null and Gson omits them by default.
     */
    @Expose
    @SerializedName("userId")
    private long mUserId;
    @Expose
    @SerializedName("miboId")
    private long mMiboId;
    /**
     * The device id is text, unlike the two numeric ids.
     */
    @Expose
    @SerializedName("deviceId")
    private String mDeviceId;
    /**
     * Category accepts any string. No fixed set of values is checked here.
     */
    @Expose
    @SerializedName("category")
    private String mCategory;
    @Expose
    @SerializedName("content")
    private String mContent;
    /**
     * The email is stored as given, with no format check.
     */
    @Expose
    @SerializedName("email")
    private String mEmail;

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getMiboId() {
        return mMiboId;
    }

    public void setMiboId(long miboId) {
        mMiboId = miboId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
