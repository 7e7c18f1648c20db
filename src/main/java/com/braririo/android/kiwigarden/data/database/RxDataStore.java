/*
 * Reactive data store interface: where gives an Accessor for a UI model class, whose methods each
 * return an Observable that counts, finds, deletes, adds, updates or bulk-loads that model's
 * records.
 */
package com.braririo.android.kiwigarden.data.database;

import io.reactivex.Observable;

import java.io.InputStream;
import java.util.List;

public interface RxDataStore {

    <U> Accessor<U> where(Class<U> uiClass);

    interface Accessor<U> {
        Observable<Long> count(Condition.Builder builder);

        Observable<U> findFirst(Condition.Builder builder);

        Observable<List<U>> findAll(Condition.Builder builder);

        Observable<Boolean> deleteFirst(Condition.Builder builder);

        Observable<Boolean> deleteAll(Condition.Builder builder);

        Observable<U> add(U data);

        Observable<List<U>> addAll(List<U> data);

        Observable<U> update(final U uiModel);

        Observable<Object> addAllFromJson(InputStream inputStream);
    }
}
