package com.braririo.android.kiwigarden.data.database;

import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ObservableOnSubscribeRealm
 * Abstract implementation for simplifying how RxJava subscribers should be
 * implemented.
 * To create a custom {@link ObservableOnSubscribeRealm} you should implement the {@code get(Realm realm)}
 * method while the rest of lifecycle of the subscription will be handled
 * automatically.
 *
 * @param <T> type of the rx.Observer
 */
abstract class ObservableOnSubscribeRealm<T> implements ObservableOnSubscribe<T> {
    private static final String TAG = "OnSubscribeRealm";
    private final String mFileName;
    /**
     * Set while a subscription runs. A second subscribe on this instance in the meantime returns
     * at once, and its emitter gets no event at all.
     */
    private final AtomicBoolean mTransacting = new AtomicBoolean();
    private final Object mLock = new Object();

    /**
     * @param fileName realm file name
     */
    public ObservableOnSubscribeRealm(String fileName) {
        mFileName = fileName;
    }

    public ObservableOnSubscribeRealm() {
        this(null);
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) throws Exception {

        Log.v(TAG, "subscribe start");
        // Test and set happen under one lock, so two threads cannot both start.
        synchronized (mLock) {
            // Prevent reentrancy by allowing only operation on the instance
            // per a subsciption instance.
            if (mTransacting.get()) {
                return; // cancel reentrancy
            } else {
                mTransacting.set(true); // prevent reentrancy
            }
        }

        try {
        // Default realm will be returned
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        if (mFileName != null) { // use custom realm file
            builder.name(mFileName);
        }
        // A null file name keeps the builder's default realm file.
        Realm realm = Realm.getInstance(builder.build());

        boolean error = false;
        T data = null;
        try {
            // get() runs inside a write transaction. A null result cancels it, and the subscriber
            // then receives only onComplete.
            realm.beginTransaction();
            data = get(realm);
            if (data != null) {
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            // Exceptions are wrapped in RealmException; Errors are passed on unwrapped.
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

        // Closed after onNext, so a close failure still ends the stream with onError.
        try {
            realm.close();
        } catch (RealmException e) {
            error = true;
            sendOnError(emitter, e);
        }

        if (!error) {
            sendOnCompleted(emitter);
        }

        } finally {
            // Cleared so the same instance can be subscribed again.
            mTransacting.set(false);
        }

        Log.v(TAG, "subscribe end");
    }

    /**
     * Implement this method to create data for RxJava. The created data will
     * be pushed into the underlying rx.Observer immediately.
     *
     * @param realm Opened realm
     * @return Data that will be pushed to the rx.Observer immediately.
     */
    public abstract T get(Realm realm) throws Exception;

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
