/*
 * Thrown by RealmDataStore when a key getter returns an unsupported type.
 */
package com.braririo.android.kiwigarden.data.database;

public class UnknownReturnTypeException extends Exception {
    public UnknownReturnTypeException(String detailMessage) {
        super(detailMessage);
    }
}
