/*
 * Plain Gson-mapped data record for a custom skill. It holds an owner id, a list of mibo ids, a
 * visibility string, ordered query and response lists of DataItem, a random flag, a language code,
 * and created and updated dates. Each field has @SerializedName, which maps a snake_case JSON key
 * to an m-prefixed field, and @Expose, which matters when the Gson instance is built to skip
 * unexposed fields. The string constants give the values these fields are meant to hold, but no
 * setter checks input against them.
 */
package com.braririo.android.kiwigarden.skill.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomSkill {
    /**
     * Values meant for mVisibility; setVisibility stores any string as given.
     */
    public static final String VISIBILITY_ALL = "all";
    public static final String VISIBILITY_SELF = "self";
    public static final String VISIBILITY_NONE = "none";

    /**
     * A value for mLang; nothing here applies it, so mLang stays null until set or deserialized.
     */
    public static final String LANGUAGE_DEFAULT = "zh-tw";

    /**
     * Values meant for DataItem's data_type key.
     */
    public static final String TYPE_UTTERANCE = "utterance";
    public static final String TYPE_WEATHER = "weather";
    public static final String TYPE_SOUND_RECORDING = "sound_recording";
    public static final String TYPE_SELF_DEFINED = "self_defined";
    public static final String TYPE_QUERY_UTTERANCE = "query_utterance";

    @SerializedName("_id")
    @Expose
    private String mDbId;

    @SerializedName("user_id")
    @Expose
    private String mUserId;

    /**
     * The getter returns this same list object, so changes made through it alter the skill.
     */
    @SerializedName("mibo_id")
    @Expose
    private ArrayList<String> mMiboId;

    @SerializedName("visibility")
    @Expose
    private String mVisibility;

    @SerializedName("query")
    @Expose
    private List<DataItem> mQuery;

    @SerializedName("response")
    @Expose
    private List<DataItem> mResponse;

    /**
     * Primitive field, so it reads as false when the JSON has no "random" key.
     */
    @SerializedName("random")
    @Expose
    private boolean mRandom;

    @SerializedName("lang")
    @Expose
    private String mLang;

    /**
     * Gson parses both dates with the date format of the Gson instance doing the reading.
     */
    @SerializedName("created_date")
    @Expose
    private Date mCreatedDate;

    @SerializedName("updated_date")
    @Expose
    private Date mUpdatedDate;

    public String getDbId() {
        return mDbId;
    }

    public void setDbId(String dbId) {
        mDbId = dbId;
    }

    public List<DataItem> getQuery() {
        return mQuery;
    }

    public void setQuery(List<DataItem> query) {
        mQuery = query;
    }

    public List<DataItem> getResponse() {
        return mResponse;
    }

    public void setResponse(List<DataItem> response) {
        mResponse = response;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getLang() {
        return mLang;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public ArrayList<String> getMiboId() {
        return mMiboId;
    }

    public void setMiboId(ArrayList<String> miboId) {
        mMiboId = miboId;
    }

    public String getVisibility() {
        return mVisibility;
    }

    public void setVisibility(String visibility) {
        mVisibility = visibility;
    }

    public boolean getRandom() {
        return mRandom;
    }

    public void setRandom(boolean random) {
        mRandom = random;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        mCreatedDate = createdDate;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        mUpdatedDate = updatedDate;
    }


    /**
     * One query or response entry: a type string and a value, plus weather and recording fields
     * that only some types fill.
     */
    public static class DataItem {
        @SerializedName("data_type")
        @Expose
        private String mDateType;

        @SerializedName("value")
        @Expose
        private String mDataValue;

        @SerializedName("weather_location")
        @Expose
        private String mWeatherLoc;

        /**
         * Holds -1 when built with the two-argument constructor.
         */
        @SerializedName("weather_date")
        @Expose
        private int mWeatherDate;

        @SerializedName("recording_duration")
        @Expose
        private String mSoundDuration;

        /**
         * Fills the unused fields with "" and -1 rather than null, so equals can compare them
         * without a null check.
         */
        public DataItem(String dataType, String value) {
            this(dataType, value, "", -1, "");
        }

        public DataItem(String dataType, String value, String weatherLoc, int weatherDate, String soundDuration) {
            mDateType = dataType;
            mDataValue = value;
            mWeatherLoc = weatherLoc;
            mWeatherDate = weatherDate;
            mSoundDuration = soundDuration;
        }

        /**
         * Copy constructor; every field is a String or an int, so the copy shares nothing mutable
         * with the source.
         */
        public DataItem(DataItem dataItem) {
            this(dataItem.getDateType(), dataItem.getDataValue(), dataItem.getWeatherLoc(), dataItem.getWeatherDate(), dataItem.getSoundDuration());
        }

        public String getDateType() {
            return mDateType;
        }

        public String getDataValue() {
            return mDataValue;
        }

        public String getWeatherLoc() {
            return mWeatherLoc;
        }

        public int getWeatherDate() {
            return mWeatherDate;
        }

        public String getSoundDuration() {
            return mSoundDuration;
        }

        /**
         * Takes a DataItem parameter, so it overloads Object.equals rather than overriding it, and
         * List.contains or remove still compare by identity. It compares all five fields in order;
         * a null string field on this item, for example from JSON that lacked the key, throws
         * NullPointerException.
         */
        public boolean equals(DataItem item) {
            return mDateType.equals(item.mDateType) &&
                    mDataValue.equals(item.mDataValue) &&
                    mWeatherLoc.equals(item.mWeatherLoc) &&
                    mWeatherDate == item.mWeatherDate &&
                    mSoundDuration.equals(item.getSoundDuration());
        }
    }
}
