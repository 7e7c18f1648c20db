/*
 * Holds one image URL string that Gson parses from "imageUrl" and that is parcelled as a single
 * string, read back in the same position it was written.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetImage implements Parcelable {
    @SerializedName("imageUrl")
    @Expose
    private String mImageUrl;
    
    protected PetImage(Parcel in) {
        mImageUrl = in.readString();
    }

    public static final Creator<PetImage> CREATOR = new Creator<PetImage>() {
        @Override
        public PetImage createFromParcel(Parcel in) {
            return new PetImage(in);
        }

        @Override
        public PetImage[] newArray(int size) {
            return new PetImage[size];
        }
    };

    /**
     * Returns the raw string as parsed, with no URL check or conversion. It is null if the key was
     * missing.
     */
    public String getmImageUrl() {
        return mImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
