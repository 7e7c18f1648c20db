package com.braririo.lib.miboserviceclient.util;

/**
 * Thrown when a failure carries no error response of the backend.
 */
public class ErrorParserException extends Exception {
    public ErrorParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
