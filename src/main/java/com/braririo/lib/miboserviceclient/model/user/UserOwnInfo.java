/*
 * Describes one record tying a user to a mibo: mibo and user ids, a role name, a device id, a
 * creation time, and a robot name and role, all mapped from JSON keys. The ids are stored as Long
 * but returned as long. toString prints only the ids, the role name and the device id.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserOwnInfo {
    @Expose
    @SerializedName("miboId")
    private Long mMiboId;
    @Expose
    @SerializedName("userId")
    private Long mUserId;
    /**
     * The role is kept as the raw name string, with no Role conversion as in User.
     */
    @Expose
    @SerializedName("role")
    private String mRoleName = "";
    @Expose
    @SerializedName("deviceId")
    private String mDeviceId = "";
    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;
    @Expose
    @SerializedName("robotName")
    private String mRobotName;
    @Expose
    @SerializedName("robotRole")
    private String mRobotRole;

    public void setMiboId(Long miboId) {
        this.mMiboId = miboId;
    }

    /**
     * Unboxes the stored Long, so this throws NullPointerException when miboId was never set or
     * was missing from the JSON; the setter accepts null.
     */
    public long getMiboId() {
        return mMiboId;
    }

    public void setUserId(Long userId) {
        this.mUserId = userId;
    }

    /**
     * Unboxes the same way as getMiboId, so mUserId must be non-null before this is called.
     */
    public long getUserId() {
        return mUserId;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String toString() {
        return "UserOwn{" +
                "mMiboId=" + mMiboId +
                ", mUserId=" + mUserId +
                ", mRoleName='" + mRoleName + '\'' +
                ", DeviceId=" + mDeviceId +
                '}';
    }

    public String getRobotName() {
        return mRobotName;
    }

    public void setRobotName(String robotName) {
        this.mRobotName = robotName;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getRobotRole() {
        return mRobotRole;
    }

    public void setRobotRole(String robotRole) {
        this.mRobotRole = robotRole;
    }
}
