/*
 * Three optional voice settings (pitch, speed and volume) that Gson fills from like-named keys and
 * that PetI18NMeta nests inside its own parcel.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetMeta implements Parcelable {
    @SerializedName("pitch")
    @Expose
    private Integer mPitch;
    @SerializedName("speed")
    @Expose
    private Integer mSpeed;
    @SerializedName("volume")
    @Expose
    private Integer mVolume;

    /**
     * The order pitch, speed, volume must match writeToParcel. Values missing before parcelling
     * stay null after reading.
     */
    protected PetMeta(Parcel in) {
        // readValue returns Object, so each cast relies on the writer having put an Integer, or
        // null, at that position.
        mPitch = (Integer) in.readValue(Integer.class.getClassLoader());
        mSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        mVolume = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, which lets a null Integer be written here,
        // where writeInt could not take one.
        dest.writeValue(mPitch);
        dest.writeValue(mSpeed);
        dest.writeValue(mVolume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PetMeta> CREATOR = new Creator<PetMeta>() {
        @Override
        public PetMeta createFromParcel(Parcel in) {
            return new PetMeta(in);
        }

        @Override
        public PetMeta[] newArray(int size) {
            return new PetMeta[size];
        }
    };

    public Integer getPitch() {
        return mPitch;
    }

    public Integer getSpeed() {
        return mSpeed;
    }

    public Integer getVolume() {
        return mVolume;
    }
}
