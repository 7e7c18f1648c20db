/*
 * Carries one joint motor's name plus its degree and speed limits across Android process
 * boundaries as a Parcelable. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.braririo.service.hardware;

import android.os.Parcel;
import android.os.Parcelable;

public class IJointMotorInfo implements Parcelable {
    public String mName;
    public float mDegreeMax;
    public float mDegreeMin;
    public float mSpeedMax;
    public float mSpeedMin;

    public IJointMotorInfo() {
        mName = "";
        mDegreeMax = 0f;
        mDegreeMin = 0f;
        mSpeedMax = 0f;
        mSpeedMin = 0f;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on only one side would shift every later value.
     */
    public IJointMotorInfo(Parcel in) {
        mName = in.readString();
        mDegreeMax = in.readFloat();
        mDegreeMin = in.readFloat();
        mSpeedMax = in.readFloat();
        mSpeedMin = in.readFloat();
    }

    public static final Creator<IJointMotorInfo> CREATOR = new Creator<IJointMotorInfo>() {
        @Override
        public IJointMotorInfo createFromParcel(Parcel in) {
            return new IJointMotorInfo(in);
        }

        @Override
        public IJointMotorInfo[] newArray(int size) {
            return new IJointMotorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeFloat(mDegreeMax);
        dest.writeFloat(mDegreeMin);
        dest.writeFloat(mSpeedMax);
        dest.writeFloat(mSpeedMin);
    }
}
