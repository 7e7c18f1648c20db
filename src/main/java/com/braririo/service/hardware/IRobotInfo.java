/*
 * Parcelable bundle of a robot name and its list of joint motor descriptions, each flattened
 * through IJointMotorInfo's own parcel format.
 */
package com.braririo.service.hardware;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IRobotInfo implements Parcelable {
    public String mName;
    public List<IJointMotorInfo> mJointMotorInfos;

    public IRobotInfo() {
        mName = "";
        mJointMotorInfos = null;
    }

    public IRobotInfo(Parcel in) {
        mName = in.readString();
        // Rebuilds the list with IJointMotorInfo.CREATOR and must stay after readString to mirror
        // writeToParcel; a null list written there comes back as null.
        mJointMotorInfos = in.createTypedArrayList(IJointMotorInfo.CREATOR);
    }

    public static final Creator<IRobotInfo> CREATOR = new Creator<IRobotInfo>() {
        @Override
        public IRobotInfo createFromParcel(Parcel in) {
            return new IRobotInfo(in);
        }

        @Override
        public IRobotInfo[] newArray(int size) {
            return new IRobotInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mJointMotorInfos);
    }
}
