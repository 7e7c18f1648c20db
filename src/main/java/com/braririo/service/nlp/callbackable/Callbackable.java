package com.braririo.service.nlp.callbackable;

/**
 * A {@link Callbackable} is base class for callback mechanism.
 * After register callback to the {@link com.braririo.service.nlp.Engine}, user can get update in the specified scenarios.
 * ex: error,response.
 * */
public interface Callbackable {
}
