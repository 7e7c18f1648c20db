package com.braririo.lib.nuwaoauthjavaclient.data.oauth;

/**
 * The authorization header value of the account and OAuth calls.
 */
public class NuwaOAuthHeader {
    private static final String BEARER = "Bearer ";

    public static String genHeader(String accessToken) {
        return BEARER + accessToken;
    }
}
