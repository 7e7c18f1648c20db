/*
 * Prefixes a key with "Bearer " to form a bearer-token header value.
 */
package com.braririo.lib.cognitiveserviceclient.util;

public class BearerHeader {
    private static final String BEARER = "Bearer ";
    private String accessToken;

    static public String genHeader(String key) {
        return BEARER + key;
    }
}
