package com.braririo.android.kiwigarden.data.database;

import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.exceptions.RealmException;

/**
 * OnSubscribeRealmQuery
 * Abstract implementation for simplifying how RxJava subscribers should be
 * implemented.
 * To create a custom {@link ObservableOnSubscribeRealmQuery} you should implement the {@code perform
 * (RealmQuery<R>)} method while the rest of lifecycle of the subscription will be handled
 * automatically.
 * R is the type of the Realm model that has been queried. T is the type the
 * subscriber would like to receive.
 *
 * @param <R> RealmObject type of the RealmQuery
 * @param <T> type of the Observable
 */
abstract class ObservableOnSubscribeRealmQuery<R extends RealmObject, T> implements ObservableOnSubscribe<T> {
    /**
     * Model class passed to realm.where() on each subscription.
     */
    private Class<R> mRealmClass;
    private RealmDataMapping<R> mMapping;

    private static final String TAG = "OnSubscribeRealmQuery";

    /**
     * @param mapping mapping file name and schema
     */
    public ObservableOnSubscribeRealmQuery(RealmDataMapping<R> mapping, Class<R> clazz) {
        mMapping = mapping;
        mRealmClass = clazz;
    }

    /**
     * Unlike ObservableOnSubscribeRealm, this has no reentrancy guard. Every subscription opens
     * and closes its own realm instance.
     */
    @Override
    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
        Log.v(TAG, "subscribe start - tid=" + Thread.currentThread().getId());

        Realm realm = getRealm(mMapping);

        boolean error = false;
        T data = null;
        try {
            realm.beginTransaction();
            // The query is built and performed inside a write transaction, which is committed only
            // for a non-null result.
            data = perform(realm.where(mRealmClass));
            if (data != null) {
                realm.commitTransaction();
            } else {
                // A null result emits nothing but onComplete.
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            // Exceptions are wrapped in RealmException, and Errors are passed on as they
            // are. Either way, no onNext follows.
            realm.cancelTransaction();
            error = true;
            sendOnError(emitter, new RealmException(
                    "Error during transaction.", e));
        } catch (Error e) {
            realm.cancelTransaction();
            error = true;
            sendOnError(emitter, e);
        }

        if (data != null && !error) {
            sendOnNext(emitter, data);
        }

        // A close failure turns a finished stream into onError, even after onNext.
        try {
            realm.close();
        } catch (RealmException e) {
            error = true;
            sendOnError(emitter, e);
        }

        if (!error) {
            sendOnCompleted(emitter);
        }

        Log.v(TAG, "subscribe end");
    }

    /**
     * A null file name keeps the default realm file.
     */
    private Realm getRealm(RealmDataMapping mapping) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        if (mapping.getFileName() != null) { // use custom realm file
            builder.name(mapping.getFileName());
        }
        return Realm.getInstance(builder.build());
    }

    /**
     * Implement this method to create data for RxJava. The created data will
     * be pushed into the underlying rx.Observer immediately.
     *
     * @param query RealmQuery
     * @return Data that will be pushed to the rx.Observer immediately.
     */
    public abstract T perform(RealmQuery<R> query) throws Exception;

    private void sendOnNext(ObservableEmitter<T> emitter, T data) {
        emitter.onNext(data);
    }

    private void sendOnError(ObservableEmitter<T> emitter, Throwable e) {
        emitter.onError(e);
    }

    private void sendOnCompleted(ObservableEmitter<T> emitter) {
        emitter.onComplete();
    }

}
