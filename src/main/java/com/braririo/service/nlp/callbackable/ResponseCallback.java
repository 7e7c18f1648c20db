package com.braririo.service.nlp.callbackable;

import com.braririo.service.nlp.api.nlp.Response;

/**
 * A response callback in case user want to get response from some {@link com.braririo.service.nlp.Engine}.
 * */
public abstract class ResponseCallback implements Callbackable {
    /**
     * @param response response from some engine
     * */
    public abstract void onResponse(Response response);
}
