/*
 * Signals an invalid request parameter, whether built from a message or a wrapped exception, and
 * always reports REQUEST_PARAM_ERROR.
 */
package com.braririo.lib.gallery.xiaomi.exception;

public class GalleryRequestParamException extends GalleryException {

    public GalleryRequestParamException(String msg) {
        super(msg);
    }

    public GalleryRequestParamException(Exception e) {
        super(e);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.REQUEST_PARAM_ERROR;
    }
}
