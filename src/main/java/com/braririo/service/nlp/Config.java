/*
 * Typed key-value store for engine settings. Each putX stores a boxed value in one HashMap, and
 * each getX casts it back, falling back to a default when the key is absent or holds another type.
 * NlpManager reads the engine name from it, and engines read their own keys.
 */
package com.braririo.service.nlp;

import java.util.HashMap;
import java.util.Map;

public class Config {
    /**
     * Values of mixed types share this map, so a later put under the same key replaces the earlier
     * value whatever its type.
     */
    private final Map<String, Object> mConfigMap = new HashMap<>();

    public boolean containsKey(String key) {
        return mConfigMap.containsKey(key);
    }

    public void putString(String key, String value) {
        mConfigMap.put(key, value);
    }

    public String getString(String key) {
        try {
            // A stored non-String value makes the cast throw, so the caller gets null rather than
            // an exception; a missing key also yields null.
            return (String) mConfigMap.get(key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void putBoolean(String key, boolean value) {
        mConfigMap.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            Object temp = mConfigMap.get(key);
            return temp != null ? (boolean) temp : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        mConfigMap.put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            Object temp = mConfigMap.get(key);
            // The cast unboxes only an Integer: after putLong("k", 5L), getInt("k", 7) hits
            // ClassCastException and returns 7, not 5.
            return temp != null ? (int) temp : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        mConfigMap.put(key, value);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        try {
            Object temp = mConfigMap.get(key);
            return temp != null ? (long) temp : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putFloat(String key, float value) {
        mConfigMap.put(key, value);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        try {
            Object temp = mConfigMap.get(key);
            // As with getInt, no widening happens, so a value stored by putDouble is not read back
            // here and the default is returned instead.
            return temp != null ? (float) temp : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putDouble(String key, double value) {
        mConfigMap.put(key, value);
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0d);
    }

    public double getDouble(String key, double defaultValue) {
        try {
            Object temp = mConfigMap.get(key);
            return temp != null ? (double) temp : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putObject(String key, Object value) {
        mConfigMap.put(key, value);
    }

    public Object getObject(String key) {
        // Returns the raw stored value with no type check, or null when the key is absent.
        return mConfigMap.get(key);
    }
}
