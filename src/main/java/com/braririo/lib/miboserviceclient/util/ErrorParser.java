package com.braririo.lib.miboserviceclient.util;

import com.braririo.lib.miboserviceclient.model.ErrorResponse;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Reads the backend's error response out of a failed request.
 */
public final class ErrorParser {
    /**
     * @throws ErrorParserException when throwable is no HTTP error or its body holds no status.
     */
    public static ErrorResponse parse(Throwable throwable) throws ErrorParserException {
        if (!(throwable instanceof HttpException)) {
            throw new ErrorParserException("Not an HTTP error", throwable);
        }
        ErrorResponse errorResponse;
        try {
            ResponseBody body = ((HttpException) throwable).response().errorBody();
            errorResponse = new Gson().fromJson(body.charStream(), ErrorResponse.class);
        } catch (Exception e) {
            throw new ErrorParserException("Unreadable error response", e);
        }
        if (errorResponse == null || errorResponse.getStatus() == null) {
            throw new ErrorParserException("No status in the error response", throwable);
        }
        return errorResponse;
    }
}
