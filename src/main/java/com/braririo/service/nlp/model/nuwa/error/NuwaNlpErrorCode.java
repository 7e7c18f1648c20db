/*
 * Integer error codes for this module, all in the 231xx range: the first five run consecutively
 * from 23101, and MODULE_INTERNAL_ERROR stands apart at 23120.
 */
package com.braririo.service.nlp.model.nuwa.error;

public class NuwaNlpErrorCode {
    public static final int MODULE_NO_RESPONSE = 23101;
    public static final int BACKEND_TIMEOUT = 23102;
    public static final int UNAUTHORIZED = 23103;
    public static final int TEMP_UNAUTHORIZED = 23104;
    public static final int CONNECT_FAIL = 23105;
    public static final int MODULE_INTERNAL_ERROR = 23120;
}
