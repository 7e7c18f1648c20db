/*
 * Holds one targetUserId number for JSON; as a primitive long it reads 0 until it is set or when
 * the key is missing.
 */
package com.braririo.lib.miboserviceclient.model.user;

import com.google.gson.annotations.SerializedName;

public class TargetUserId {
    @SerializedName("targetUserId")
    private long mTargetUserId;

    public long getTargetUserId() {
        return mTargetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.mTargetUserId = targetUserId;
    }

}
