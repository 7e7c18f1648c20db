/*
 * Declares a chainable filter vocabulary over named model fields: ranges, comparisons, equality,
 * grouping, negation and OR. Each method returns a Condition so calls can be strung together, and
 * ConditionImpl in this package carries out each call on a Realm query in the order it is made.
 */
package com.braririo.android.kiwigarden.data.database;

import java.util.Date;

/**
 * Condition methods for realm query.
 */
public interface Condition {
    /**
     * Lets a caller supply all of its filters as one step: setup receives a Condition, adds calls
     * to it and returns the result of the chain.
     */
    interface Builder {
        Condition setup(Condition condition);
    }

    /**
     * beginGroup and endGroup act as parentheses and must be paired, so that a set of OR-ed
     * conditions can be combined with conditions outside it.
     */
    Condition beginGroup();
    Condition endGroup();
    Condition between(String fieldName, int from, int to);
    Condition between(String fieldName, long from, long to);
    Condition between(String fieldName, float from, float to);
    Condition between(String fieldName, double from, double to);
    Condition between(String fieldName, Date from, Date to);

    Condition equalTo(String fieldName, Boolean value);
    Condition equalTo(String fieldName, Byte value);
    Condition equalTo(String fieldName, byte[] value);
    Condition equalTo(String fieldName, Short value);
    Condition equalTo(String fieldName, Integer value);
    Condition equalTo(String fieldName, Long value);
    Condition equalTo(String fieldName, Float value);
    Condition equalTo(String fieldName, Double value);
    Condition equalTo(String fieldName, Date value);
    Condition equalTo(String fieldName, String value);

    Condition greaterThan(String fieldName, int value);
    Condition greaterThan(String fieldName, long value);
    Condition greaterThan(String fieldName, float value);
    Condition greaterThan(String fieldName, double value);
    Condition greaterThan(String fieldName, Date value);

    Condition greaterThanOrEqualTo(String fieldName, int value);
    Condition greaterThanOrEqualTo(String fieldName, long value);
    Condition greaterThanOrEqualTo(String fieldName, float value);
    Condition greaterThanOrEqualTo(String fieldName, double value);
    Condition greaterThanOrEqualTo(String fieldName, Date value);

    Condition lessThan(String fieldName, int value);
    Condition lessThan(String fieldName, long value);
    Condition lessThan(String fieldName, float value);
    Condition lessThan(String fieldName, double value);
    Condition lessThan(String fieldName, Date value);

    Condition lessThanOrEqualTo(String fieldName, int value);
    Condition lessThanOrEqualTo(String fieldName, long value);
    Condition lessThanOrEqualTo(String fieldName, float value);
    Condition lessThanOrEqualTo(String fieldName, double value);
    Condition lessThanOrEqualTo(String fieldName, Date value);

    /**
     * not() negates the condition that follows it; for example, not().equalTo("direction", 1)
     * keeps records whose direction is not 1.
     */
    Condition not();
    Condition notEqualTo(String fieldName, Boolean value);
    Condition notEqualTo(String fieldName, Byte value);
    Condition notEqualTo(String fieldName, byte[] value);
    Condition notEqualTo(String fieldName, Short value);
    Condition notEqualTo(String fieldName, Integer value);
    Condition notEqualTo(String fieldName, Long value);
    Condition notEqualTo(String fieldName, Float value);
    Condition notEqualTo(String fieldName, Double value);
    Condition notEqualTo(String fieldName, Date value);
    Condition notEqualTo(String fieldName, String value);

    /**
     * Conditions are joined by AND unless or() is placed between two of them;
     * equalTo(a).or().equalTo(b) matches records meeting either one.
     */
    Condition or();
}
