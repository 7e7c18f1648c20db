/*
 * Holds a role's text for one language code: name, personality and story. Gson reads it from a
 * role's i18n object, and it is parceled as four strings in a fixed order.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetRoleI18N implements Parcelable{
    @Expose
    @SerializedName("langCode")
    private String mLangCode;
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("rolePersonality")
    private String mRolePersonality;
    @Expose
    @SerializedName("roleStory")
    private String mRoleStory;

    /**
     * Reads the four strings in the order writeToParcel writes them; readString gives back null
     * where null was written, so text missing from the JSON stays null after a round trip.
     */
    protected PetRoleI18N(Parcel in) {
        mLangCode = in.readString();
        mName = in.readString();
        mRolePersonality = in.readString();
        mRoleStory = in.readString();
    }

    public static final Creator<PetRoleI18N> CREATOR = new Creator<PetRoleI18N>() {
        @Override
        public PetRoleI18N createFromParcel(Parcel in) {
            return new PetRoleI18N(in);
        }

        @Override
        public PetRoleI18N[] newArray(int size) {
            return new PetRoleI18N[size];
        }
    };

    /**
     * This order fixes the Parcel layout that the constructor reads back. A new field must go in
     * at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLangCode);
        dest.writeString(mName);
        dest.writeString(mRolePersonality);
        dest.writeString(mRoleStory);
    }

    public String getLangCode() {
        return mLangCode;
    }

    public String getName() {
        return mName;
    }

    public String getRolePersonality() {
        return mRolePersonality;
    }

    public String getRoleStory() {
        return mRoleStory;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
