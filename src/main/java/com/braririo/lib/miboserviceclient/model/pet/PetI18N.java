/*
 * Wraps a single translated name that Gson sets from the "name" key and that travels between
 * components as a Parcelable.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetI18N implements Parcelable {
    @SerializedName("name")
    @Expose
    private String mName;

    /**
     * Reads back the one string that writeToParcel writes; a null name stays null.
     */
    protected PetI18N(Parcel in) {
        mName = in.readString();
    }

    /**
     * Lets the framework, and readParcelable calls such as the one in PetItem2, rebuild instances
     * from a Parcel.
     */
    public static final Creator<PetI18N> CREATOR = new Creator<PetI18N>() {
        @Override
        public PetI18N createFromParcel(Parcel in) {
            return new PetI18N(in);
        }

        @Override
        public PetI18N[] newArray(int size) {
            return new PetI18N[size];
        }
    };

    public String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
