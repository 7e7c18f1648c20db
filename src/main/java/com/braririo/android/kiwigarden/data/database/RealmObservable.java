package com.braririo.android.kiwigarden.data.database;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Static factories that wrap a Function<Realm, T> in an ObservableOnSubscribeRealm. The function
 * runs again on every subscription.
 */
public class RealmObservable {

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private RealmObservable() {
    }

    /**
     * The overloads without a file name use the no-argument ObservableOnSubscribeRealm
     * constructor. The others pass fileName through.
     */
    public static <T extends RealmObject> Observable<T> object(final Function<Realm, T> function) {
        return Observable.create(new ObservableOnSubscribeRealm<T>() {
            @Override
            public T get(Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }

    /**
     * Emits a single Realm object
     *
     * @param function function to get the Realm object
     */
    public static <T extends RealmObject> Observable<T> object(final String fileName, final Function<Realm, T> function) {
        return Observable.create(new ObservableOnSubscribeRealm<T>(fileName) {
            @Override
            public T get(final Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }

    /**
     * Emits a general object
     *
     * @param function function to get the general object
     */
    public static <T> Observable<T> generalObject(final String fileName, final Function<Realm, T> function) {
        return Observable.create(new ObservableOnSubscribeRealm<T>(fileName) {
            @Override
            public T get(final Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }

    /**
     * Emits a Realm list
     *
     * @param function function to get the Realm list
     */
    public static <T extends RealmObject> Observable<RealmList<T>> list(final Function<Realm, RealmList<T>> function) {
        return Observable.create(new ObservableOnSubscribeRealm<RealmList<T>>() {
            @Override
            public RealmList<T> get(final Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }

    /**
     * Emits a Realm list
     *
     * @param function function to get the Realm list
     */
    public static <T extends RealmObject> Observable<RealmList<T>> list(final String fileName, final Function<Realm, RealmList<T>> function) {
        return Observable.create(new ObservableOnSubscribeRealm<RealmList<T>>(fileName) {
            @Override
            public RealmList<T> get(final Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }

    /**
     * Emits a list of Realm results
     *
     * @param function function to get the list of Realm results
     */
    public static <T extends RealmObject> Observable<RealmResults<T>> results(
            final Function<Realm, RealmResults<T>> function) {
        return Observable.create(new ObservableOnSubscribeRealm<RealmResults<T>>() {
            @Override
            public RealmResults<T> get(final Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }

    /**
     * Emits a list of Realm results
     *
     * @param function function to get the list of Realm results
     */
    public static <T extends RealmObject> Observable<RealmResults<T>> results(final String fileName,
            final Function<Realm, RealmResults<T>> function) {
        return Observable.create(new ObservableOnSubscribeRealm<RealmResults<T>>(fileName) {
            @Override
            public RealmResults<T> get(final Realm realm) throws Exception {
                return function.apply(realm);
            }
        });
    }
}
