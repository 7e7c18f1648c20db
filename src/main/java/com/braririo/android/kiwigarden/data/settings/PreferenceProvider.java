/*
 * Exposes one private SharedPreferences file as a content provider with two URI shapes: the base
 * path for the whole file, and the base path plus one segment naming a single key. query and
 * update work on single keys only. They pick the value's type from a class name passed as the
 * selection or, when none is given, from the key's declared type in AppPropertiesImpl. delete
 * clears the whole file and works only on the base path, while insert throws. Writes notify
 * observers of the written URI, which is what drives AppPropertiesImpl's change listeners.
 */
package com.braririo.android.kiwigarden.data.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class PreferenceProvider extends ContentProvider {
    private static final String TAG = "PreferenceProvider";

    /**
     * The Content Provider scheme.
     */
    public static final String SCHEME = "content";

    /**
     * The Content Provider authority.
     */
    public static final String AUTHORITY = "com.braririo.android.kiwigarden.data.settings."
            + TAG;

    /**
     * The base path, further information can be extracted by appending to this path.
     */
    public static final String BASE_PATH = TAG;

    /**
     * Column name that contains the key of the preference.
     */
    public static final String PREF_KEY = "key";

    /**
     * Column name that contains the value of the preference.
     */
    public static final String PREF_VALUE = "value";

    // Used to identify a request for all preferences.
    private static final int PREFS = 1000;
    // Used to identify a request for a single preference.
    private static final int PREF_ID = 2000;

    /**
     * Name of the SharedPreferences file that holds every value, opened with MODE_PRIVATE.
     */
    private static final String PREF_FILE =
            "com.braririo.android.kiwigarden.data.settings.app_pref";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH, PREFS);
        // The '*' wildcard matches exactly one segment, so base/key is a single-key request while
        // base/a/b matches neither pattern.
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/*", PREF_ID);
    }

    private SharedPreferences mPreference;

    @Override
    public boolean onCreate() {
        mPreference = getPreference();
        return true;
    }

    private SharedPreferences getPreference() {
        // Opens the file lazily and caches it; returns null while no context is attached.
        if (mPreference != null) {
            return mPreference;
        } else {
            if (getContext() == null) {
                return null;
            }
            return mPreference =
                    getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Each entry point reloads the cached file if it is still null.
        if (mPreference == null) {
            mPreference = getPreference();
        }
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{PREF_KEY, PREF_VALUE});
        Log.v(TAG, "query: uri=" + uri.toString());

        switch (URI_MATCHER.match(uri)) {
            case PREF_ID:
                Object object;
                if (!mPreference.contains(uri.getLastPathSegment())) {
                    // Doesn't have that key.
                    object = null;
                } else {
                    // Retrieve matched class
                    Class targetClass = retrieveClassFromKey(uri.getLastPathSegment(), selection);
                    // getBoolean's primitive result is boxed through Boolean.valueOf, so the
                    // reference comparison with Boolean.TRUE holds for true. The result is then
                    // encoded as 1 or -1, and AppPropertiesImpl.getBoolean treats only 1 as true.
                    if (targetClass == Boolean.class) {
                        object = mPreference.getBoolean(uri.getLastPathSegment(), false);
                        object = object == Boolean.TRUE ? 1 : -1;
                    } else if (targetClass == Integer.class) {
                        object = mPreference.getInt(uri.getLastPathSegment(), -1);
                    } else if (targetClass == Long.class) {
                        object = mPreference.getLong(uri.getLastPathSegment(), -1);
                    } else if (targetClass == Float.class) {
                        object = mPreference.getFloat(uri.getLastPathSegment(), -1);
                    } else {
                        // Any other class reads the value as a String, including a null class from
                        // an unresolvable selection; this is how JSON-encoded objects come back.
                        object = mPreference.getString(uri.getLastPathSegment(), "");
                    }
                }
                Log.v(TAG, "query: value=" + object);

                // A missing key yields a null cursor rather than an empty one, and
                // AppPropertiesImpl's readers then fall back to the default. A URI that matches no
                // pattern instead returns an empty cursor.
                if (object != null) {
                    matrixCursor.addRow(new Object[]{uri.getLastPathSegment(),
                            object});
                } else {
                    matrixCursor = null;
                }
                break;
            default:
                Log.e(TAG, "query not match");
        }
        return matrixCursor;
    }

    /**
     * A non-empty selection must be a fully qualified class name such as java.lang.Integer.
     * Without one, the type comes from the key's declaration, and an unknown key name throws
     * IllegalStateException from getPreferenceClass.
     */
    private Class<?> retrieveClassFromKey(String pathKeyName, String selection) {
        Class retrievedClass;
        if (TextUtils.isEmpty(selection)) {
            retrievedClass = AppPropertiesImpl.getPreferenceClass(pathKeyName);
        } else {
            try {
                retrievedClass = Class.forName(selection);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Can't retrieve class from selection");
                retrievedClass = null;
            }

        }
        return retrievedClass;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values are only written through update(), which creates a missing key as well as
        // overwriting an existing one.
        throw new IllegalStateException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (mPreference == null) {
            mPreference = getPreference();
        }
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case PREFS:
                // An empty file returns 0 and sends no notification. After clearing, the cached
                // instance stays in use: the context hands out that same instance for the file.
                Map<String, ?> values = mPreference.getAll();
                if (values.size() > 0) {
                    count = values.size();
                    mPreference.edit().clear().apply();
                }
                break;
            case PREF_ID:
                // Cannot delete a single item.
                break;
        }
        Log.v(TAG, "delete: count=" + count);
        // Notifies the all-preferences URI only when something was actually cleared.
        if (getContext() != null && count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            throw new IllegalArgumentException("Null ContentValues");
        }
        if (mPreference == null) {
            mPreference = getPreference();
        }

        // Only a single-key URI writes anything. Observers of any other URI are still notified
        // below, and 0 is returned either way.
        switch (URI_MATCHER.match(uri)) {
            case PREF_ID:
                // Get the class that will be used later
                String key = uri.getLastPathSegment();
                Class targetClass = retrieveClassFromKey(key, selection);
                if (targetClass == Boolean.class) {
                    // getAsBoolean is unboxed into a primitive, so a missing or unconvertible
                    // value throws NullPointerException; the numeric branches behave the same way.
                    boolean value = values.getAsBoolean(PREF_VALUE);
                    // apply() updates the in-memory map at once and writes to disk in the
                    // background, so a query right after sees the new value.
                    mPreference.edit().putBoolean(key, value).apply();
                    Log.v(TAG, "update: key=" + key + ", value=" + value);
                } else if (targetClass == Integer.class) {
                    int value = values.getAsInteger(PREF_VALUE);
                    mPreference.edit().putInt(key, value).apply();
                    Log.v(TAG, "update: key=" + key + ", value=" + value);
                } else if (targetClass == Long.class) {
                    long value = values.getAsLong(PREF_VALUE);
                    mPreference.edit().putLong(key, value).apply();
                    Log.v(TAG, "update: key=" + key + ", value=" + value);
                } else if (targetClass == Float.class) {
                    float value = values.getAsFloat(PREF_VALUE);
                    mPreference.edit().putFloat(key, value).apply();
                    Log.v(TAG, "update: key=" + key + ", value=" + value);
                } else {
                    // This branch also takes the JSON text AppPropertiesImpl stores for
                    // non-primitive types.
                    String value = values.getAsString(PREF_VALUE);
                    mPreference.edit().putString(key, value).apply();
                    Log.v(TAG, "update: key=" + key + ", value=" + value);
                }
        }
        if (getContext() != null) {
            // Notifying the item URI is what fires the matching OnChangeMonitor in
            // AppPropertiesImpl.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return 0;
    }

    /**
     * @return Uri which represent all of the dictionary in the PreferenceProvider.
     */
    public static Uri buildAllUri() {
        // Built the same way as AppPropertiesImpl.buildAllUri; both must stay identical for the
        // URI matcher to recognise client URIs.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(AUTHORITY)
                .path(BASE_PATH)
                .build();
    }

    /***
     * @param key String key of a preference that you want to get/set information for.
     * @return Uri which represent the specific preference identified by the given key.
     */
    public static Uri buildItemUri(String key) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(AUTHORITY)
                .path(BASE_PATH)
                .appendPath(key)
                .build();
    }
}
