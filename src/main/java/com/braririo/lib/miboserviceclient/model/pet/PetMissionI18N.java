/*
 * Holds the localized language code, name and description that PetMission carries in its "i18n"
 * JSON object. The Parcel constructor and writeToParcel read and write the three strings in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetMissionI18N implements Parcelable {
    @Expose
    @SerializedName("langCode")
    private String mLangCode;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("description")
    private String mDescription;

    /**
     * The order of the reads must stay langCode, name, description, as in writeToParcel, because
     * strings carry no field names in a Parcel.
     */
    protected PetMissionI18N(Parcel in) {
        mLangCode = in.readString();
        mName = in.readString();
        mDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLangCode);
        dest.writeString(mName);
        dest.writeString(mDescription);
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

    public static final Creator<PetMissionI18N> CREATOR = new Creator<PetMissionI18N>() {
        @Override
        public PetMissionI18N createFromParcel(Parcel in) {
            return new PetMissionI18N(in);
        }

        @Override
        public PetMissionI18N[] newArray(int size) {
            return new PetMissionI18N[size];
        }
    };
}
