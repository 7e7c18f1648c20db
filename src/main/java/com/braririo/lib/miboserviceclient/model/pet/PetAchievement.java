/*
 * Holds one pet achievement decoded from JSON and can pass between Android components as a
 * Parcelable. It has an image reference, a nested PetAchievementI18N text block, an id and a list
 * of type strings. Writing and reading must follow the same field order, because the parcel stores
 * values without names.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PetAchievement implements Parcelable {
    public static final Parcelable.Creator<PetAchievement> CREATOR = new Parcelable.Creator<PetAchievement>() {
        @Override
        public PetAchievement createFromParcel(Parcel in) {
            return new PetAchievement(in);
        }

        @Override
        public PetAchievement[] newArray(int size) {
            return new PetAchievement[size];
        }
    };
    @Expose
    @SerializedName("achievementImage")
    private String mAchievementImage;
    @Expose
    @SerializedName("i18n")
    private PetAchievementI18N mI18n;
    @Expose
    @SerializedName("id")
    private Integer mId;
    @Expose
    @SerializedName("type")
    private List<String> mType;

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected PetAchievement(Parcel in) {
        mAchievementImage = in.readString();
        // The nested block is restored with its own class loader so that its CREATOR can be found.
        mI18n = in.readParcelable(PetAchievementI18N.class.getClassLoader());
        mId = in.readInt();
        mType = in.createStringArrayList();
    }

    public String getAchievementImage() {
        return mAchievementImage;
    }

    public PetAchievementI18N getI18n() {
        return mI18n;
    }

    public Integer getId() {
        return mId;
    }

    public List<String> getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAchievementImage);
        parcel.writeParcelable(mI18n, i);
        parcel.writeInt(mId);
        // Pairs with createStringArrayList in the parcel constructor, which reads the list back.
        parcel.writeStringList(mType);
    }

}
