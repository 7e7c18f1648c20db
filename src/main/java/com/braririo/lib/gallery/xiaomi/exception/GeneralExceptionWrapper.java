/*
 * Wraps a message or an arbitrary cause as a gallery error whose category is always GENERAL_ERROR.
 * Every constructor assigns that value to the final field that getErrorType returns.
 */
package com.braririo.lib.gallery.xiaomi.exception;

public class GeneralExceptionWrapper extends GalleryException {

    private final ErrorType mErrorType;

    public GeneralExceptionWrapper(String msg, Throwable cause) {
        super(msg, cause);
        mErrorType = ErrorType.GENERAL_ERROR;
    }

    public GeneralExceptionWrapper(String msg) {
        super(msg);
        mErrorType = ErrorType.GENERAL_ERROR;
    }

    public GeneralExceptionWrapper(Throwable cause) {
        super(cause);
        mErrorType = ErrorType.GENERAL_ERROR;
    }

    /**
     * The given type only goes into the message; the error type stays GENERAL_ERROR.
     */
    public GeneralExceptionWrapper(ErrorType errorType) {
        super("error type : " + errorType);
        mErrorType = ErrorType.GENERAL_ERROR;
    }

    @Override
    public ErrorType getErrorType() {
        return mErrorType;
    }
}
