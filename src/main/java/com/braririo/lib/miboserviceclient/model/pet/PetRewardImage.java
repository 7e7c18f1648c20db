/*
 * Holds the enabled and disabled image URL strings of a reward. The Parcel constructor and
 * writeToParcel read and write the two strings in the same order, disabled first and then enabled,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetRewardImage implements Parcelable {
    @Expose
    @SerializedName("imageDisableUrl")
    private String mImageDisableUrl;

    @Expose
    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * mImageDisableUrl is read first because writeToParcel writes it first. Reordering only one
     * side would swap the two URLs.
     */
    protected PetRewardImage(Parcel in) {
        mImageDisableUrl = in.readString();
        mImageUrl = in.readString();
    }

    public static final Creator<PetRewardImage> CREATOR = new Creator<PetRewardImage>() {
        @Override
        public PetRewardImage createFromParcel(Parcel in) {
            return new PetRewardImage(in);
        }

        @Override
        public PetRewardImage[] newArray(int size) {
            return new PetRewardImage[size];
        }
    };

    public String getImageDisableUrl() {
        return mImageDisableUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both fields are written with writeString, so null URLs come back as null through readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageDisableUrl);
        dest.writeString(mImageUrl);
    }
}
