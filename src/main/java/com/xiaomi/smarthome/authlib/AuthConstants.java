/*
 * Names the Intent extra keys and the failure result code shared by the auth library's callers and
 * service, so both sides read and write the same bundle entries.
 */
package com.xiaomi.smarthome.authlib;

public class AuthConstants {
    /**
     * Result code reported when an auth activity fails; -2 keeps it distinct from the standard
     * Activity results OK (-1) and canceled (0).
     */
    public static final int ACTIVITY_RESULT_FAIL = -2;
    public static final String EXTRA_APPLICATION_ID = "extra_application_id";
    public static final String EXTRA_APP_SIGN = "extra_app_sign";
    public static final String EXTRA_AUTH_CALLBACK = "extra_auth_callback";
    public static final String EXTRA_DEVICE_BIND_KEY = "device_bind_key";
    public static final String EXTRA_DEVICE_DID = "device_id";
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    public static final String EXTRA_RESULT_CODE = "extra_result_code";
    public static final String EXTRA_RESULT_MSG = "extra_result_msg";
    public static final String EXTRA_SDK_VERSION_CODE = "sdk_version_code";
    public static final String EXTRA_SDK_VERSION_NAME = "sdk_version_name";
    public static final String EXTRA_TOKEN = "extra_token";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_VERSION_INFO = "extra_version_info";
}
