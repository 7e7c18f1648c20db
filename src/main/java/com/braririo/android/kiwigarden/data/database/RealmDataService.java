/*
 * Stores UI model objects of one type U behind the DataService interface, in a Realm file and
 * Realm model class chosen by U. Each public method looks up the mapping for the UI class. It then
 * hands the file name, Realm class and key field name to a private generic overload, which passes
 * RealmObservable the file name and a function working on a Realm. Results that come back as Realm
 * objects are mapped into fresh U instances. Both directions of conversion go through copy, which
 * pairs each destination setter with a source get or is getter. delete and modify locate rows by
 * reading the key through the UI model's getter in performRealmQuery.
 */
package com.braririo.android.kiwigarden.data.database;

import androidx.collection.ArrayMap;

import com.braririo.android.kiwigarden.data.model.Achievement;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Deco;
import com.braririo.android.kiwigarden.data.model.Food;
import com.braririo.android.kiwigarden.data.model.MagicProp;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Deprecated
public class RealmDataService<U> implements DataService<U> {
    private static final String TAG = RealmDataService.class.getSimpleName();

    /**
     * Each model type lives in its own Realm file; the contact and call record names equal those
     * in the package-level RealmDataMapping registry.
     */
    private static final String CONTACT_REALM_NAME = "contact.realm";
    private static final String CALL_RECORD_REALM_NAME = "call_record.realm";
    private static final String FOOD_REALM_NAME = "food.realm";
    private static final String DECO_REALM_NAME = "deco.realm";
    private static final String MAGIC_PROP_REALM_NAME = "magicprop.realm";
    private static final String ACHIEVEMENT_REALM_NAME = "achievement.realm";

    /**
     * For a U not registered here, every public method throws NullPointerException as soon as it
     * is called, before any Observable exists.
     */
    private final static Map<Class, RealmDataMapping> DATA_MAPPING_MAP = new ArrayMap<>();

    static {
        // delete and modify call the key's getter on the UI model (getId for Contact) and filter
        // the Realm field of that name.
        DATA_MAPPING_MAP.put(Contact.class, new RealmDataMapping<>(CONTACT_REALM_NAME, RealmContact.class, "id"));
        DATA_MAPPING_MAP.put(CallRecord.class, new RealmDataMapping<>(CALL_RECORD_REALM_NAME, RealmCallRecord.class, "timestamp"));
        DATA_MAPPING_MAP.put(Food.class, new RealmDataMapping<>(FOOD_REALM_NAME, RealmFood.class, "id"));
        DATA_MAPPING_MAP.put(Deco.class, new RealmDataMapping<>(DECO_REALM_NAME, RealmDeco.class, "id"));
        DATA_MAPPING_MAP.put(MagicProp.class, new RealmDataMapping<>(MAGIC_PROP_REALM_NAME, RealmMagicProp.class, "id"));
        DATA_MAPPING_MAP.put(Achievement.class, new RealmDataMapping<>(ACHIEVEMENT_REALM_NAME, RealmAchievement.class, "id"));
    }

    /**
     * Selects the mapping in every public method and is also the class instantiated whenever Realm
     * rows are copied back into UI models.
     */
    private final Class<U> mUiClass;

    public RealmDataService(Class<U> uiClass) {
        mUiClass = uiClass;
    }


    @Override
    public Observable<U> add(final U uiModel) {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return add(rdm.getFileName(), uiModel, rdm.getRealmModelClass());
    }

    /**
     * The UI model is copied into a new Realm class instance, and copyToRealmOrUpdate inserts it
     * or replaces the row with the same primary key. The stored object is then copied into a fresh
     * U, so callers get a plain UI object rather than the Realm one.
     */
    private <R extends RealmObject> Observable<U> add(final String realmName, final U uiModel, final Class<R> realmClass) {
        return RealmObservable.object(realmName, new Function<Realm, R>() {
            @Override
            public R apply(Realm realm) throws Exception {
                R realmModel = copy(realmClass, uiModel);
                return realm.copyToRealmOrUpdate(realmModel);
            }
        }).map(new Function<R, U>() {
            @Override
            public U apply(R realmModel) throws Exception {
                return copy(mUiClass, realmModel);
            }
        });
    }


    @Override
    public Observable<Boolean> delete(final U uiModel) {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return delete(rdm.getFileName(), uiModel, rdm.getRealmModelClass(), rdm.getPrimaryFieldName());
    }

    /**
     * Removes every row whose key field equals the UI model's key value and emits
     * deleteAllFromRealm's Boolean result.
     */
    private <R extends RealmObject> Observable<Boolean> delete(final String realmName, final U uiModel, final Class<R> realmClass, final String primaryFieldName) {
        return RealmObservable.generalObject(realmName, new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                return performRealmQuery(realm, realmClass, primaryFieldName, uiModel).findAll().deleteAllFromRealm();
            }
        });
    }


    @Override
    public Observable<U> modify(final U oldModel, final U modifiedModel) {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return modify(rdm.getFileName(), oldModel, modifiedModel, rdm.getRealmModelClass(), rdm.getPrimaryFieldName());
    }

    /**
     * Finds the stored row by the old model's key, copies every settable field of modifiedModel
     * onto that row object, then writes it back with copyToRealmOrUpdate and converts the result
     * into a new U.
     */
    private <R extends RealmObject> Observable<U> modify(final String realmName, final U oldModel, final U modifiedModel, final Class<R> realmClass, final String primaryFieldName) {
        return RealmObservable.object(realmName, new Function<Realm, R>() {
            @Override
            public R apply(Realm realm) throws Exception {
                R item = performRealmQuery(realm, realmClass, primaryFieldName, oldModel).findFirst();
                R modifiedRealmModel = copy(item, modifiedModel);
                return realm.copyToRealmOrUpdate(modifiedRealmModel);
            }
        }).map(new Function<R, U>() {
            @Override
            public U apply(R realmModel) throws Exception {
                return copy(mUiClass, realmModel);
            }
        });
    }


    @Override
    public Observable<U> query(final String uiModelPrimaryKey) {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return query(rdm.getFileName(), rdm.getRealmModelClass(), rdm.getPrimaryFieldName(), uiModelPrimaryKey);
    }

    /**
     * The key arrives as a String and is compared with the mapped key field; only the first match
     * is converted into a U.
     */
    private <R extends RealmObject> Observable<U> query(final String realmName, final Class<R> realmClass, final String primaryFieldName, final String uiModelPrimaryKey) {
        return RealmObservable.object(realmName, new Function<Realm, R>() {
            @Override
            public R apply(Realm realm) throws Exception {
                return realm.where(realmClass).equalTo(primaryFieldName, uiModelPrimaryKey).findFirst();
            }
        }).map(new Function<R, U>() {
            @Override
            public U apply(R realmModel) throws Exception {
                return copy(mUiClass, realmModel);
            }
        });
    }


    @Override
    public Observable<List<U>> queryAll() {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return queryAll(rdm.getFileName(), rdm.getRealmModelClass());
    }

    /**
     * Results are converted one by one in result order into new U objects; an empty table yields
     * an empty list.
     */
    private <R extends RealmObject> Observable<List<U>> queryAll(final String realmName, final Class<R> realmClass) {
        return RealmObservable.results(realmName, new Function<Realm, RealmResults<R>>() {
            @Override
            public RealmResults<R> apply(Realm realm) throws Exception {
                return realm.where(realmClass).findAll();
            }
        }).map(new Function<RealmResults<R>, List<U>>() {
            @Override
            public List<U> apply(RealmResults<R> realmResults) throws Exception {
                List<U> uiList = new ArrayList<>(realmResults.size());
                for (R realmModel : realmResults) {
                    uiList.add(copy(mUiClass, realmModel));
                }
                return uiList;
            }
        });
    }


    @Override
    public Observable<Object> addAll(Collection<U> uiModels) {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return addAll(rdm.getFileName(), uiModels, rdm.getRealmModelClass());
    }

    @Override
    public Observable<Boolean> deleteAll() {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return deleteAll(rdm.getFileName(), rdm.getRealmModelClass());
    }

    /**
     * Removes every row of the mapped Realm class in this file, whatever the key values.
     */
    private <R extends RealmObject> Observable<Boolean> deleteAll(final String realmName, final Class<R> realmClass) {
        return RealmObservable.generalObject(realmName, new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                return realm.where(realmClass).findAll().deleteAllFromRealm();
            }
        });
    }

    @Override
    public Observable<Object> addAllFromJson(final InputStream json) {
        RealmDataMapping rdm = DATA_MAPPING_MAP.get(mUiClass);
        return addAllFromJson(rdm.getFileName(), rdm.getRealmModelClass(), json);
    }

    /**
     * Realm builds the mapped objects straight from the JSON stream, bypassing the UI model and
     * copy. A new Object is emitted because RxJava 2 observables cannot emit null.
     */
    private <R extends RealmObject> Observable<Object> addAllFromJson(final String realmName, final Class<R> realmClass, final InputStream json) {
        return RealmObservable.generalObject(realmName, new Function<Realm, Object>() {
            @Override
            public Object apply(Realm realm) throws Exception {
                realm.createAllFromJson(realmClass, json);
                return new Object();
            }
        });
    }

    /**
     * All models are converted before the single copyToRealmOrUpdate call, so a conversion failure
     * in any element throws before anything from this call reaches Realm.
     */
    private <R extends RealmObject> Observable<Object> addAll(final String realmName, final Collection<U> uiModels, final Class<R> realmClass) {
        return RealmObservable.generalObject(realmName, new Function<Realm, Object>() {
            @Override
            public Object apply(Realm realm) throws Exception {
                ArrayList<R> realmObjects = new ArrayList<R>();
                for (U uiModel : uiModels) {
                    realmObjects.add(copy(realmClass, uiModel));
                }
                realm.copyToRealmOrUpdate(realmObjects);
                return new Object();
            }
        });
    }

    /**
     * Any method whose name starts with "set" counts, whatever its parameters. A method named
     * setup, for example, would be paired in copy with a getup or isup getter on the source.
     */
    private static List<Method> filterSetters(Method[] methods) {
        List<Method> setters = new ArrayList<>();
        for (Method m : methods) {
            if (m.getName().startsWith("set")) {
                setters.add(m);
            }
        }
        return setters;
    }

    /**
     * The destination class needs a public no-argument constructor; otherwise getConstructor
     * throws NoSuchMethodException.
     */
    private static <D, S> D copy(Class<D> destClass, S src) throws
            NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        D instance = destClass.getConstructor().newInstance();
        return copy(instance, src);
    }

    /**
     * Only setters declared directly on the destination's own class are used, not inherited ones.
     * Source properties with no matching destination setter are ignored.
     */
    private static <D, S> D copy(D destModel, S srcModel) throws
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        List<Method> destClassSetterMethods = filterSetters(destModel.getClass().getDeclaredMethods());
        for (Method setter : destClassSetterMethods) {
            String fieldName = setter.getName().substring(3);
            Method srcModelGetter;
            try {
                // Example: setAdmin gives "Admin", so getAdmin is tried and, when absent, isAdmin.
                // If neither exists, the second NoSuchMethodException escapes and aborts the whole
                // copy.
                srcModelGetter = srcModel.getClass().getMethod("get" + fieldName);
            } catch (NoSuchMethodException e) {
                srcModelGetter = srcModel.getClass().getMethod("is" + fieldName);
            }
            Object value = srcModelGetter.invoke(srcModel);
            // The value passes through unchanged, so the setter must accept the getter's type.
            // Reflection unboxes wrappers for primitive parameters, but a null for a primitive
            // parameter throws IllegalArgumentException.
            setter.invoke(destModel, value);
        }
        return destModel;
    }

    /**
     * Builds a query matching the UI model's value of the key field. The getter name comes from
     * capitalising the first letter, e.g. "timestamp" gives getTimestamp.
     */
    private static <R extends RealmObject, U> RealmQuery<R> performRealmQuery(Realm realm, Class<R> realmClass, String fieldName, U uiModel)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, UnknownReturnTypeException {
        String getterName = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        // getDeclaredMethod finds only getters declared on the model's own class, so a getter
        // inherited from a superclass leads to NoSuchMethodException.
        Method uiModelGetter = uiModel.getClass().getDeclaredMethod(getterName);
        String returnTypeString = uiModelGetter.getReturnType().getSimpleName();
        RealmQuery<R> query = realm.where(realmClass);
        // Each primitive shares a branch with its wrapper, because invoke returns the boxed value
        // either way; the casts select the matching equalTo overload.
        switch (returnTypeString) {
            case "Boolean":
            case "boolean":
                return query.equalTo(fieldName, (Boolean) uiModelGetter.invoke(uiModel));
            case "Byte":
            case "byte":
                return query.equalTo(fieldName, (Byte) uiModelGetter.invoke(uiModel));
            case "Short":
            case "short":
                return query.equalTo(fieldName, (Short) uiModelGetter.invoke(uiModel));
            case "Integer":
            case "int":
                return query.equalTo(fieldName, (Integer) uiModelGetter.invoke(uiModel));
            case "Long":
            case "long":
                return query.equalTo(fieldName, (Long) uiModelGetter.invoke(uiModel));
            case "Float":
            case "float":
                return query.equalTo(fieldName, (Float) uiModelGetter.invoke(uiModel));
            case "Double":
            case "double":
                return query.equalTo(fieldName, (Double) uiModelGetter.invoke(uiModel));
            case "String":
                return query.equalTo(fieldName, (String) uiModelGetter.invoke(uiModel));
            case "byte[]":
                return query.equalTo(fieldName, (byte[]) uiModelGetter.invoke(uiModel));
            case "Date":
                return query.equalTo(fieldName, (Date) uiModelGetter.invoke(uiModel));
        }
        // Reached for any other return type, such as char or a custom class.
        throw new UnknownReturnTypeException("Unknown UI model getter return type: " + returnTypeString);
    }

    /**
     * Inside this file this nested class shadows the package-level RealmDataMapping, so the map
     * above and every lookup here use this type and this file's own table.
     */
    private static class RealmDataMapping<R extends RealmObject> {
        final String mFileName;
        final Class<R> mRealmModelClass;
        String mPrimaryFieldName;

        RealmDataMapping(String fileName, Class<R> realmModelClass, String primaryFieldName) {
            mFileName = fileName;
            mRealmModelClass = realmModelClass;
            mPrimaryFieldName = primaryFieldName;
        }

        String getFileName() {
            return mFileName;
        }

        Class<R> getRealmModelClass() {
            return mRealmModelClass;
        }

        String getPrimaryFieldName() {
            return mPrimaryFieldName;
        }
    }
}
