/*
 * Holds two fixed QR marker strings as shared constants.
 */
package com.braririo.android.kiwigarden.utils;

public class ConstantsUtils {

    public static final String TAG_QR_ROBOT_INFO = "?info{";
    public static final String TAG_QR_FLAG = "?data=";
}
