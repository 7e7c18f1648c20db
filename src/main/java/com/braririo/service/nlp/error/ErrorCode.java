/*
 * Numeric codes that NuwaNlpEngine puts into its errors, from 23001 to 23005, one per failure it
 * detects.
 */
package com.braririo.service.nlp.error;

public class ErrorCode {
    public static final int NETWORK_NOT_AVAILABLE = 23001;
    public static final int EMPTY_RESPONSE = 23002;
    public static final int NOT_SUPPORTED_CONFIG = 23003;
    public static final int AUTH_CALLBACK_NOT_EXIST = 23004;
    public static final int RESPONSE_CALLBACK_NOT_EXIST = 23005;
}
