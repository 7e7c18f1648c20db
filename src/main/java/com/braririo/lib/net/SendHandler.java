/*
 * Chained builder for one send. The with and set methods add targets, a file or path, and typed
 * parameters, each returning a SendHandler. start reports through a callback, while startRx
 * returns an Observable of Double values.
 */
package com.braririo.lib.net;

import io.reactivex.Observable;

import java.io.File;

public interface SendHandler {

    SendHandler withTarget(String target);

    SendHandler setFile(File sendFile);

    SendHandler setFilePath(String fullPath);

    SendHandler withParam(String key, String value);

    SendHandler withParam(String key, int value);

    SendHandler withParam(String key, boolean value);

    SendHandler withParam(String key, double value);

    SendHandler withParam(String key, long value);

    void start(ConnectionManager.SendResultCallback callback);

    Observable<Double> startRx();
}
