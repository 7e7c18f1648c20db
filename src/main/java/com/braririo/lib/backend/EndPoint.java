package com.braririo.lib.backend;

/**
 * The end point declaration for backend endpoint reference,
 * the string value will not contain any scheme (ex. http:// or https://).
 */
public enum EndPoint {

    /**
     * Each value is a host followed by a path. The host must come before the first slash, because
     * the port is inserted there.
     */
    TEST_V1("test.backend.example/v1"),
    DEV_V1("dev-api.backend.example/v1"),
    UAT_V1("uat-api.backend.example/v1"),
    STAGING_V1("staging-api.backend.example/v1"),
    PRODUCTION_V1("api.backend.example/v1"),
    ;

    private String mValue;

    EndPoint(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
