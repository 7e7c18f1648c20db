/*
 * Implements RxDataStore on Realm by copying between plain UI model objects and Realm model
 * objects through reflection on their getters and setters. where looks up the RealmDataMapping for
 * a UI class, which supplies the Realm model class, the Realm file name and the primary key field
 * name. AccessorImpl turns each operation into an Observable whose Realm work runs when it is
 * subscribed. Reads copy Realm results into fresh UI objects, while writes copy UI objects into
 * new Realm objects and save them with copyToRealmOrUpdate. update first finds the stored record
 * by the UI object's primary key value and then overwrites its other fields.
 */
package com.braririo.android.kiwigarden.data.database;

import android.text.TextUtils;

import com.braririo.lib.util.Logger;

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
import java.util.Date;
import java.util.List;

public class RealmDataStore implements RxDataStore {

    private static final String TAG = "RealmDataStore";

    @Override
    public <U> Accessor<U> where(Class<U> uiClass) {
        // Building the accessor does no database work; each Observable it returns does its work on
        // subscription.
        RealmDataMapping realmDataMapping = RealmDataMapping.getMapping(uiClass);
        return new AccessorImpl<>(uiClass, realmDataMapping);
    }

    /**
     * Creates the destination through getConstructor, which finds only a public no-arg
     * constructor, then fills it with the name-matched copy below; both UI and Realm model classes
     * passed here need such a constructor.
     */
    private static <D, S> D copy(Class<D> dClazz, S s)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        D d = dClazz.getConstructor().newInstance();
        return copy(d, s);
    }

    /**
     * Writes the UI object's values into an existing Realm object, the one update found. Unlike
     * copy, a missing source getter throws NoSuchMethodException instead of being skipped. The
     * primary key field is never written, since its value was the key used to find the record.
     */
    private static <D, S> D copyToRealmProxy(D d, S s)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> dClass = d.getClass();
        Class<?> sClass = s.getClass();
        List<Method> setters = filterSetters(dClass);

        RealmDataMapping<?> mapping = RealmDataMapping.getMapping(sClass);
        // Capitalized so it compares against setter-derived names, e.g. lastTime becomes LastTime.
        String primaryFieldNameForSetterName = capitalize(mapping.getPrimaryFieldName());

        for (Method setter : setters) {
            String fieldName = getCapitalizedFieldNameFromSetter(dClass, setter);

            // Remove front "Is" for boolean field in RealmObject
            Class<?> paramType = setter.getParameterTypes()[0];
            // Example: realmSet$isRead gives IsRead, which becomes Read, so the source getter is
            // looked up as isRead or getRead rather than getIsRead.
            if (fieldName.startsWith("Is") && (paramType == boolean.class || paramType == Boolean.class)) {
                fieldName = fieldName.substring(2);
            }

            // Skip field name if it is primary field
            if (fieldName.equals(primaryFieldNameForSetterName)) {
                continue;
            }

            Method getter;

            boolean isNormalField = true;
            // If the source class declares a field named "is" plus the name, e.g. isRead, the
            // value is read through the is-prefixed getter; getDeclaredField sees only fields
            // declared on that exact class, not inherited ones.
            try {
                s.getClass().getDeclaredField("is" + fieldName);
                isNormalField = false;
            } catch (NoSuchFieldException e) {
                // No "is" field: read it through the "get" getter
            }

            if (isNormalField) {
                getter = sClass.getMethod("get" + fieldName);
            } else {
                getter = sClass.getMethod("is" + fieldName);
            }

            // Method.invoke boxes the getter's primitive result and unboxes it for the setter, so
            // a long getter feeds a long setter; incompatible types throw
            // IllegalArgumentException.
            setter.invoke(d, getter.invoke(s));
        }
        return d;
    }

    /**
     * Copies each destination setter's value from the same-named getter on the source, skipping
     * names the source has no getter for, and returns the filled destination.
     */
    private static <D, S> D copy(D d, S s)
            throws InvocationTargetException, IllegalAccessException {
        Class<?> dClass = d.getClass();
        Class<?> sClass = s.getClass();
        List<Method> setters = filterSetters(dClass);
        if (setters == null) {
            Logger.w("Can't copy anything from " + sClass.getName() + " to " + dClass.getName());
            return null;
        }

        for (Method setter : setters) {
            String fieldName = getCapitalizedFieldNameFromSetter(dClass, setter);
            Method getter;

            boolean isNormalField = true;
            try {
                // Here the is-field test looks at the destination class: RealmPushNotification
                // declares isRead, so for its setRead setter the source is read through isRead().
                dClass.getDeclaredField("is" + fieldName);
                isNormalField = false;
            } catch (NoSuchFieldException e) {
                // No "is" field: read it through the "get" getter
            }

            try {
                if (isNormalField) {
                    getter = sClass.getMethod("get" + fieldName);
                } else {
                    getter = sClass.getMethod("is" + fieldName);
                }

                setter.invoke(d, getter.invoke(s));
            } catch (NoSuchMethodException e) {
                // A property the source has no getter for keeps its default value instead of
                // failing the whole copy.
                Logger.w("Skip not found method", e);
            }
        }
        return d;
    }

    /**
     * Classes in the io.realm package, such as Realm's generated proxies, are written through
     * realmSet$ methods, others through set methods. Only methods declared on the class itself
     * count, so inherited setters are not copied.
     */
    private static List<Method> filterSetters(Class<?> clazz) {
        final String prefix = clazz.getName().startsWith("io.realm") ?
                "realmSet$" : "set";
        return filterSettersByPrefix(prefix, clazz.getDeclaredMethods());
    }

    /**
     * Returns an empty list when no method name has the prefix.
     */
    private static List<Method> filterSettersByPrefix(String prefix, Method[] methods) {
        List<Method> setters = new ArrayList<>();
        for (Method m : methods) {
            if (m.getName().startsWith(prefix)) {
                setters.add(m);
            }
        }
        return setters;
    }

    /**
     * Strips the 9-character realmSet$ prefix and capitalizes (realmSet$type gives Type), or
     * strips the 3-character set prefix, whose remainder is already capitalized (setContent gives
     * Content).
     */
    private static String getCapitalizedFieldNameFromSetter(Class<?> dClass, Method setter) {
        String fieldName = setter.getName();
        if (dClass.getName().startsWith("io.realm")) {
            fieldName = fieldName.substring(9);
            fieldName = capitalize(fieldName);
        } else {
            fieldName = fieldName.substring(3);
        }
        return fieldName;
    }

    /**
     * Builds an equalTo query on the Realm model class for fieldName, using the value returned by
     * the UI object's get getter for that field; the getter must be declared on the UI class
     * itself.
     */
    private static <R extends RealmObject, U> RealmQuery<R> performRealmQuery(
            Realm r, Class<R> rClass, String fieldName, U u)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, UnknownReturnTypeException {
        char c = Character.toUpperCase(fieldName.charAt(0));
        String sub = fieldName.substring(1);
        String getterName = "get" + c + sub;
        Method m = u.getClass().getDeclaredMethod(getterName);
        // Dispatch by simple type name. invoke returns boxed values, so each primitive shares a
        // case with its wrapper; e.g. a long lastTime is passed as a Long.
        String returnType = m.getReturnType().getSimpleName();
        RealmQuery<R> realmQuery = r.where(rClass);
        RealmQuery<R> realmResults = null;

        switch (returnType) {
            case "byte":
            case "Byte":
                realmResults = realmQuery.equalTo(fieldName, (Byte) m.invoke(u));
                break;
            case "short":
            case "Short":
                realmResults = realmQuery.equalTo(fieldName, (Short) m.invoke(u));
                break;
            case "int":
            case "Integer":
                realmResults = realmQuery.equalTo(fieldName, (Integer) m.invoke(u));
                break;
            case "long":
            case "Long":
                realmResults = realmQuery.equalTo(fieldName, (Long) m.invoke(u));
                break;
            case "float":
            case "Float":
                realmResults = realmQuery.equalTo(fieldName, (Float) m.invoke(u));
                break;
            case "double":
            case "Double":
                realmResults = realmQuery.equalTo(fieldName, (Double) m.invoke(u));
                break;
            case "boolean":
            case "Boolean":
                realmResults = realmQuery.equalTo(fieldName, (Boolean) m.invoke(u));
                break;
            case "String":
                realmResults = realmQuery.equalTo(fieldName, (String) m.invoke(u));
                break;
            case "Date":
                realmResults = realmQuery.equalTo(fieldName, (Date) m.invoke(u));
                break;
            case "byte[]":
                realmResults = realmQuery.equalTo(fieldName, (byte[]) m.invoke(u));
                break;
            // Any other return type, such as a nested object or list, cannot serve as the key and
            // fails the operation.
            default:
                throw new UnknownReturnTypeException("Unknown UI model getter return type: " + returnType);
        }

        return realmResults;
    }

    /**
     * Null or empty input is returned unchanged; otherwise only the first character is
     * upper-cased, e.g. lastTime gives LastTime.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) return s;
        if (s.length() == 1) return String.valueOf(Character.toUpperCase(s.charAt(0)));

        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Accessor for one UI model class, where R is the mapping's Realm model class; it holds no
     * Realm or query between calls.
     */
    public static class AccessorImpl<R extends RealmObject, U> implements Accessor<U> {

        private final Class<U> mUiClass;
        private final RealmDataMapping<R> mMapping;

        AccessorImpl(Class<U> uiClass, RealmDataMapping<R> mapping) {
            mUiClass = uiClass;
            mMapping = mapping;
        }

        /**
         * The Condition given to a builder wraps the query. Each operation casts setup's return
         * value back to ConditionImpl to read the final query, so builders must return the
         * ConditionImpl-based condition.
         */
        private Condition createCondition(RealmQuery<R> realmQuery) {
            return new ConditionImpl<>(realmQuery);
        }

        @Override
        public Observable<Long> count(final Condition.Builder builder) {
            return Observable.create(new ObservableOnSubscribeRealmQuery<R, Long>(
                    mMapping, mMapping.getRealmModelClass()) {
                @Override
                public Long perform(RealmQuery<R> query) throws Exception {
                    // RealmQuery.count returns a long, which is emitted boxed as a Long.
                    return ((ConditionImpl<R>) builder.setup(createCondition(query))).getRealmQuery().count();
                }
            });
        }

        @Override
        public Observable<U> findFirst(final Condition.Builder builder) {
            return Observable.create(new ObservableOnSubscribeRealmQuery<R, R>(
                    mMapping, mMapping.getRealmModelClass()) {
                @Override
                public R perform(RealmQuery<R> query) throws Exception {
                    RealmQuery<R> realmQuery = ((ConditionImpl<R>) builder.setup(createCondition(query))).getRealmQuery();
                    return realmQuery.findFirst();
                }
            }).map(new Function<R, U>() {
                @Override
                public U apply(R r) throws Exception {
                    // The match is copied into a fresh UI instance, so subscribers receive an
                    // object separate from the Realm record.
                    return copy(mUiClass, r);
                }
            });
        }

        @Override
        public Observable<List<U>> findAll(final Condition.Builder builder) {
            return Observable.create(new ObservableOnSubscribeRealmQuery<R, RealmResults<R>>(
                    mMapping, mMapping.getRealmModelClass()) {
                @Override
                public RealmResults<R> perform(RealmQuery<R> query) throws Exception {
                    RealmQuery<R> realmQuery = ((ConditionImpl<R>) builder.setup(createCondition(query))).getRealmQuery();
                    return realmQuery.findAll();
                }
            }).map(new Function<RealmResults<R>, List<U>>() {
                @Override
                public List<U> apply(RealmResults<R> rs) throws Exception {
                    // Every result is copied into a new UI object; an empty result emits an empty
                    // list.
                    List<U> list = new ArrayList<>(rs.size());
                    for (R r : rs) {
                        list.add(copy(mUiClass, r));
                    }
                    return list;
                }
            });
        }

        @Override
        public Observable<Boolean> deleteFirst(final Condition.Builder builder) {
            return Observable.create(new ObservableOnSubscribeRealmQuery<R, Boolean>(
                    mMapping, mMapping.getRealmModelClass()) {
                @Override
                public Boolean perform(RealmQuery<R> query) throws Exception {
                    RealmQuery<R> realmQuery = ((ConditionImpl<R>) builder.setup(createCondition(query))).getRealmQuery();
                    R result = realmQuery.findFirst();
                    // Emits false when nothing matches, and true after the first match is deleted.
                    if (result == null) {
                        return false;
                    }
                    result.deleteFromRealm();
                    return true;
                }
            });
        }

        @Override
        public Observable<Boolean> deleteAll(final Condition.Builder builder) {
            return Observable.create(new ObservableOnSubscribeRealmQuery<R, Boolean>(
                    mMapping, mMapping.getRealmModelClass()) {
                @Override
                public Boolean perform(RealmQuery<R> query) throws Exception {
                    RealmQuery<R> realmQuery = ((ConditionImpl<R>) builder.setup(createCondition(query))).getRealmQuery();
                    RealmResults<R> results = realmQuery.findAll();
                    // Emits true even when the query matched nothing.
                    results.deleteAllFromRealm();
                    return true;
                }
            });
        }

        @Override
        public Observable<U> add(final U uiModel) {
            return Observable.create(new ObservableOnSubscribeRealm<R>(mMapping.getFileName()) {
                @Override
                public R get(Realm realm) throws Exception {
                    // A new unmanaged Realm model object is filled from the UI object, then
                    // inserted, or it replaces the stored record that has the same primary key.
                    R realmData = copy(mMapping.getRealmModelClass(), uiModel);
                    realmData = realm.copyToRealmOrUpdate(realmData);
                    return realmData;
                }
            }).map(new Function<R, U>() {
                @Override
                public U apply(R r) throws Exception {
                    // The saved record is copied into a new instance of the UI object's runtime
                    // class, not mUiClass, so a subclass passed in comes back as that subclass.
                    return (U) copy(uiModel.getClass(), r);
                }
            });
        }

        @Override
        public Observable<List<U>> addAll(final List<U> uiModels) {
            final Class<R> realmModelClass = mMapping.getRealmModelClass();
            return Observable.create(new ObservableOnSubscribeRealm<List<U>>(mMapping.getFileName()) {
                @Override
                public List<U> get(Realm realm) throws Exception {
                    List<R> realmDatas = new ArrayList<>();
                    for (U uiModel : uiModels) {
                        R realmData = copy(realmModelClass, uiModel);
                        realmDatas.add(realmData);

                    }
                    // One copyToRealmOrUpdate call saves the whole batch. The list emitted is the
                    // caller's input list, not copies read back from Realm.
                    realm.copyToRealmOrUpdate(realmDatas);
                    return uiModels;
                }
            });
        }

        @Override
        public Observable<U> update(final U uiModel) {
            return Observable.create(new ObservableOnSubscribeRealm<R>(mMapping.getFileName()) {
                @Override
                public R get(Realm realm) throws Exception {
                    // Finds the stored record whose primary key equals the UI object's key value.
                    // A matching record must exist, because the findFirst result becomes the copy
                    // destination.
                    RealmQuery<R> rs = performRealmQuery(
                            realm,
                            mMapping.getRealmModelClass(),
                            mMapping.getPrimaryFieldName(),
                            uiModel);

                    // The found record is a Realm-managed proxy, so its setters are found by the
                    // realmSet$ prefix and every field except the key is overwritten from the UI
                    // object.
                    R r = copyToRealmProxy(rs.findFirst(), uiModel);
                    r = realm.copyToRealmOrUpdate(r);
                    return r;
                }
            }).map(new Function<R, U>() {
                @Override
                public U apply(R r) throws Exception {
                    return (U) copy(uiModel.getClass(), r);
                }
            });
        }

        @Override
        public Observable<Object> addAllFromJson(final InputStream inputStream) {
            final Class<R> realmModelClass = mMapping.getRealmModelClass();
            return Observable.create(new ObservableOnSubscribeRealm<Object>(mMapping.getFileName()) {
                @Override
                public Object get(Realm realm) throws Exception {
                    // The caller keeps ownership of the stream, which is not closed here; the new
                    // Object emitted only signals completion.
                    realm.createAllFromJson(realmModelClass, inputStream);
                    return new Object();
                }
            });
        }
    }
}
