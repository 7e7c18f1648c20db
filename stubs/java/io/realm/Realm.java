// Stand-in for Realm (its native library can't load here): each realm file is a set of in-memory
// tables, one per model class. A write transaction holds the file's lock; cancelTransaction puts
// back what the file held when the transaction began.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<String, Store> STORES = new HashMap<>();

    private static class Store {
        final ReentrantLock mWriteLock = new ReentrantLock();
        final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
    }

    private final Store mStore;
    private Map<Class<?>, List<RealmObject>> mBackupTables;
    private Map<RealmObject, Object[]> mBackupValues;

    private Realm(Store store) {
        mStore = store;
    }

    /**
     * Nothing to load: the tables live in memory.
     */
    public static void init(Context context) {
    }

    /**
     * Realm caches one reference-counted instance per thread and configuration; this stub returns
     * a new Realm on every call, and only the tables are shared, keyed by the configured name
     * alone.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.mName);
            if (store == null) {
                store = new Store();
                STORES.put(configuration.mName, store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Realm throws IllegalStateException when this Realm is already in a write transaction; here
     * the reentrant lock lets a second call on the same thread go through.
     */
    public void beginTransaction() {
        mStore.mWriteLock.lock();
        synchronized (mStore) {
            mBackupTables = new HashMap<>();
            mBackupValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : mStore.mTables.entrySet()) {
                mBackupTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject item : table.getValue()) {
                    mBackupValues.put(item, values(item));
                }
            }
        }
    }

    /**
     * Writes reach the shared tables as they are made, so other instances see them before the
     * commit; in Realm they become visible to other threads only once committed.
     */
    public void commitTransaction() {
        endTransaction();
    }

    public void cancelTransaction() {
        synchronized (mStore) {
            mStore.mTables.clear();
            mStore.mTables.putAll(mBackupTables);
            for (Map.Entry<RealmObject, Object[]> item : mBackupValues.entrySet()) {
                List<Field> fields = fields(item.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    set(fields.get(i), item.getKey(), item.getValue()[i]);
                }
                item.getKey().mRealm = this;
            }
        }
        endTransaction();
    }

    private void endTransaction() {
        if (!mStore.mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Not in a transaction.");
        }
        mBackupTables = null;
        mBackupValues = null;
        mStore.mWriteLock.unlock();
    }

    /**
     * Does nothing, and the instance stays usable afterwards; Realm releases the instance when its
     * count reaches zero and throws IllegalStateException on later use.
     */
    @Override
    public void close() {
    }

    /**
     * Upserts by the field marked @PrimaryKey: the stored object with the same key takes the
     * values of the given one, or a new stored copy is added.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // No write transaction is required here, while Realm throws IllegalStateException when
        // data is changed outside one.
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        synchronized (mStore) {
            List<RealmObject> table = table(clazz);
            RealmObject managed = null;
            for (RealmObject item : table) {
                if (Objects.equals(get(key, item), get(key, object))) {
                    managed = item;
                }
            }
            if (managed == null) {
                managed = newInstance(clazz);
                managed.mRealm = this;
                table.add(managed);
            }
            for (Field field : fields(clazz)) {
                set(field, managed, get(field, object));
            }
            return (E) managed;
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    /**
     * Reads a JSON array whose keys are the field names; objects with a primary key are upserted.
     */
    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, InputStream inputStream) {
        Gson gson = new Gson();
        boolean hasKey = primaryKeyOrNull(clazz) != null;
        for (JsonElement element : new JsonParser().parse(new InputStreamReader(inputStream)).getAsJsonArray()) {
            E object = gson.fromJson(element, clazz);
            if (hasKey) {
                copyToRealmOrUpdate(object);
            } else {
                synchronized (mStore) {
                    object.mRealm = this;
                    table(clazz).add(object);
                }
            }
        }
    }

    <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (mStore) {
            return new ArrayList<>((List<E>) table(clazz));
        }
    }

    void remove(RealmObject object) {
        synchronized (mStore) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
            object.mRealm = null;
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mStore.mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mStore.mTables.put(clazz, table);
        }
        return table;
    }

    /**
     * The stored fields of a model class: its own, not static or transient.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKeyOrNull(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        Field key = primaryKeyOrNull(clazz);
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getSimpleName());
        }
        return key;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't read " + field.getName(), e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Can't write " + field.getName(), e);
        }
    }

    private static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = get(fields.get(i), object);
        }
        return values;
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            return (RealmObject) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Can't create " + clazz.getSimpleName(), e);
        }
    }
}
