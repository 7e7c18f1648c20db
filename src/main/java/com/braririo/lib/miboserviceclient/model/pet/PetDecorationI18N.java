/*
 * Holds one language's name and description for a pet decoration, decoded from the langCode, name
 * and description keys. It is carried inside PetDecoration's parcel as a nested Parcelable. The
 * three strings pass through the parcel in the same order in both directions.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetDecorationI18N implements Parcelable {
    /**
     * readParcelable in PetDecoration uses this creator to rebuild the block from the parcel
     * through the protected constructor.
     */
    public static final Parcelable.Creator<PetDecorationI18N> CREATOR = new Parcelable.Creator<PetDecorationI18N>() {
        @Override
        public PetDecorationI18N createFromParcel(Parcel in) {
            return new PetDecorationI18N(in);
        }

        @Override
        public PetDecorationI18N[] newArray(int size) {
            return new PetDecorationI18N[size];
        }
    };

    @Expose
    @SerializedName("langCode")
    private String mLangCode;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("description")
    private String mDescription;

    protected PetDecorationI18N(Parcel in) {
        mLangCode = in.readString();
        mName = in.readString();
        mDescription = in.readString();
    }

    public String getLangCode() {
        return mLangCode;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write lang code, name and description in that order, to match the constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mLangCode);
        parcel.writeString(mName);
        parcel.writeString(mDescription);
    }

}
