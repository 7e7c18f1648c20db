/*
 * Carries a PetMeta of voice settings under the JSON key "name" and parcels it as a nested
 * Parcelable.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetI18NMeta implements Parcelable {
    @SerializedName("name")
    @Expose
    private PetMeta mName;

    public static final Creator<PetI18NMeta> CREATOR = new Creator<PetI18NMeta>() {
        @Override
        public PetI18NMeta createFromParcel(Parcel in) {
            return new PetI18NMeta(in);
        }

        @Override
        public PetI18NMeta[] newArray(int size) {
            return new PetI18NMeta[size];
        }
    };

    /**
     * readParcelable uses PetMeta's class loader to find its CREATOR. Because writeParcelable
     * records the class before the content, a null mName reads back as null.
     */
    protected PetI18NMeta(Parcel in) {
        mName = in.readParcelable(PetMeta.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mName, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PetMeta getName() {
        return mName;
    }
}
