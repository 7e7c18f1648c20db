/*
 * Turns a failed gallery server response into an exception whose category comes from a static
 * table keyed by the pair (HTTP status, server error code). The lookup tries the exact pair first,
 * then the status with the -1 wildcard code, then falls back to SERVER_UNKNOWN_ERROR. Each
 * constructor builds its message through doSummary inside the super call before storing the
 * response, so resp must not be null.
 */
package com.braririo.lib.gallery.xiaomi.exception;

import android.text.TextUtils;
import android.util.Pair;

import com.braririo.lib.gallery.xiaomi.OpenGalleryResponse;

import java.util.HashMap;

public class GalleryServerException extends GalleryException {
    public final static int STATUS_CODE_MISSING = -1;
    public final static int CODE_MISSING = -1;



    /**
     * Filled only by the static block below and only read afterwards. android.util.Pair compares
     * its boxed members with equals, so a fresh Pair.create with the same numbers finds the entry.
     */
    private static HashMap<Pair<Integer, Integer>, ErrorType> serverErrors = new HashMap<>();
    private static void addErrorTypes(int statusCode, int errorCode, ErrorType intType) {
        serverErrors.put(Pair.create(statusCode, errorCode), intType);
    }
    static {
        addErrorTypes(400, 10001, ErrorType.SERVER_NAME_CONFILICT);
        addErrorTypes(400, 10002, ErrorType.SERVER_NAME_INVALID);
        addErrorTypes(400, 10004, ErrorType.SERVER_EXCEED_RESOURCE_LIMIT);
        addErrorTypes(400, 10005, ErrorType.SERVER_EXCEED_SIZE_LIMIT);
        addErrorTypes(400, 10006, ErrorType.SERVER_EXCEED_USAGE_QUOTA);
        addErrorTypes(400, 10007, ErrorType.SERVER_REQUIRED_HEADER_NOT_PROVIDED);
        addErrorTypes(400, 10008, ErrorType.SERVER_INVALID_HEADER);
        addErrorTypes(400, 11000, ErrorType.SERVER_INVALID_PARAMETER);
        addErrorTypes(400, 11001, ErrorType.SERVER_OBJECT_NOT_EMPTY);
        addErrorTypes(400, 11002, ErrorType.SERVER_RESOURCE_NOT_FOUND);
        addErrorTypes(400, 11003, ErrorType.SERVER_NEED_RESYNC);
        addErrorTypes(400, 11004, ErrorType.SERVER_ACCESS_NOT_AUTHORIZED);

        // oauth error
        addErrorTypes(401, 96001, ErrorType.SERVER_OAUTH_CLIENT_NOT_EXIST);
        addErrorTypes(401, 96002, ErrorType.SERVER_OAUTH_PARAM_INVALID);
        addErrorTypes(401, 96003, ErrorType.SERVER_OAUTH_CLIENT_ID_INVALID);
        addErrorTypes(401, 96004, ErrorType.SERVER_OAUTH_GRANT_ID_INVALID);
        addErrorTypes(401, 96005, ErrorType.SERVER_OAUTH_NO_PERMISSION);
        addErrorTypes(401, 96007, ErrorType.SERVER_OAUTH_SCOPE_INVALID);
        addErrorTypes(401, 96010, ErrorType.SERVER_OAUTH_REDIRECT_URI_INVALID);
        addErrorTypes(401, 96011, ErrorType.SERVER_OAUTH_RESPONSE_NOT_SUPPORTED);
        addErrorTypes(401, 96012, ErrorType.SERVER_OAUTH_ACCESS_DENIED);
        addErrorTypes(401, 96013, ErrorType.SERVER_OAUTH_CODE_INVALID);

        addErrorTypes(403, 96008, ErrorType.SERVER_OAUTH_TOKEN_INVALID);
        // The same error code can mean different things under different statuses: 96013 is
        // SERVER_OAUTH_CODE_INVALID with 401 but SERVER_SCOPE_ERROR with 403, and 11002 is
        // registered under both 400 and 404.
        addErrorTypes(403, 96013, ErrorType.SERVER_SCOPE_ERROR);

        // http status code error
        addErrorTypes(404, 11002, ErrorType.SERVER_RESOURCE_NOT_FOUND);
        // These entries use -1 as the error code, so they act as per-status defaults: an
        // unregistered pair such as (500, 12345) misses the exact lookup and resolves to
        // SERVER_INTERNAL_ERROR.
        addErrorTypes(500, STATUS_CODE_MISSING, ErrorType.SERVER_INTERNAL_ERROR);
        addErrorTypes(501, STATUS_CODE_MISSING, ErrorType.SERVER_API_NOT_SUPPORTED);
        addErrorTypes(503, STATUS_CODE_MISSING, ErrorType.SERVER_NOT_AVAILIBLE);
    }

    public final OpenGalleryResponse resp;
    /**
     * Stays 0 unless the four-argument constructor sets it.
     */
    private int retryAfterSeconds;

    /**
     * Builds a semicolon-separated message that skips a missing error code and any empty
     * description or reason. For example, status 404, code 11002 and description gone yield
     * ErrorType:SERVER_RESOURCE_NOT_FOUND;Status:404;ErrorCode:11002;Description:gone.
     */
    static private String doSummary(OpenGalleryResponse resp) {
        StringBuilder sb = new StringBuilder();
        sb.append("ErrorType:").append(getErrorTypeFromResp(resp));
        sb.append(";Status:").append(resp.statusCode);
        if (resp.errorCode != CODE_MISSING) {
            sb.append(";ErrorCode:").append(resp.errorCode);
        }
        if (!TextUtils.isEmpty(resp.description)) {
            sb.append(";Description:").append(resp.description);
        }
        if (!TextUtils.isEmpty(resp.reason)) {
            sb.append(";Reason:").append(resp.reason);
        }

        return sb.toString();
    }

    public GalleryServerException(OpenGalleryResponse resp) {
        super(doSummary(resp));
        this.resp = resp;
    }

    public GalleryServerException(OpenGalleryResponse resp, Exception e) {
        super(doSummary(resp), e);
        this.resp = resp;
    }

    public GalleryServerException(OpenGalleryResponse resp, String feature) {
        super(doSummary(resp) + ";content:" + feature);
        this.resp = resp;
    }

    public GalleryServerException(OpenGalleryResponse resp, String feature, int retryAfter) {
        // Chains to the three-argument constructor so the message format stays the same, then
        // records the retry value.
        this(resp, feature);
        this.retryAfterSeconds = retryAfter;
    }

    public int getHttpCode() {
        return resp.statusCode;
    }

    public int getErrorCode() {
        return resp.errorCode;
    }

    @Override
    public ErrorType getErrorType() {
        // Worked case: status 400 with code 99999 misses both (400, 99999) and (400, -1), so the
        // result is SERVER_UNKNOWN_ERROR.
        ErrorType errorType = serverErrors.get(Pair.create(resp.statusCode, resp.errorCode));
        if (errorType == null) {
            errorType = serverErrors.get(Pair.create(resp.statusCode, STATUS_CODE_MISSING));
        }
        if (errorType == null) {
            errorType = ErrorType.SERVER_UNKNOWN_ERROR;
        }

        return errorType;
    }

    public int getRetryAfter() {
        return retryAfterSeconds;
    }

    /**
     * Repeats the three-step lookup of getErrorType, but is static so that doSummary can call it
     * before the instance exists.
     */
    private static ErrorType getErrorTypeFromResp(OpenGalleryResponse resp) {
        ErrorType errorType = serverErrors.get(Pair.create(resp.statusCode, resp.errorCode));
        if (errorType == null) {
            errorType = serverErrors.get(Pair.create(resp.statusCode, STATUS_CODE_MISSING));
        }
        if (errorType == null) {
            errorType = ErrorType.SERVER_UNKNOWN_ERROR;
        }

        return errorType;
    }
}
