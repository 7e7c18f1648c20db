/*
 * Builds the https login-page URI for an account host. The caller, client id, redirect, language
 * and region are passed as query parameters, and the nested enum lists the account hosts.
 */
package com.braririo.lib.nuwaoauthjavaclient;

import android.net.Uri;

public class NuwaAccountUriBuilder {
    public static final String NUWA_LOGIN_COMPLETED_REDIRECT_URI
            = "sampleapp://sampleapp.example/login_completed";

    /**
     * endPoint becomes the URI authority, so it must be a bare host such as a value of the nested
     * EndPoint below. Full base URLs like the top-level EndPoint values do not fit here.
     * Uri.Builder percent-encodes each query value, so pass raw strings.
     */
    public static Uri NuwaAccountUri(
            String endPoint,
            String from,
            String clientId,
            String redirectUrl,
            String langCode,
            String region) {

        return new Uri.Builder()
                .scheme("https")
                .authority(endPoint)
                .appendPath("login")
                .appendQueryParameter("from", from)
                .appendQueryParameter("clientid", clientId)
                .appendQueryParameter("redirectUrl", redirectUrl)
                .appendQueryParameter("langCode", langCode)
                .appendQueryParameter("region", region)
                .build();
    }

    /**
     * Host names only, with no scheme or path, to match the authority argument.
     */
    public enum EndPoint {
        DEV("dev-account.vendor.example"),
        UAT("uat-account.vendor.example"),
        STAGING("stag-account.vendor.example"),
        PRODUCTION("account.vendor.example");

        private String mValue;
        EndPoint(String value) {
            mValue = value;
        }
        @Override
        public String toString() {
            return mValue;
        }

    }
}
