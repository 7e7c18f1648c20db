package com.braririo.service.nlp;

import com.braririo.service.nlp.api.nlp.Request;
import com.braririo.service.nlp.callbackable.Callbackable;

/**
 * An engine implements the specific operation/communication.
 */
public abstract class Engine {
    /**
     * Config key whose String value NlpManager.createEngine uses to pick and cache an engine.
     */
    public static final String NAME = "engine.name";

    public abstract boolean postRequest(Request request);

    public abstract boolean registerCallback(Callbackable callback);

    /**
     * Typically, user can do some initial operations, such as validate authentication information.
     * */
    public abstract boolean start();

    public abstract boolean release();
}
