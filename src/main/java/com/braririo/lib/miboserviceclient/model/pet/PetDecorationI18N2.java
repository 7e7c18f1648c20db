/*
 * Holds four translated strings that Gson fills from the JSON keys named in the annotations, and
 * can be passed between Android components as a Parcelable. No public constructor is shown, so
 * instances come either from Gson or from CREATOR reading a Parcel.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Translated texts of a decoration: name, language code, condition and description.
 */
public class PetDecorationI18N2 implements Parcelable {
    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("langCode")
    @Expose
    private String mLangCode;

    @SerializedName("condition")
    @Expose
    private String mCondition;

    @SerializedName("description")
    @Expose
    private String mDescription;

    /**
     * Reads the strings in the order writeToParcel writes them: name, language code, condition,
     * description. Changing one order without the other shifts each value into the wrong field. A
     * null string written on one side reads back as null.
     */
    protected PetDecorationI18N2(Parcel in) {
        mName = in.readString();
        mLangCode = in.readString();
        mCondition = in.readString();
        mDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mLangCode);
        dest.writeString(mCondition);
        dest.writeString(mDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this field; the framework calls it to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<PetDecorationI18N2> CREATOR = new Creator<PetDecorationI18N2>() {
        @Override
        public PetDecorationI18N2 createFromParcel(Parcel in) {
            return new PetDecorationI18N2(in);
        }

        @Override
        public PetDecorationI18N2[] newArray(int size) {
            return new PetDecorationI18N2[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public String getCondition() {
        return mCondition;
    }

    public String getDescription() {
        return mDescription;
    }
}
