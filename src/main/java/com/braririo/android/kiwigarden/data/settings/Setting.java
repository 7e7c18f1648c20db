/*
 * A single mutable static flag, true unless code changes it.
 */
package com.braririo.android.kiwigarden.data.settings;

public class Setting {
    public static boolean ENABLE_MIJIA_IOT_AUTH = true;
}
