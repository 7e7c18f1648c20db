/*
 * Holds a task's localized strings: an unlock skill text, a description, an explanation and a
 * name. Gson fills them from a task's i18n object, and they are parceled as four strings.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetTaskI18N implements Parcelable {
    @Expose
    @SerializedName("achiUnlockSkillTxt")
    private String mAchiUnlockSkillTxt;
    @Expose
    @SerializedName("description")
    private String mDescription;
    @Expose
    @SerializedName("explain")
    private String mExplain;
    @Expose
    @SerializedName("name")
    private String mName;

    /**
     * Reads the four strings in the order writeToParcel writes them; a string written as null
     * reads back as null.
     */
    protected PetTaskI18N(Parcel in) {
        mAchiUnlockSkillTxt = in.readString();
        mDescription = in.readString();
        mExplain = in.readString();
        mName = in.readString();
    }

    public String getAchiUnlockSkillTxt() {
        return mAchiUnlockSkillTxt;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getExplain() {
        return mExplain;
    }

    public String getName() {
        return mName;
    }

    public static final Creator<PetTaskI18N> CREATOR = new Creator<PetTaskI18N>() {
        @Override
        public PetTaskI18N createFromParcel(Parcel in) {
            return new PetTaskI18N(in);
        }

        @Override
        public PetTaskI18N[] newArray(int size) {
            return new PetTaskI18N[size];
        }
    };

    /**
     * Keeps the order achiUnlockSkillTxt, description, explain, name. Reordering one side alone
     * swaps values between fields without raising any error, because all four are strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAchiUnlockSkillTxt);
        dest.writeString(mDescription);
        dest.writeString(mExplain);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
