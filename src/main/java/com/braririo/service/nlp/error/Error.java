/*
 * Error reported to ErrorCallback, pairing a readable message with a numeric code.
 */
package com.braririo.service.nlp.error;

public interface Error {
    String getErrorMsg();

    int getErrorCode();
}
