/*
 * Holds only constants: component and package names for building intents, extra keys for sending a
 * prop, scene or device, a download link, and two separate sets of int codes.
 */
package com.braririo.android.kiwigarden;

public final class IotConstants {
    public static final String KIWIGARDEN_IOT_ACTIVITY_NAME = "com.braririo.android.kiwigarden.iot.IotActivity";
    public static final String IOT_SEND_PROP_KEY = "prop";
    public static final String IOT_SEND_SCENE_KEY = "scene";
    public static final String IOT_SEND_DEVICE_KEY = "device";
    public static final String IOT_SERVICE_ACTIVITY_NAME = "com.braririo.lib.iot.service.IotService";
    public static final String XIAOMI_HOME_PACKAGE_NAME = "com.xiaomi.smarthome";
    public static final String XIAOMI_HOME_ACTIVITY_NAME = "com.xiaomi.smarthome.SmartHomeMainActivity";
    public static final String XIAOMI_HOME_DOWNLOAD_URL = "http://app.mi.com/details?id=com.xiaomi.smarthome";
    public static final String VIDEOCALL_ACTIVITY_NAME= "com.braririo.kiwi.videocall";

    /**
     * CREATE_SESSION and GET_DEVICE_LIST form one code set, and DO_SCENE to FAN_LEVEL_LESS form
     * another numbered 0 to 11. Both sets use 0 and 1, so compare a code only against its own set.
     */
    public static final int CREATE_SESSION = 0;
    public static final int GET_DEVICE_LIST =1;
    //scene response search key.
    public static final int DO_SCENE = 0;
    public static final int POWER_ON =1;
    public static final int POWER_OFF = 2;
    public static final int BRIGHT_MORE = 3;
    public static final int BRIGHT_LESS =  4;
    public static final int CT_MORE = 5;
    public static final int CT_LESS = 6;
    public static final int VOLUME_MORE = 7;
    public static final int VOLUME_LESS = 8;
    public static final int DO_CHANGE_MODE=9;
    public static final int FAN_LEVEL_MORE = 10;
    public static final int FAN_LEVEL_LESS = 11;


    /**
     * Private constructor on a final class, so the constants are reached statically and no
     * instance is ever made.
     */
    private IotConstants(){

    }
}
