/*
 * Holds one recognition entry, with catalog ids, role like and hate lists, special tools, a
 * fullness delta, food image strings, a type and localized names, decoded from JSON by Gson and
 * parcelled for Android. The Parcel constructor reads the fields in the order writeToParcel writes
 * them, not in their declaration order, so both methods must be changed together. CREATOR rebuilds
 * instances through that constructor, and the getters return the stored references.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PetRecognition implements Parcelable {
    @Expose
    @SerializedName("i18n")
    private PetRecognitionI18N mI18n;

    @Expose
    @SerializedName("catalog")
    private List<Integer> mCatalog;

    @Expose
    @SerializedName("catalogId")
    private List<Integer> mCatalogId;

    @Expose
    @SerializedName("deltaFullness")
    private Double mDeltaFullness;

    @Expose
    @SerializedName("foodImage")
    private String mFoodImage;

    @Expose
    @SerializedName("foodImageDisable")
    private String mFoodImageDisable;

    @Expose
    @SerializedName("id")
    private Integer mId;

    @Expose
    @SerializedName("roleHate")
    private List<Integer> mRoleHates;

    @Expose
    @SerializedName("roleLike")
    private List<Integer> mRoleLikes;

    @Expose
    @SerializedName("specialTool")
    private List<Integer> mSpecialTools;

    @Expose
    @SerializedName("type")
    private String mType;


    /**
     * The constructor starts with mId because writeToParcel writes mId first, even though mI18n is
     * declared first and is read last.
     */
    protected PetRecognition(Parcel in) {
        // readInt pairs with writeInt and has no null marker, unlike the readValue used for
        // mDeltaFullness.
        mId = in.readInt();
        mCatalog = new ArrayList<Integer>();
        // A null class loader is enough here because Integer elements are Parcel built-in types.
        // The list is allocated first because readList appends into it.
        in.readList(mCatalog, null);
        mCatalogId = new ArrayList<Integer>();
        in.readList(mCatalogId, null);
        // readValue restores the null that writeValue records when no delta was present.
        mDeltaFullness = (Double) in.readValue(Double.class.getClassLoader());
        mFoodImage = in.readString();
        mFoodImageDisable = in.readString();
        mRoleHates = new ArrayList<Integer>();
        in.readList(mRoleHates, null);
        mRoleLikes = new ArrayList<Integer>();
        in.readList(mRoleLikes, null);
        mSpecialTools = new ArrayList<Integer>();
        in.readList(mSpecialTools, null);
        mType = in.readString();
        // The nested i18n object is read last to match its place at the end of writeToParcel.
        mI18n = in.readParcelable(PetRecognitionI18N.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt takes a primitive int, so mId is unboxed at this point and written without a
        // type tag.
        dest.writeInt(mId);
        dest.writeList(mCatalog);
        dest.writeList(mCatalogId);
        dest.writeValue(mDeltaFullness);
        dest.writeString(mFoodImage);
        dest.writeString(mFoodImageDisable);
        // The three role and tool lists are written in the order hates, likes, tools. A null list
        // is written as a -1 length and comes back as an empty list.
        dest.writeList(mRoleHates);
        dest.writeList(mRoleLikes);
        dest.writeList(mSpecialTools);
        dest.writeString(mType);
        // The flags are passed on to the nested PetRecognitionI18N.
        dest.writeParcelable(mI18n, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PetRecognition> CREATOR = new Creator<PetRecognition>() {
        @Override
        public PetRecognition createFromParcel(Parcel in) {
            return new PetRecognition(in);
        }

        @Override
        public PetRecognition[] newArray(int size) {
            return new PetRecognition[size];
        }
    };

    public List<Integer> getCatalog() {
        return mCatalog;
    }

    public List<Integer> getCatalogId() {
        return mCatalogId;
    }

    public Double getDeltaFullness() {
        return mDeltaFullness;
    }

    public Integer getId() {
        return mId;
    }

    public List<Integer> getRoleHates() {
        return mRoleHates;
    }

    public List<Integer> getRoleLikes() {
        return mRoleLikes;
    }

    public List<Integer> getSpecialTools() {
        return mSpecialTools;
    }

    public String getType() {
        return mType;
    }

    public String getFoodImage() {
        return mFoodImage;
    }

    public String getFoodImageDisable() {
        return mFoodImageDisable;
    }

    public PetRecognitionI18N getI18n() {
        return mI18n;
    }
}
