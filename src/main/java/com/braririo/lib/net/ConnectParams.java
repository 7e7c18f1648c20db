/*
 * Holds string key-value parameters that can be passed between Android processes as a Parcelable.
 * The whole map is written to the parcel and rebuilt from it by the protected constructor.
 */
package com.braririo.lib.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Connect parameters
 */

public class ConnectParams implements Parcelable {

    public static final Creator<ConnectParams> CREATOR = new Creator<ConnectParams>() {
        @Override
        public ConnectParams createFromParcel(Parcel in) {
            return new ConnectParams(in);
        }

        @Override
        public ConnectParams[] newArray(int size) {
            return new ConnectParams[size];
        }
    };
    // the request into Map format
    private final Map<String, String> mMap = new HashMap<>();

    protected ConnectParams(Parcel in) {
        // Reads back the map that writeToParcel wrote and merges its entries into the empty field
        // map.
        mMap.putAll(in.readHashMap(HashMap.class.getClassLoader()));
    }

    public ConnectParams() {
    }

    public void addParam(String key, String value) {
        mMap.put(key, value);
    }

    public String getParam(String key) {
        return mMap.get(key);
    }

    /**
     * Returns the default both for an absent key and for a key mapped to null, so addParam("k",
     * null) followed by getParam("k", "x") yields "x".
     */
    public String getParam(String key, String defaultValue) {
        if (mMap.get(key) == null) {
            return defaultValue;
        } else {
            return mMap.get(key);
        }
    }

    public void removeParam(String key) {
        mMap.remove(key);
    }

    public void clear() {
        mMap.clear();
    }

    public int size() {
        return mMap.size();
    }

    /**
     * Returns the backing map itself, so edits made through it change these parameters.
     */
    public Map<String, String> getMap() {
        return mMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mMap);
    }
}
