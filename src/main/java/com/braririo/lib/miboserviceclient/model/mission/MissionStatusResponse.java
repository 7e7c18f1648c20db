/*
 * Holds the Gson-parsed reply to a mission status query: a status plus a MissionStatus with a
 * registration flag and time.
 */
package com.braririo.lib.miboserviceclient.model.mission;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class MissionStatusResponse {

    @SerializedName("status")
    @Expose
    private ResponseStatus mStatus;
    @SerializedName("data")
    @Expose
    private MissionStatus mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public MissionStatus getData() {
        return mData;
    }

    public static class MissionStatus {
        @SerializedName("regStatus")
        private boolean mRegStatus;

        @SerializedName("regTime")
        private Long mRegTime;

        public void setRegStatus(boolean value) {
            mRegStatus = value;
        }

        public boolean getRegStatus() {
            return mRegStatus;
        }

        public void setRegTime(Long value) {
            mRegTime = value;
        }

        public Long getRegTime() {
            return mRegTime;
        }
    }
}
