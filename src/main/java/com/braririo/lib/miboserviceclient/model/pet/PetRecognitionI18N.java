/*
 * Holds the language code and name that PetRecognition carries under "i18n". It parcels the two
 * strings with writeString and reads them back in the same order in its Parcel constructor, and
 * CREATOR calls that constructor.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetRecognitionI18N implements Parcelable {
    @Expose
    @SerializedName("langCode")
    private String mLangCode;

    @Expose
    @SerializedName("name")
    private String mName;

    /**
     * The reads follow writeToParcel: langCode first, then name. Swapping one side would swap the
     * two values after a round trip.
     */
    protected PetRecognitionI18N(Parcel in) {
        mLangCode = in.readString();
        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLangCode);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public String getName() {
        return mName;
    }

    /**
     * The framework uses this when PetRecognition calls readParcelable with this class's loader.
     */
    public static final Creator<PetRecognitionI18N> CREATOR = new Creator<PetRecognitionI18N>() {
        @Override
        public PetRecognitionI18N createFromParcel(Parcel in) {
            return new PetRecognitionI18N(in);
        }

        @Override
        public PetRecognitionI18N[] newArray(int size) {
            return new PetRecognitionI18N[size];
        }
    };


}
