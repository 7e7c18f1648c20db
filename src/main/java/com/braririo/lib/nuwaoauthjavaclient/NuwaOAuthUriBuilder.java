/*
 * Builds https URIs for the OAuth2 authorize and device endpoints from a host and an API version.
 * The nested enum supplies a host per environment plus the version string v1.
 */
package com.braririo.lib.nuwaoauthjavaclient;

import android.net.Uri;

public class NuwaOAuthUriBuilder {

    /**
     * Same value as NuwaAccountUriBuilder's constant and
     * Constants.DEEP_LINK.OAUTH_LOGIN_COMPLETED. The three are separate, so a change has to be
     * made in all of them.
     */
    public static final String NUWA_LOGIN_COMPLETED_REDIRECT_URI
            = "sampleapp://sampleapp.example/login_completed";

    // Builds the OAuth2 authorize URI: https://{endPoint}/{version}/oauth2/authorize?...
    public static Uri NuwaOAuthUri (
            String endPoint,
            String version,
            String clientId,
            String state,
            String connection,
            String redirectUrl,
            String responseType,
            String deviceId,
            String responseFormat) {

        // Uri.Builder percent-encodes every query value, so pass raw strings: encoding them first
        // would encode them twice.
        return new Uri.Builder()
                .scheme("https")
                .authority(endPoint)
                .appendPath(version)
                .appendPath("oauth2")
                .appendPath("authorize")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("state", state)
                .appendQueryParameter("connection", connection)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("response_format", responseFormat)
                .build();
    }
    public static Uri NuwaOAuthDeviceUri (String endPoint, String version) {

        return new Uri.Builder()
                .scheme("https")
                .authority(endPoint)
                .appendPath(version)
                .appendPath("oauth2")
                .appendPath("device")
                .build();
    }

    /**
     * Mixes hosts with a version: TEST through PRODUCTION go to endPoint, and V1 goes to version.
     * Unlike the top-level EndPoint, these values hold no scheme or slashes, because the builder
     * adds them.
     */
    public enum EndPoint {
        TEST("testapi.vendor.example"),
        DEV("dev-api.vendor.example"),
        UAT("uat-api.vendor.example"),
        STAGING("staging-api.vendor.example"),
        PRODUCTION("api.vendor.example"),
        V1("v1");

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
