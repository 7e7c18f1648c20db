package com.braririo.android.kiwigarden.data.database;

import io.reactivex.Observable;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

/**
 * Interface definition of asynchronous data operations on realm database.
 *
 * @param <U> The type of data
 */
@Deprecated
public interface DataService<U> {
    /**
     * Asynchronously add a data to realm database.
     *
     * @param item the data that wants to be added
     * @return the added data
     */
    Observable<U> add(U item);

    /**
     * Asynchronously add the list of data to realm database.
     *
     * @param collection the list of data that wants to be added
     */
    Observable<Object> addAll(Collection<U> collection);

    /**
     * Asynchronously add list of data from json format to realm database.
     *
     * @param inputStream InputStream of json data
     */
    Observable<Object> addAllFromJson(InputStream inputStream);

    /**
     * Asynchronously query all data from realm database.
     *
     * @return the list of data
     */
    Observable<List<U>> queryAll();

    /**
     * Asynchronously query data by key from realm database.
     *
     * @param key the key of the data that wants to be queried
     * @return the data of matched key
     */
    Observable<U> query(String key);

    /**
     * Asynchronously delete the data from realm database.
     *
     * @param item the item that want to delete
     * @return True if deleted
     */
    Observable<Boolean> delete(U item);

    /**
     * Asynchronously delete all data from realm database.
     *
     * @return True if all deleted
     */
    Observable<Boolean> deleteAll();

    /**
     * Asynchronously replace old item by new item.
     *
     * @param oldItem the old item that wants to be replaced
     * @param newItem the new item that wants to replaced to old item
     * @return the new item
     */
    Observable<U> modify(U oldItem, U newItem);
}
