package com.braririo.service.nlp.api.nlp;

/**
 * Has no members. Engine-specific results implement it and are delivered through ResponseCallback.
 */
public interface Response {
}
