/*
 * Holds the fixed settings that every gallery request is built from: the access token and client
 * id go into each URL's query, while origin, user agent and country become request headers. The
 * constructor stores the fields and then validates them, throwing RuntimeException on the first
 * empty string or non-positive client id.
 */
package com.braririo.lib.gallery.xiaomi;

import android.text.TextUtils;

public class HostParam {

    public final String accessToken;
    public final long clientId;
    public final String origin;
    public final String userAgent;
    public final String country;

    public HostParam(String accessToken, long clientId, String origin, String userAgent, String country) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.origin = origin;
        this.userAgent = userAgent;
        this.country = country;
        checkParamsThrow();
    }

    /**
     * The checks run in a fixed order, so when both token and origin are empty only the token
     * message is reported. A clientId of 0 fails just as negatives do.
     */
    private void checkParamsThrow() {
        if (TextUtils.isEmpty(accessToken)) {
            throw new RuntimeException("accessToken should not be empty");
        }
        if (TextUtils.isEmpty(origin)) {
            throw new RuntimeException("origin should not be empty");
        }
        if (TextUtils.isEmpty(userAgent)) {
            throw new RuntimeException("userAgent should not be empty");
        }
        if (TextUtils.isEmpty(country)) {
            throw new RuntimeException("country should not be empty");
        }
        if (clientId <= 0) {
            throw new RuntimeException("client id should be positive number");
        }
    }
}
