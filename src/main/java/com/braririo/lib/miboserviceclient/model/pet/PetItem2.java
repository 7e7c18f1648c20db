/*
 * Gson target for an item with translations, voice meta and an image, made Parcelable so it can
 * pass between Android components. The Parcel constructor and writeToParcel use one fixed order:
 * i18n, i18n_meta, id, image, file name, trained flag, type. Editing one without the other
 * corrupts every later field. Nested objects go through writeParcelable, so each of them may be
 * null.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetItem2 implements Parcelable {
    @SerializedName("i18n")
    @Expose
    private PetI18N mI18n;

    @SerializedName("id")
    @Expose
    private Integer mId;

    @SerializedName("type")
    @Expose
    private Integer mType;

    @SerializedName("i18n_meta")
    @Expose
    private PetI18NMeta mI18n_meta;

    @SerializedName("image")
    @Expose
    private PetRewardImage mImage;

    @SerializedName("imageFileName")
    @Expose
    private String mImageFileName;

    @SerializedName("trained")
    @Expose
    private Boolean mTrained;

    protected PetItem2(Parcel in) {
        mI18n = in.readParcelable(PetI18N.class.getClassLoader());
        mI18n_meta = in.readParcelable(PetI18NMeta.class.getClassLoader());
        // readInt always yields a number, so after unparcelling mId and mType are never null, even
        // if they were absent in the JSON. The trained flag becomes false only when the byte read
        // is 0.
        mId = in.readInt();
        mImage = in.readParcelable(PetRewardImage.class.getClassLoader());
        mImageFileName = in.readString();
        mTrained = in.readByte() != 0;
        mType = in.readInt();
    }

    public static final Creator<PetItem2> CREATOR = new Creator<PetItem2>() {
        @Override
        public PetItem2 createFromParcel(Parcel in) {
            return new PetItem2(in);
        }

        @Override
        public PetItem2[] newArray(int size) {
            return new PetItem2[size];
        }
    };

    public PetI18N getI18n() {
        return mI18n;
    }

    public PetI18NMeta getI18n_meta() {
        return mI18n_meta;
    }

    public Integer getId() {
        return mId;
    }

    public PetRewardImage getImage() {
        return mImage;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public Boolean getTrained() {
        return mTrained;
    }

    public Integer getType() {
        return mType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mI18n, flags);
        dest.writeParcelable(mI18n_meta, flags);
        // writeInt and the ternary below unbox mId, mType and mTrained. Writing therefore requires
        // all three to be non-null, or a NullPointerException is thrown.
        dest.writeInt(mId);
        dest.writeParcelable(mImage, flags);
        dest.writeString(mImageFileName);
        dest.writeByte((byte) (mTrained ? 1 : 0));
        dest.writeInt(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
