/*
 * Holds one pet decoration decoded from JSON and can pass between Android components as a
 * Parcelable. It has ids, a category, an image reference, created and updated strings, and a
 * nested PetDecorationI18N text block. The parcel constructor reads values in the same order
 * writeToParcel writes them, so any change to one must be matched in the other.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetDecoration implements Parcelable {
    public static final Parcelable.Creator<PetDecoration> CREATOR = new Parcelable.Creator<PetDecoration>() {
        @Override
        public PetDecoration createFromParcel(Parcel in) {
            return new PetDecoration(in);
        }

        @Override
        public PetDecoration[] newArray(int size) {
            return new PetDecoration[size];
        }
    };

    @Expose
    @SerializedName("decorationId")
    private Long mDecorationId;

    /**
     * miboCategoryId and decoId are primitive ints, so a missing key decodes to 0, while the boxed
     * decorationId stays null.
     */
    @Expose
    @SerializedName("miboCategoryId")
    private int mMiboCategoryId;

    @Expose
    @SerializedName("decoId")
    private int mDecoId;

    @Expose
    @SerializedName("decoImage")
    private String mDecoImage;

    @Expose
    @SerializedName("createdAt")
    private String mCreatedAt;

    @Expose
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    @Expose
    @SerializedName("i18n")
    private PetDecorationI18N mI18n;

    protected PetDecoration(Parcel in) {
        // readValue keeps a missing decorationId null after unparceling.
        mDecorationId = (Long) in.readValue(Long.class.getClassLoader());
        mMiboCategoryId = in.readInt();
        mDecoId = in.readInt();
        mDecoImage = in.readString();
        mCreatedAt = in.readString();
        mUpdatedAt = in.readString();
        // Restored with PetDecorationI18N's class loader so that its CREATOR is found.
        mI18n = in.readParcelable(PetDecorationI18N.class.getClassLoader());
    }

    public Long getDecorationId() {
        return mDecorationId;
    }

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public int getDecoId() {
        return mDecoId;
    }

    public String getDecoImage() {
        return mDecoImage;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public PetDecorationI18N getI18n() {
        return mI18n;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with readValue in the constructor. The type tag written here lets that call return
        // a Long.
        dest.writeValue(mDecorationId);
        dest.writeInt(mMiboCategoryId);
        dest.writeInt(mDecoId);
        dest.writeString(mDecoImage);
        dest.writeString(mCreatedAt);
        dest.writeString(mUpdatedAt);
        // Written last, to match the final read in the constructor.
        dest.writeParcelable(mI18n, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
