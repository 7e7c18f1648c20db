/*
 * Stores typed properties through PreferenceProvider using the ContentResolver, with the keys
 * found by reflection over PropertyKey's static fields. setProperty and getProperty dispatch on
 * the key's declared valueType. Boolean, Integer, Long, Float and String go to typed static
 * helpers; any other type travels as Gson JSON text. Each helper addresses the key's item URI, and
 * the static synchronized helpers share one class-wide lock. Change listening is kept in a static
 * per-key map of monitors. A monitor registers a ContentObserver while it has listeners, and the
 * provider's notifyChange on a written URI reaches every listener of that key.
 */
package com.braririo.android.kiwigarden.data.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class AppPropertiesImpl implements AppProperties {
    /**
     * Static, so monitors and their listeners are shared by every instance in the process. Static
     * initialisers run in text order, so PROPERTY_KEYS below is filled before the static block
     * reads it.
     */
    private static final Map<PropertyKey, OnChangeMonitor> MONITOR_MAP = new ArrayMap<>();
    private static final PropertyKey[] PROPERTY_KEYS = setupPropertyKeys();

    /*
     * Prepare observed property keys.
     */
    static {
        // Each key gets a placeholder null monitor so that uriToKey, which searches this map's key
        // set, can resolve any known key. Monitors are created lazily on first registration.
        for (PropertyKey key : PROPERTY_KEYS) {
            MONITOR_MAP.put(key, null);
        }
    }

    private final Context mContext;

    /**
     * Get all property keys by reflection.
     *
     * @return List of all PropertyKeys.
     */
    private static PropertyKey[] setupPropertyKeys() {
        // Only fields whose type is exactly PropertyKey are kept, read as statics through
        // get(null). The catch sits outside the loop, so an IllegalAccessException ends collection
        // and returns only the keys read before it.
        List<PropertyKey> keyList = new ArrayList<>();
        Field[] fields = PropertyKey.class.getDeclaredFields();
        try {
            for (Field field : fields) {
                if (field.getType() == PropertyKey.class) {
                    keyList.add((PropertyKey) field.get(null));
                } else {
                    Logger.v("Field " + field.getName() + " is filtered out");
                }
            }
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }

        return keyList.toArray(new PropertyKey[keyList.size()]);
    }

    public AppPropertiesImpl(Context context) {
        // Keeps the application context rather than the caller's, so monitors built from it do not
        // hold a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    @Override
    public void addOnPropertyChangeListener(OnPropertyChangeListener listener) {
        if (listener == null) {
            Logger.w("Ignore adding a null listener");
            return;
        }

        PropertyKey[] observedKeys = listener.getObservedPropertyKeys();
        if (observedKeys == null) {
            // If no key designated, then all key properties will be observed.
            registerListener(PROPERTY_KEYS, listener);
        } else {
            registerListener(observedKeys, listener);
        }
    }

    /**
     * For each key, reuses the shared monitor or creates one bound to the key's item URI. A
     * listener observing three keys is added to three monitors and is called once per changed key.
     */
    private void registerListener(PropertyKey[] observedKeys,
                                  OnPropertyChangeListener listener) {
        for (PropertyKey key : observedKeys) {
            OnChangeMonitor monitor = MONITOR_MAP.get(key);
            if (monitor == null) {
                monitor = new OnChangeMonitor(mContext, keyToUri(key));
                MONITOR_MAP.put(key, monitor);
            }
            monitor.add(listener);
        }
    }

    @Override
    public void removeOnPropertyChangeListener(OnPropertyChangeListener listener) {
        if (listener == null) {
            Logger.w("Ignore adding a null listener");
            return;
        }

        // The key list must match the one seen at registration. If getObservedPropertyKeys() now
        // reports different keys, the listener stays in the monitors of keys it no longer reports.
        PropertyKey[] observedKeys = listener.getObservedPropertyKeys();
        if (observedKeys == null) {
            unregisterListener(PROPERTY_KEYS, listener);
        } else {
            unregisterListener(observedKeys, listener);
        }
    }

    private void unregisterListener(PropertyKey[] observedKeys,
                                    OnPropertyChangeListener listener) {
        for (PropertyKey key : observedKeys) {
            OnChangeMonitor monitor = MONITOR_MAP.get(key);
            // A key with no monitor was never observed, so there is nothing to remove.
            if (monitor != null) {
                monitor.remove(listener);
            }
        }
    }

    @Override
    public <T> void setProperty(PropertyKey key, T value) {
        // Dispatches on the key's declared type, not the value's runtime class; a value of another
        // type fails the cast with ClassCastException. A null for a boolean or numeric key throws
        // NullPointerException when unboxed into the helper's primitive parameter.
        Class<T> cls = key.valueType;
        if (cls == Boolean.TYPE || cls == Boolean.class) {
            AppPropertiesImpl.setBoolean(mContext, key, (Boolean) value);
        } else if (cls == Integer.TYPE || cls == Integer.class) {
            AppPropertiesImpl.setInt(mContext, key, (Integer) value);
        } else if (cls == Long.TYPE || cls == Long.class) {
            AppPropertiesImpl.setLong(mContext, key, (Long) value);
        } else if (cls == Float.TYPE || cls == Float.class) {
            AppPropertiesImpl.setFloat(mContext, key, (Float) value);
        } else if (cls == String.class) {
            AppPropertiesImpl.setString(mContext, key, (String) value);
        } else {
            // Other types are stored as JSON text under the same key. The provider writes them
            // with putString because their class matches none of its typed branches.
            String json = new Gson().toJson(value);
            AppPropertiesImpl.setString(mContext, key, json);
        }
    }

    @Override
    public <T> T getProperty(PropertyKey<T> key) {
        // Each typed reader returns key.defaultValue when the provider gives back no row. A null
        // default for a boolean or numeric key throws NullPointerException when unboxed into the
        // helper's primitive parameter.
        Class<T> cls = key.valueType;
        T value;

        if (cls == Boolean.TYPE || cls == Boolean.class) {
            Boolean defaultValue = (Boolean) key.defaultValue;
            value = (T) AppPropertiesImpl.getBoolean(mContext, key, defaultValue);
        } else if (cls == Integer.TYPE || cls == Integer.class) {
            Integer defaultValue = (Integer) key.defaultValue;
            value = (T) AppPropertiesImpl.getInt(mContext, key, defaultValue);
        } else if (cls == Long.TYPE || cls == Long.class) {
            Long defaultValue = (Long) key.defaultValue;
            value = (T) AppPropertiesImpl.getLong(mContext, key, defaultValue);
        } else if (cls == Float.TYPE || cls == Float.class) {
            Float defaultValue = (Float) key.defaultValue;
            value = (T) AppPropertiesImpl.getFloat(mContext, key, defaultValue);
        } else if (cls == String.class) {
            String defaultValue = (String) key.defaultValue;
            value = (T) AppPropertiesImpl.getString(mContext, key, defaultValue);
        } else {
            // An empty stored string counts as unset, so the key's default is returned without
            // calling Gson. Otherwise the JSON is parsed into valueType.
            String json = AppPropertiesImpl.getString(mContext, key, "");
            if (TextUtils.isEmpty(json)) {
                value = key.defaultValue;
            } else {
                value = (new Gson()).fromJson(json, cls);
            }
        }
        return value;
    }

    @Override
    public void clear() {
        clear(mContext);
    }

    /**
     * Holds the listeners for one property URI, plus the single ContentObserver that is registered
     * while at least one listener is present. The context is held weakly; once it is collected,
     * registering and unregistering the observer are skipped.
     */
    private static class OnChangeMonitor {
        final Uri mUri;
        final Set<OnPropertyChangeListener> mListenerSet;
        PropertyChangeObserver mObserver;
        WeakReference<Context> mWeakContext;

        OnChangeMonitor(Context context, Uri uri) {
            mWeakContext = new WeakReference<>(context);
            mUri = uri;
            // A ConcurrentSkipListSet ordered by the listeners' compareTo, which compares
            // toString(). Listeners with equal toString() collapse into one, and onChange delivery
            // follows that string order.
            mListenerSet = new ConcurrentSkipListSet<>();
        }

        void add(OnPropertyChangeListener listener) {
            boolean isPrevEmpty = mListenerSet.isEmpty();
            mListenerSet.add(listener);
            // Registers only on the empty-to-one transition. Re-adding a listener already in the
            // set leaves the size unchanged, so no second observer is created.
            if (mListenerSet.size() == 1 && isPrevEmpty) {
                // With a null Handler, onChange is not posted to a looper and runs on whichever
                // thread delivers the notification.
                mObserver = new PropertyChangeObserver(null, this);
                Context context = mWeakContext.get();
                if (context != null) {
                    // notifyForDescendants is true, so notifications for paths below this URI also
                    // arrive; onChange filters on an exact URI match.
                    context.getContentResolver().registerContentObserver(mUri, true, mObserver);
                }
            }
        }

        void remove(OnPropertyChangeListener listener) {
            mListenerSet.remove(listener);
            // Unregisters when the last listener leaves. A second removal on an empty set finds
            // mObserver null and skips the resolver call.
            if (mListenerSet.isEmpty()) {
                Context context = mWeakContext.get();
                if (context != null && mObserver != null) {
                    context.getContentResolver().unregisterContentObserver(mObserver);
                }
                mObserver = null;
            }
        }

        Uri getMonitoredUri() {
            return mUri;
        }

        Set<OnPropertyChangeListener> getOnPropertyChangeListeners() {
            return mListenerSet;
        }
    }

    private static class PropertyChangeObserver extends ContentObserver {
        OnChangeMonitor mMonitor;

        public PropertyChangeObserver(Handler hand, OnChangeMonitor monitor) {
            super(hand);
            mMonitor = monitor;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Only a notification whose URI equals this monitor's item URI reaches the listeners;
            // any other URI is ignored.
            if (uri.equals(mMonitor.getMonitoredUri())) {
                for (OnPropertyChangeListener listener : mMonitor.getOnPropertyChangeListeners()) {
                    // uriToKey maps the URI's last path segment back to a PropertyKey by name, and
                    // every listener receives that same key.
                    listener.onChange(uriToKey(uri));
                }
            }
        }
    }


    /**
     * The provider encodes true as 1 and false as -1, so only 1 reads as true. The default is
     * turned into 1 or 0 to pass through the same check. A null cursor, which the provider returns
     * for a missing key, leaves the default in place.
     */
    static synchronized Boolean getBoolean(Context context, PropertyKey key, boolean defaultValue) {
        int ret;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);
        ret = defaultValue ? 1 : 0;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // No selection is passed, so the provider picks the stored type from the key's declared
        // valueType.
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getInt(cursor.getColumnIndex(PreferenceProvider.PREF_VALUE));
        }
        closeCursorQuietly(cursor);
        return ret == 1;
    }

    static synchronized Integer getInt(Context context, PropertyKey key, int defaultValue) {
        int ret = defaultValue;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getInt(cursor.getColumnIndex(PreferenceProvider.PREF_VALUE));
        }
        closeCursorQuietly(cursor);
        return ret;
    }

    static synchronized Long getLong(Context context, PropertyKey key, long defaultValue) {
        long ret = defaultValue;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getLong(cursor.getColumnIndex(PreferenceProvider.PREF_VALUE));
        }
        closeCursorQuietly(cursor);
        return ret;
    }

    static synchronized Float getFloat(Context context, PropertyKey key, float defaultValue) {
        float ret = defaultValue;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getFloat(cursor.getColumnIndex(PreferenceProvider.PREF_VALUE));
        }
        closeCursorQuietly(cursor);
        return ret;
    }

    /**
     * Strips one pair of surrounding double quotes: a stored "\"red\"" comes back as red. A lone
     * quote character (lastIdx 0) is kept. This also runs on the JSON text that getProperty reads
     * for non-primitive keys.
     */
    static synchronized String getString(Context context, PropertyKey key, String defaultValue) {
        String ret = defaultValue;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getString(cursor.getColumnIndex(PreferenceProvider.PREF_VALUE));

            if (!TextUtils.isEmpty(ret)) {
                int lastIdx = ret.length() - 1;
                Logger.d("check lastIdx=" + lastIdx + ", value=" + ret);
                // Verify if the String is wrapped with '"'
                if (lastIdx > 0 && ret.charAt(0) == '"' && ret.charAt(lastIdx) == '"') {
                    // Take off '"' from the String
                    ret = ret.substring(1, lastIdx);
                }
            }
        }
        closeCursorQuietly(cursor);
        return ret;
    }

    /**
     * Writes go through update() on the item URI with no selection, so the provider chooses the
     * stored type from the key's declaration. The provider then notifies that URI, which drives
     * the matching monitor.
     */
    static synchronized void setBoolean(Context context, PropertyKey key, boolean value) {
        ContentValues values;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);

        values = new ContentValues();
        values.put(PreferenceProvider.PREF_KEY, key.name);
        values.put(PreferenceProvider.PREF_VALUE, value);

        context.getContentResolver().update(uri, values, null, null);
    }

    static synchronized void setInt(Context context, PropertyKey key, int value) {
        ContentValues values;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);

        values = new ContentValues();
        values.put(PreferenceProvider.PREF_KEY, key.name);
        values.put(PreferenceProvider.PREF_VALUE, value);

        context.getContentResolver().update(uri, values, null, null);
    }

    static synchronized void setLong(Context context, PropertyKey key, long value) {
        ContentValues values;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);

        values = new ContentValues();
        values.put(PreferenceProvider.PREF_KEY, key.name);
        values.put(PreferenceProvider.PREF_VALUE, value);

        context.getContentResolver().update(uri, values, null, null);
    }

    static synchronized void setFloat(Context context, PropertyKey key, float value) {
        ContentValues values;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);

        values = new ContentValues();
        values.put(PreferenceProvider.PREF_KEY, key.name);
        values.put(PreferenceProvider.PREF_VALUE, value);

        context.getContentResolver().update(uri, values, null, null);
    }

    static synchronized void setString(Context context, PropertyKey key, String value) {
        ContentValues values;
        Uri uri = AppPropertiesImpl.buildItemUri(key.name);

        values = new ContentValues();
        values.put(PreferenceProvider.PREF_KEY, key.name);
        values.put(PreferenceProvider.PREF_VALUE, value);

        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * The all-preferences URI makes the provider clear its whole file; it notifies only if
     * something was removed.
     */
    static synchronized void clear(Context context) {
        Uri uri;
        uri = AppPropertiesImpl.buildAllUri();
        context.getContentResolver().delete(uri, null, null);
    }

    static synchronized void closeCursorQuietly(Cursor cs) {
        if (cs != null && !cs.isClosed()) {
            cs.close();
        }
    }

    /**
     * Linear search by key name, used by the provider when no class name comes in the selection.
     * An unknown name throws instead of returning null.
     */
    public static Class getPreferenceClass(String keyName) {
        for (PropertyKey key : PROPERTY_KEYS) {
            if (keyName.equals(key.name)) {
                return key.valueType;
            }
        }
        throw new IllegalStateException("Unknown key");
    }

    private static Uri keyToUri(PropertyKey key) {
        // A null key maps to the whole-store URI; any other key maps to its item URI.
        return (key == null) ? buildAllUri() : buildItemUri(key.name);
    }

    /**
     * Returns null when no known key has that name. This works for every key, because the static
     * block puts all of them in MONITOR_MAP.
     */
    private static PropertyKey uriToKey(Uri uri) {
        PropertyKey matchedKey = null;
        String pathKeyName = uri.getLastPathSegment();
        for (PropertyKey key : MONITOR_MAP.keySet()) {
            if (key.name.equals(pathKeyName)) {
                matchedKey = key;
                break;
            }
        }
        return matchedKey;
    }

    /**
     * @return Uri which represent all of the dictionary in the PreferenceProvider.
     */
    public static Uri buildAllUri() {
        return new Uri.Builder()
                .scheme(PreferenceProvider.SCHEME)
                .authority(PreferenceProvider.AUTHORITY)
                .path(PreferenceProvider.BASE_PATH)
                .build();
    }

    /***
     * @param key String key of a preference that you want to get/set information for.
     * @return Uri which represent the specific preference identified by the given key.
     */
    public static Uri buildItemUri(String key) {
        // Appends the key as one more segment, which the provider's single-key pattern matches and
        // reads back with getLastPathSegment().
        return new Uri.Builder()
                .scheme(PreferenceProvider.SCHEME)
                .authority(PreferenceProvider.AUTHORITY)
                .path(PreferenceProvider.BASE_PATH)
                .appendPath(key)
                .build();
    }
}
