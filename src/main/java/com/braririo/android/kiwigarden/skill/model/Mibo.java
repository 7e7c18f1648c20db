/*
 * Gson-mapped record of five string fields: a mibo id, a user id, a role, and robot name and robot
 * role, each with a getter and setter and no checks.
 */
package com.braririo.android.kiwigarden.skill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mibo {
    /**
     * Keys here are camelCase ("miboId"), unlike the snake_case keys CustomSkill uses for the same
     * ids.
     */
    @SerializedName("miboId")
    @Expose
    private String mMiboId;

    @SerializedName("userId")
    @Expose
    private String mUserId;

    @SerializedName("role")
    @Expose
    private String mRole;

    @SerializedName("robotName")
    @Expose
    private String mRobotName;

    @SerializedName("robotRole")
    @Expose
    private String mRobotRole;

    public String getMiboId() {
        return mMiboId;
    }

    public void setMiboId(String miboId) {
        mMiboId = miboId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public String getRobotName() {
        return mRobotName;
    }

    public void setRobotName(String robotName) {
        mRobotName = robotName;
    }

    public String getRobotRole() {
        return mRobotRole;
    }

    public void setRobotRole(String robotRole) {
        mRobotRole = robotRole;
    }
}
