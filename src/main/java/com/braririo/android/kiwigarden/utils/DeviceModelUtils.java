/*
 * Holds device model strings: a family prefix, a key name and three specific model identifiers.
 */
package com.braririo.android.kiwigarden.utils;

public class DeviceModelUtils {
    //Kebbi Air
    public static final String AIR = "AIR";
    public static final String DEVICE_MODEL = "DEVICE_MODEL";
    public static final String DK1 = "AIR-H202";
    public static final String NB1 = "AIR-H200";
    public static final String NB2 = "AIR-H201";

}
