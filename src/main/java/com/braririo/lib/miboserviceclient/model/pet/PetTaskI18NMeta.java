/*
 * Pairs each of a task's description, explain and name texts with a PetMeta object. Gson fills it
 * from i18n_meta, and it is parceled as three nested Parcelables in a fixed order.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetTaskI18NMeta implements Parcelable {
    @Expose
    @SerializedName("description")
    private PetMeta mDescription;
    @Expose
    @SerializedName("explain")
    private PetMeta mExplain;
    @Expose
    @SerializedName("name")
    private PetMeta mName;

    /**
     * Each PetMeta is read through readParcelable with PetMeta's class loader, in the written
     * order; a null written by writeParcelable reads back as null.
     */
    protected PetTaskI18NMeta(Parcel in) {
        mDescription = in.readParcelable(PetMeta.class.getClassLoader());
        mExplain = in.readParcelable(PetMeta.class.getClassLoader());
        mName = in.readParcelable(PetMeta.class.getClassLoader());
    }

    public static final Creator<PetTaskI18NMeta> CREATOR = new Creator<PetTaskI18NMeta>() {
        @Override
        public PetTaskI18NMeta createFromParcel(Parcel in) {
            return new PetTaskI18NMeta(in);
        }

        @Override
        public PetTaskI18NMeta[] newArray(int size) {
            return new PetTaskI18NMeta[size];
        }
    };

    /**
     * Unlike PetTaskI18N, there is no entry for achiUnlockSkillTxt, so only three values are
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDescription, flags);
        dest.writeParcelable(mExplain, flags);
        dest.writeParcelable(mName, flags);
    }

    public PetMeta getDescription() {
        return mDescription;
    }

    public PetMeta getExplain() {
        return mExplain;
    }

    public PetMeta getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
