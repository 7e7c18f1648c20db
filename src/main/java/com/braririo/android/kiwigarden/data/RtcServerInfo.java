/*
 * Process-wide string store for RTC server settings, keyed by the constants below and reached
 * through a lazily created singleton. save and clear notify the single OnChangeListener before
 * changing the map, so a listener that calls get still sees the old values. delete changes the map
 * without notifying. get never returns null: a missing key yields an empty string.
 */
package com.braririo.android.kiwigarden.data;

import android.support.annotation.StringDef;
import android.util.ArrayMap;

import com.braririo.lib.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class RtcServerInfo {

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_STUN_SERVER = "stun_server";
    public static final String KEY_STUN_MAPPED_ADDRESS = "stun_mapped_address";
    public static final String KEY_RELAY_SERVER = "relay_server";
    public static final String KEY_RELAY_KEY = "relay_key";
    public static final String KEY_CLIENT_ID = "client_id";

    /**
     * Static, so every access shares the same values, which last until clear() runs or the process
     * ends.
     */
    private static Map<String, String> sInfoMap = new ArrayMap<>();
    private static RtcServerInfo sInstance;

    private OnChangeListener mOnChangeListener;

    /**
     * Source-retention annotation that lets lint check callers pass one of these keys; nothing
     * enforces it at run time.
     */
    @StringDef({KEY_ACCESS_TOKEN, KEY_STUN_SERVER, KEY_STUN_MAPPED_ADDRESS,
            KEY_RELAY_SERVER, KEY_RELAY_KEY, KEY_CLIENT_ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RtcServerKey {
    }

    public static RtcServerInfo getInstance() {
        if (sInstance == null) {
            sInstance = new RtcServerInfo();
        }

        return sInstance;
    }

    private RtcServerInfo() {
    }

    public interface OnChangeListener {
        void onSet(@RtcServerKey String key, String value);

        void onClear();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void save(@RtcServerKey String key, String value) {
        Logger.v("save (" + key + ", " + value + ")");
        if (mOnChangeListener != null) {
            mOnChangeListener.onSet(key, value);
        }

        sInfoMap.put(key, value);
    }

    public String get(@RtcServerKey String key) {
        String value = sInfoMap.get(key);
        value = value == null ? "" : value;
        return value;
    }

    public void delete(@RtcServerKey String key) {
        Logger.v("delete (" + key + ")");
        sInfoMap.remove(key);
    }

    public void clear() {
        Logger.v("Clear server info");
        if (mOnChangeListener != null) {
            mOnChangeListener.onClear();
        }

        sInfoMap.clear();
    }
}
