/*
 * Holds a pet decoration record that goes beyond PetDecoration, adding catalog, condition, name,
 * onSale, roles and visibility plus a nested PetDecorationI18N2 text block. It can pass between
 * Android components as a Parcelable. Every number is boxed, so an absent JSON key stays null
 * instead of becoming 0. The constructor reads the thirteen values in the order writeToParcel
 * writes them: decoration id, deco id, category id, image, created, updated, i18n, catalog,
 * condition, name, onSale, roles, visibility.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PetDecoration2 implements Parcelable {
    public static final Parcelable.Creator<PetDecoration2> CREATOR = new Parcelable.Creator<PetDecoration2>() {
        @Override
        public PetDecoration2 createFromParcel(Parcel in) {
            return new PetDecoration2(in);
        }

        @Override
        public PetDecoration2[] newArray(int size) {
            return new PetDecoration2[size];
        }
    };

    @Expose
    @SerializedName("decorationId")
    private Long mDecorationId;

    @Expose
    @SerializedName("decoId")
    private Integer mDecoId;

    @Expose
    @SerializedName("miboCategoryId")
    private Integer mMiboCategoryId;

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
    private PetDecorationI18N2 mI18n;

    @Expose
    @SerializedName("catalog")
    private Integer mCatalog;

    @Expose
    @SerializedName("condition")
    private Integer mCondition;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("onSale")
    private Integer mOnSale;

    @Expose
    @SerializedName("roles")
    private List<String> mRoles;

    @Expose
    @SerializedName("visibility")
    private Integer mVisibility;

    protected PetDecoration2(Parcel in) {
        // Boxed fields are read back with readValue, so a null value survives
        // unparceling.
        mDecorationId = (Long) in.readValue(Long.class.getClassLoader());
        mDecoId = (Integer) in.readValue(Integer.class.getClassLoader());
        mMiboCategoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        mDecoImage = in.readString();
        mCreatedAt = in.readString();
        mUpdatedAt = in.readString();
        // Uses PetDecorationI18N2's class loader so that its CREATOR is found.
        mI18n = in.readParcelable(PetDecorationI18N2.class.getClassLoader());
        mCatalog = (Integer) in.readValue(Integer.class.getClassLoader());
        mCondition = (Integer) in.readValue(Integer.class.getClassLoader());
        mName = in.readString();
        mOnSale = (Integer) in.readValue(Integer.class.getClassLoader());

        // readList adds into an existing list, so an empty list is created first. As a result, a
        // null roles list written by writeList comes back as an empty list, not null.
        mRoles = new ArrayList<>();
        in.readList(mRoles, String.class.getClassLoader());

        // Visibility is read last, after the roles list, because writeToParcel writes it last.
        mVisibility = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Boxed numbers go through writeValue so that null can be stored. Strings use writeString,
     * which also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mDecorationId);
        dest.writeValue(mDecoId);
        dest.writeValue(mMiboCategoryId);
        dest.writeString(mDecoImage);
        dest.writeString(mCreatedAt);
        dest.writeString(mUpdatedAt);
        dest.writeParcelable(mI18n, flags);
        dest.writeValue(mCatalog);
        dest.writeValue(mCondition);
        dest.writeString(mName);
        dest.writeValue(mOnSale);
        // writeList stores each role with a type tag. readList in the constructor reads the roles
        // back into the list created there.
        dest.writeList(mRoles);
        dest.writeValue(mVisibility);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getDecorationId() {
        return mDecorationId;
    }

    public Integer getDecoId() {
        return mDecoId;
    }

    public Integer getMiboCategoryId() {
        return mMiboCategoryId;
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

    public PetDecorationI18N2 getI18n() {
        return mI18n;
    }

    public Integer getCatalog() {
        return mCatalog;
    }

    public Integer getCondition() {
        return mCondition;
    }

    public String getName() {
        return mName;
    }

    public Integer getOnSale() {
        return mOnSale;
    }

    public List<String> getRoles() {
        return mRoles;
    }

    public Integer getVisibility() {
        return mVisibility;
    }
}
