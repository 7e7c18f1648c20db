/*
 * Holds the shared string and number constants that the action library uses: intent actions,
 * bundle keys and values for the home screen, request and result keys, and the package and class
 * names of companion apps and services.
 */
package com.braririo.lib.action.util;

public class MiboConstants {
    public static final String HOME_INTENT = "com.braririo.action.HOME";
    /**
     * KEY and VALUE are extra names for the home intent. The HELP_CMD, CHANGE_VIEW and role
     * constants below are paired with them.
     */
    public static final String HOME_INTENT_BUNDLE_KEY = "KEY";
    public static final String HOME_INTENT_BUNDLE_VALUE = "VALUE";
    public static final String HOME_INTENT_BUNDLE_KEY_HELP_CMD = "HELP_CMD";
    public static final String HOME_INTENT_BUNDLE_KEY_CHANGE_VIEW = "CHANGE_VIEW";
    public static final String HOME_INTENT_BUNDLE_VALUE_CHANGE_VIEW_GOD = "GOD";
    public static final String HOME_INTENT_BUNDLE_VALUE_CHANGE_VIEW_DECO = "DECO";
    public static final String HOME_INTENT_BUNDLE_VALUE_CHANGE_VIEW_ACHI = "ACHI";
    public static final String HOME_INTENT_BUNDLE_VALUE_CHANG_ROLE_TO_BONGO = "ROLE_BONGO";
    public static final String HOME_INTENT_BUNDLE_VALUE_CHANG_ROLE_TO_ABBY = "ROLE_ABBY";

    public static final String APPS_LIST_INTENT = "com.braririo.APPS_LIST";

    public static final String HELP_INTENT = "com.braririo.HELP";
    /**
     * Unlike most fields here, these two are not final.
     */
    public static int HELP_REQUEST_CODE = 0x1105;
    public static String HELP_RESULT_KEY = "key";

    public static final String THEATER_PACKAGE = "com.braririo.app.robottheater";
    public static final String QUIZ_PACKAGE = "com.braririo.game.quiz";

    public static final String CALL_PACKAGE = "com.braririo.app.videocall";
    /**
     * The fully qualified name of a class inside CALL_PACKAGE, so the two together name one
     * component.
     */
    public static final String CALL_CLASS = "com.braririo.app.videocall.SignalingService";

    public static final String CAMERA_SERVICE_PACKAGE = "com.braririo.service.camera";
    /**
     * Built from the package constant, so the class name keeps that prefix if the package changes.
     */
    public static final String CAMERA_SERVICE_CLASS = CAMERA_SERVICE_PACKAGE + ".service.CameraService";

    public static final String SYSTEM_SLEEP_BROADCAST = "com.nuwa.globalaction_sleep";
}
