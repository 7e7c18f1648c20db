package com.braririo.service.nlp.model.nuwa.error;

import com.braririo.service.nlp.error.Error;

/**
 * An error of the Nuwa engine or of the module that answered; codes are ErrorCode or
 * NuwaNlpErrorCode constants.
 */
public class NuwaNlpError implements Error {
    private final int mErrorCode;
    private final String mErrorMsg;

    public NuwaNlpError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    @Override
    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "NuwaNlpError{" + mErrorCode + ", " + mErrorMsg + "}";
    }
}
