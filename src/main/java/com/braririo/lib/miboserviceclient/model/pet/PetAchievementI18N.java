/*
 * Holds one language's name, description and condition text for a pet achievement. Gson fills it
 * from the JSON keys, and it is carried inside PetAchievement's parcel as a nested Parcelable. The
 * four strings enter and leave the parcel in the same order: lang code, name, description,
 * condition. A new field must be added at the same position in both the constructor and
 * writeToParcel.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetAchievementI18N implements Parcelable {
    public static final Parcelable.Creator<PetAchievementI18N> CREATOR = new Parcelable.Creator<PetAchievementI18N>() {
        @Override
        public PetAchievementI18N createFromParcel(Parcel in) {
            return new PetAchievementI18N(in);
        }

        @Override
        public PetAchievementI18N[] newArray(int size) {
            return new PetAchievementI18N[size];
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
    @Expose
    @SerializedName("condition")
    private String mCondition;

    /**
     * Runs through CREATOR when a parcel is read back. A string written as null is read back as
     * null.
     */
    protected PetAchievementI18N(Parcel in) {
        mLangCode = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mCondition = in.readString();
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

    public String getCondition() {
        return mCondition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mLangCode);
        parcel.writeString(mName);
        parcel.writeString(mDescription);
        parcel.writeString(mCondition);

    }

}
