/*
 * Translated voice and motion commands for an event, filled by Gson or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: event commands, then output
 * commands, then motion names.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PetEventI18N implements Parcelable {
    @SerializedName("eventCommandContent")
    @Expose
    private List<PetEventVoice> mEventCommandContent;

    @SerializedName("outputCommandContent")
    @Expose
    private List<PetEventVoice> mOutputCommandContent;

    @SerializedName("outputCommandMotion")
    @Expose
    private List<String> mOutputCommandMotion;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mEventCommandContent);
        dest.writeList(mOutputCommandContent);
        dest.writeStringList(mOutputCommandMotion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each readList fills a fresh ArrayList, so a list that was null when written comes back empty
     * rather than null. By contrast, createStringArrayList returns null for a null motion list.
     */
    protected PetEventI18N(Parcel in) {
        mEventCommandContent = new ArrayList<PetEventVoice>();
        in.readList(mEventCommandContent, PetEventVoice.class.getClassLoader());
        mOutputCommandContent = new ArrayList<PetEventVoice>();
        in.readList(mOutputCommandContent, PetEventVoice.class.getClassLoader());
        mOutputCommandMotion = in.createStringArrayList();
    }

    public static final Creator<PetEventI18N> CREATOR = new Creator<PetEventI18N>() {
        @Override
        public PetEventI18N createFromParcel(Parcel in) {
            return new PetEventI18N(in);
        }

        @Override
        public PetEventI18N[] newArray(int size) {
            return new PetEventI18N[size];
        }
    };

    /**
     * A public no-argument constructor that Gson can use. All three lists start null until parsing
     * or Parcel reading sets them.
     */
    public PetEventI18N(){

    }

    public List<PetEventVoice> getEventCommandContent() {
        return mEventCommandContent;
    }

    public List<PetEventVoice> getOutputCommandContent() {
        return mOutputCommandContent;
    }

    public List<String> getOutputCommandMotion() {
        return mOutputCommandMotion;
    }
}
