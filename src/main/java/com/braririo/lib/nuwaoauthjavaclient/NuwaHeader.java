/*
 * Wraps a token in a new single-entry map under the lowercase authorization key, ready for
 * NuwaOAuthClient.Builder.setHeader.
 */
package com.braririo.lib.nuwaoauthjavaclient;

import java.util.HashMap;
import java.util.Map;

public class NuwaHeader {
    private static final String AUTHORIZATION = "authorization";

    public static Map<String, String> authorizationHeader(String token) {
        Map<String, String> headers = new HashMap<>();
        // The token is stored exactly as given, so any scheme prefix must already be part of it.
        headers.put(AUTHORIZATION, token);

        return headers;
    }
}
