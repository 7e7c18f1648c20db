package com.braririo.service.nlp.callbackable;

/**
 * User need to provide authorization information for corresponding engine.
 * */
public abstract class AuthCallback implements Callbackable {
}
