/*
 * Holds one album photo's id, URL and file name, which Gson fills from the JSON keys and Android
 * copies through a Parcel. writeToParcel() and the Parcel constructor must handle the three
 * strings in the same order (id, URL, file name). Changing one order without the other swaps the
 * values on the receiving side.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One photo of the robot's album, passed between screens as a Parcelable.
 */
public class Photo implements Parcelable {
    /**
     * Android looks up this field by name to rebuild Photo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    @Expose
    @SerializedName("photoId")
    private String mPhotoId;
    @Expose
    @SerializedName("url")
    private String mUrl;
    @Expose
    @SerializedName("fileName")
    private String mFileName;

    protected Photo(Parcel in) {
        mPhotoId = in.readString();
        mUrl = in.readString();
        mFileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhotoId);
        dest.writeString(mUrl);
        dest.writeString(mFileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFileName() {
        return mFileName;
    }
}
