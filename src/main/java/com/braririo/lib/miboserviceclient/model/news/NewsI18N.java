/*
 * Holds one language's title and content for a news item. Gson fills it from the langCode, title
 * and content keys, and it passes between Android components as a Parcelable. The parcel
 * constructor and writeToParcel must handle the three strings in the same order, because a Parcel
 * stores values without field names.
 */
package com.braririo.lib.miboserviceclient.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsI18N implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<NewsI18N> CREATOR = new Parcelable.Creator<NewsI18N>() {
        @Override
        public NewsI18N createFromParcel(Parcel in) {
            return new NewsI18N(in);
        }

        @Override
        public NewsI18N[] newArray(int size) {
            return new NewsI18N[size];
        }
    };
    @Expose
    @SerializedName("langCode")
    private String mLangCode;
    @Expose
    @SerializedName("title")
    private String mTitle;
    @Expose
    @SerializedName("content")
    private String mContent;

    protected NewsI18N(Parcel in) {
        mLangCode = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLangCode);
        dest.writeString(mTitle);
        dest.writeString(mContent);
    }

    public String getLangCode() {
        return mLangCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
