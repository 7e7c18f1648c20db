package com.braririo.service.nlp.callbackable;

import com.braririo.service.nlp.error.Error;

/**
 * An error callback in case user want to get nlp error operations.
 * The error not only occur from the communication between engine and outside, but also
 * some preSettings before nlp.
 * */
public abstract class ErrorCallback implements Callbackable {
    /**
     * @param error the occurred error
     * */
    public abstract void onError(Error error);
}
