/*
 * Carries a caller id, a priority and a language array across Binder as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the three fields in the same order (string,
 * int, string array), and CREATOR is how a receiving side rebuilds an instance.
 */
package com.braririo.service;

import android.os.Parcel;
import android.os.Parcelable;

public final class IClientId implements Parcelable {
    private String mCallerId;

    public static final Creator<com.braririo.service.IClientId> CREATOR = new Creator<com.braririo.service.IClientId>() {
        public com.braririo.service.IClientId createFromParcel(Parcel in) {
            return new com.braririo.service.IClientId(in);
        }

        public com.braririo.service.IClientId[] newArray(int size) {
            return new com.braririo.service.IClientId[size];
        }
    };

    private int mPriority;
    /**
     * Starts as a two-entry array, but the Parcel constructor overwrites it with what the sender
     * wrote.
     */
    private String[] lang = {"tw", "en"};

    public IClientId(Parcel src) {
        this.mCallerId = src.readString();
        this.mPriority = src.readInt();
        // Reads the array at whatever length the sender wrote, or null if none was sent.
        this.lang = src.createStringArray();
    }

    /**
     * Leaves priority at 0 and lang at its two-entry default.
     */
    public IClientId(String callerId) {
        this.mCallerId = callerId;
    }

    public String getCallerId() {
        return this.mCallerId;
    }

    public void setCallerId(String callerId) {
        this.mCallerId = callerId;
    }

    public int describeContents() {
        return 0;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    /**
     * Returns the held array itself, so changes made through it show up in the next writeToParcel.
     */
    public String[] getLang() {
        return this.lang;
    }

    public void setLang(String[] lang) {
        this.lang = lang;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCallerId);
        dest.writeInt(this.mPriority);
        dest.writeStringArray(this.lang);
    }
}
