/*
 * Adapts the Condition interface onto one Realm query for model type R. Every method forwards its
 * arguments to the RealmQuery method of the same name, stores the query that call returns and
 * hands back this same object. A chain of calls therefore builds up a single query step by step,
 * and package code reads the finished query through getRealmQuery. Because every call changes the
 * shared instance, calls must be made in the order the filter is meant to read.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.Date;

/**
 * Package-private, so outside code sees only Condition; R is fixed by the query passed in, and the
 * field names given to each method refer to fields of R.
 */
class ConditionImpl<R extends RealmObject> implements Condition {

    /**
     * Always holds the latest query in the chain; each method replaces it with the value the Realm
     * call returns, so no filter added earlier is lost.
     */
    private RealmQuery<R> mRealmQuery;

    /**
     * The query must be non-null and already made for class R, because the first method call
     * dereferences it.
     */
    ConditionImpl(RealmQuery<R> query) {
        mRealmQuery = query;
    }

    /**
     * A worked chain: beginGroup().equalTo("direction", 1).or().equalTo("isMissCall",
     * true).endGroup().greaterThan("duration", 0L) yields (direction == 1 OR isMissCall) AND
     * duration > 0, with the group keeping the OR inside the parentheses.
     */
    @Override
    public Condition beginGroup() {
        mRealmQuery = mRealmQuery.beginGroup();
        return this;
    }

    @Override
    public Condition endGroup() {
        mRealmQuery = mRealmQuery.endGroup();
        return this;
    }

    /**
     * Both ends are passed through unchanged; they are neither checked nor reordered here, so with
     * from greater than to the outcome depends entirely on Realm.
     */
    @Override
    public Condition between(String fieldName, int from, int to) {
        mRealmQuery = mRealmQuery.between(fieldName, from, to);
        return this;
    }

    @Override
    public Condition between(String fieldName, long from, long to) {
        mRealmQuery = mRealmQuery.between(fieldName, from, to);
        return this;
    }

    @Override
    public Condition between(String fieldName, float from, float to) {
        mRealmQuery = mRealmQuery.between(fieldName, from, to);
        return this;
    }

    @Override
    public Condition between(String fieldName, double from, double to) {
        mRealmQuery = mRealmQuery.between(fieldName, from, to);
        return this;
    }

    @Override
    public Condition between(String fieldName, Date from, Date to) {
        mRealmQuery = mRealmQuery.between(fieldName, from, to);
        return this;
    }

    /**
     * The boxed overloads take an object value and pass it to Realm as given, including null, so
     * any null handling is left to the library.
     */
    @Override
    public Condition equalTo(String fieldName, Boolean value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Byte value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    /**
     * Binary fields are compared through this overload; the array is handed to Realm as given.
     */
    @Override
    public Condition equalTo(String fieldName, byte[] value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Short value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Integer value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Long value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Float value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Double value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, Date value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    @Override
    public Condition equalTo(String fieldName, String value) {
        mRealmQuery = mRealmQuery.equalTo(fieldName, value);
        return this;
    }

    /**
     * Each numeric type has its own overload so the value reaches the matching RealmQuery method
     * without widening; with a literal like 5 Java picks the int version, and with 5L the long
     * one.
     */
    @Override
    public Condition greaterThan(String fieldName, int value) {
        mRealmQuery = mRealmQuery.greaterThan(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThan(String fieldName, long value) {
        mRealmQuery = mRealmQuery.greaterThan(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThan(String fieldName, float value) {
        mRealmQuery = mRealmQuery.greaterThan(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThan(String fieldName, double value) {
        mRealmQuery = mRealmQuery.greaterThan(fieldName, value);
        return this;
    }

    /**
     * Date comparisons follow the same pattern as the numeric ones, so a half-open time range can
     * be written as greaterThanOrEqualTo followed by lessThan.
     */
    @Override
    public Condition greaterThan(String fieldName, Date value) {
        mRealmQuery = mRealmQuery.greaterThan(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThanOrEqualTo(String fieldName, int value) {
        mRealmQuery = mRealmQuery.greaterThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThanOrEqualTo(String fieldName, long value) {
        mRealmQuery = mRealmQuery.greaterThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThanOrEqualTo(String fieldName, float value) {
        mRealmQuery = mRealmQuery.greaterThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThanOrEqualTo(String fieldName, double value) {
        mRealmQuery = mRealmQuery.greaterThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition greaterThanOrEqualTo(String fieldName, Date value) {
        mRealmQuery = mRealmQuery.greaterThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThan(String fieldName, int value) {
        mRealmQuery = mRealmQuery.lessThan(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThan(String fieldName, long value) {
        mRealmQuery = mRealmQuery.lessThan(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThan(String fieldName, float value) {
        mRealmQuery = mRealmQuery.lessThan(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThan(String fieldName, double value) {
        mRealmQuery = mRealmQuery.lessThan(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThan(String fieldName, Date value) {
        mRealmQuery = mRealmQuery.lessThan(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThanOrEqualTo(String fieldName, int value) {
        mRealmQuery = mRealmQuery.lessThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThanOrEqualTo(String fieldName, long value) {
        mRealmQuery = mRealmQuery.lessThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThanOrEqualTo(String fieldName, float value) {
        mRealmQuery = mRealmQuery.lessThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThanOrEqualTo(String fieldName, double value) {
        mRealmQuery = mRealmQuery.lessThanOrEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition lessThanOrEqualTo(String fieldName, Date value) {
        mRealmQuery = mRealmQuery.lessThanOrEqualTo(fieldName, value);
        return this;
    }

    /**
     * not() changes how Realm reads the next condition in the chain, so it must come directly
     * before the condition it negates.
     */
    @Override
    public Condition not() {
        mRealmQuery = mRealmQuery.not();
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Boolean value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Byte value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, byte[] value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Short value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Integer value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Long value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Float value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Double value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, Date value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    @Override
    public Condition notEqualTo(String fieldName, String value) {
        mRealmQuery = mRealmQuery.notEqualTo(fieldName, value);
        return this;
    }

    /**
     * or() joins the condition before it with the one after it, so it belongs between two
     * conditions rather than at the end of a chain.
     */
    @Override
    public Condition or() {
        mRealmQuery = mRealmQuery.or();
        return this;
    }

    /**
     * Returns the query as built by every call so far; callers run it, for example with findAll,
     * once the chain is complete.
     */
    public RealmQuery<R> getRealmQuery() {
        return mRealmQuery;
    }
}
