/*
 * Holds one pet role read from JSON: starting values and per-minute deltas for activation,
 * fullness, happiness and intimacy, an id, localized text in PetRoleI18N and two PetImage
 * pictures. Gson fills the @Expose fields from the keys named in @SerializedName. The object then
 * moves between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field order, because a Parcel stores values by position only.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetRole implements Parcelable{
    @Expose
    @SerializedName("defaultActivation")
    private Double mDefaultActivation;
    @Expose
    @SerializedName("defaultFullness")
    private Double mDefaultFullness;
    @Expose
    @SerializedName("defaultHappiness")
    private Double mDefaultHappiness;
    @Expose
    @SerializedName("defaultIntimacy")
    private Double mDefaultIntimacy;
    @Expose
    @SerializedName("deltaActivationPerMin")
    private Double mDeltaActivationPerMin;
    @Expose
    @SerializedName("deltaFullnessPerMin")
    private Double mDeltaFullnessPerMin;
    @Expose
    @SerializedName("deltaHappinessPerMin")
    private Double mDeltaHappinessPerMin;
    @Expose
    @SerializedName("deltaIntimacyPerMin")
    private Double mDeltaIntimacyPerMin;
    @Expose
    @SerializedName("i18n")
    private PetRoleI18N mI18n;
    @Expose
    @SerializedName("id")
    private Integer mId;
    @Expose
    @SerializedName("roleFaceImage")
    private PetImage mRoleFaceImage;
    @Expose
    @SerializedName("roleImage")
    private PetImage mRoleImage;

    /**
     * Rebuilds a role in the order writeToParcel wrote it: eight doubles, the i18n object, the id,
     * the face image, then the full image. readDouble and readInt return primitives, which are
     * boxed here, so a role rebuilt from a Parcel never holds a null number, while one filled by
     * Gson from JSON missing a key does.
     */
    protected PetRole(Parcel in) {
        mDefaultActivation = in.readDouble();
        mDefaultFullness = in.readDouble();
        mDefaultHappiness = in.readDouble();
        mDefaultIntimacy = in.readDouble();
        mDeltaActivationPerMin = in.readDouble();
        mDeltaFullnessPerMin = in.readDouble();
        mDeltaHappinessPerMin = in.readDouble();
        mDeltaIntimacyPerMin = in.readDouble();
        // readParcelable resolves the class name that writeParcelable stored through this class
        // loader, and returns null where a null object was written.
        mI18n = in.readParcelable(PetRoleI18N.class.getClassLoader());
        mId = in.readInt();
        mRoleFaceImage = in.readParcelable(PetImage.class.getClassLoader());
        mRoleImage = in.readParcelable(PetImage.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR by reflection when unparceling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<PetRole> CREATOR = new Creator<PetRole>() {
        @Override
        public PetRole createFromParcel(Parcel in) {
            return new PetRole(in);
        }

        @Override
        public PetRole[] newArray(int size) {
            return new PetRole[size];
        }
    };

    public Double getDefaultActivation() {
        return mDefaultActivation;
    }

    public Double getDefaultFullness() {
        return mDefaultFullness;
    }

    public Double getDefaultHappiness() {
        return mDefaultHappiness;
    }

    public Double getDefaultIntimacy() {
        return mDefaultIntimacy;
    }

    public Double getDeltaActivationPerMin() {
        return mDeltaActivationPerMin;
    }

    public Double getDeltaFullnessPerMin() {
        return mDeltaFullnessPerMin;
    }

    public Double getDeltaHappinessPerMin() {
        return mDeltaHappinessPerMin;
    }

    public Double getDeltaIntimacyPerMin() {
        return mDeltaIntimacyPerMin;
    }

    public PetRoleI18N getI18n() {
        return mI18n;
    }

    public Integer getId() {
        return mId;
    }

    public PetImage getRoleFaceImage() {
        return mRoleFaceImage;
    }

    public PetImage getRoleImage() {
        return mRoleImage;
    }

    /**
     * The Doubles and mId go through primitive writers, which unbox them, so all nine must be
     * non-null before parceling or unboxing throws NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mDefaultActivation);
        dest.writeDouble(mDefaultFullness);
        dest.writeDouble(mDefaultHappiness);
        dest.writeDouble(mDefaultIntimacy);
        dest.writeDouble(mDeltaActivationPerMin);
        dest.writeDouble(mDeltaFullnessPerMin);
        dest.writeDouble(mDeltaHappinessPerMin);
        dest.writeDouble(mDeltaIntimacyPerMin);
        dest.writeParcelable(mI18n, flags);
        dest.writeInt(mId);
        dest.writeParcelable(mRoleFaceImage, flags);
        dest.writeParcelable(mRoleImage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
