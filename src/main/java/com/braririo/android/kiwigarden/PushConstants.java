/*
 * Holds the push intent action string and integer codes for push types and events. Each event code
 * is a type base, a multiple of 1000, plus an offset. Every offset here is below 1000, so an
 * event's type is its code rounded down to the thousand. For example, PUSH_EVENT_DISPLAY_MISS_CALL
 * is 7000 + 21 = 7021 and falls under PUSH_TYPE_IMMEDIATE_DISPLAY. All listed codes are distinct.
 */
package com.braririo.android.kiwigarden;

public final class PushConstants {
    /**
     * A private constructor keeps this holder of constants from being instantiated.
     */
    private PushConstants() {
    }

    //=======================================================
    // Event ACTION
    //=======================================================
    public static final String ACTION_PUSH_EVENT = "com.braririo.android.kiwigarden.action.push_event";

    //=======================================================
    // Event Type
    //=======================================================
    public static final int PUSH_TYPE_UNKNOWN                   = 1000;
    /**
     * The type bases run from 1000 to 8000 in steps of 1000 but are not declared in numeric order.
     */
    public static final int PUSH_TYPE_PET_STATUS                = 3000;
    public static final int PUSH_TYPE_SYSTEM_NOTIFICATION       = 4000;
    public static final int PUSH_TYPE_FAMILY                    = 5000;
    public static final int PUSH_TYPE_CAMERA                    = 6000;
    public static final int PUSH_TYPE_IMMEDIATE_DISPLAY         = 7000;
    /**
     * Declared after the larger bases, but 2000 sits numerically between UNKNOWN and PET_STATUS.
     */
    public static final int PUSH_TYPE_VIDEO_CALL                = 2000;
    public static final int PUSH_TYPE_BROADCAST                 = 8000;

    //=======================================================
    // Event Constant
    //=======================================================
    public static final int PUSH_EVENT_NOTHING                          = PUSH_TYPE_UNKNOWN + 1;
    /**
     * 2001 and 2002 are call events in the video-call block. The immediate-display missed call at
     * 7021 is a separate code.
     */
    public static final int PUSH_EVENT_CURRENT_CALL                     = PUSH_TYPE_VIDEO_CALL + 1;
    public static final int PUSH_EVENT_MISS_CALL                        = PUSH_TYPE_VIDEO_CALL + 2;
    public static final int PUSH_EVENT_HUNGRY                           = PUSH_TYPE_PET_STATUS + 1;
    public static final int PUSH_EVENT_HAS_NEW_UPDATE                   = PUSH_TYPE_SYSTEM_NOTIFICATION + 1;
    /**
     * Body events take consecutive offsets: 4020, 4021 and 4022.
     */
    public static final int PUSH_EVENT_BODY_DROP                        = PUSH_TYPE_SYSTEM_NOTIFICATION + 20;
    public static final int PUSH_EVENT_BODY_NORMAL                      = PUSH_TYPE_SYSTEM_NOTIFICATION + 21;
    public static final int PUSH_EVENT_BODY_HANG                        = PUSH_TYPE_SYSTEM_NOTIFICATION + 22;
    public static final int PUSH_EVENT_POWER_CHANGED                    = PUSH_TYPE_SYSTEM_NOTIFICATION + 50;
    public static final int PUSH_EVENT_ADD_FAMILY                       = PUSH_TYPE_FAMILY + 1;
    public static final int PUSH_EVENT_REMOVE_FAMILY                    = PUSH_TYPE_FAMILY + 2;
    public static final int PUSH_EVENT_UPDATE_FAMILY                    = PUSH_TYPE_FAMILY + 3;
    public static final int PUSH_EVENT_COMBINE_FAMILY                   = PUSH_TYPE_FAMILY + 4;
    public static final int PUSH_EVENT_EXCHANGE_FAMILY                  = PUSH_TYPE_FAMILY + 5;
    public static final int PUSH_EVENT_NEW_PHOTO                        = PUSH_TYPE_CAMERA + 1;
    public static final int PUSH_EVENT_DISPLAY_SYSTEM_FAILURE           = PUSH_TYPE_IMMEDIATE_DISPLAY + 1;
    /**
     * Power display events are 7011 and 7012; system failure is 7001.
     */
    public static final int PUSH_EVENT_DISPLAY_POWER_EXHAUSTED          = PUSH_TYPE_IMMEDIATE_DISPLAY + 11;
    public static final int PUSH_EVENT_DISPLAY_LOW_POWER                = PUSH_TYPE_IMMEDIATE_DISPLAY + 12;
    public static final int PUSH_EVENT_DISPLAY_MISS_CALL                = PUSH_TYPE_IMMEDIATE_DISPLAY + 21;
    public static final int PUSH_EVENT_DISPLAY_PLAY_WITH_WHO            = PUSH_TYPE_IMMEDIATE_DISPLAY + 100;
    /**
     * Task events come in pairs: display at an offset ending in 0 and close at the next value,
     * such as theater 7200/7201 and quiz 7230/7231.
     */
    public static final int PUSH_EVENT_DISPLAY_TASK_THEATER             = PUSH_TYPE_IMMEDIATE_DISPLAY + 200;
    public static final int PUSH_EVENT_CLOSE_TASK_THEATER               = PUSH_TYPE_IMMEDIATE_DISPLAY + 201;
    public static final int PUSH_EVENT_DISPLAY_TASK_VIDEO_CALL          = PUSH_TYPE_IMMEDIATE_DISPLAY + 210;
    public static final int PUSH_EVENT_CLOSE_TASK_VIDEO_CALL            = PUSH_TYPE_IMMEDIATE_DISPLAY + 211;
    public static final int PUSH_EVENT_DISPLAY_TASK_MICRO_CODING        = PUSH_TYPE_IMMEDIATE_DISPLAY + 220;
    public static final int PUSH_EVENT_CLOSE_TASK_MICRO_CODING          = PUSH_TYPE_IMMEDIATE_DISPLAY + 221;
    public static final int PUSH_EVENT_DISPLAY_TASK_QUIZ                = PUSH_TYPE_IMMEDIATE_DISPLAY + 230;
    public static final int PUSH_EVENT_CLOSE_TASK_QUIZ                  = PUSH_TYPE_IMMEDIATE_DISPLAY + 231;
    public static final int PUSH_EVENT_DISPLAY_TASK_THIRD_PARTY_APP     = PUSH_TYPE_IMMEDIATE_DISPLAY + 240;
    public static final int PUSH_EVENT_CLOSE_TASK_THIRD_PARTY_APP       = PUSH_TYPE_IMMEDIATE_DISPLAY + 241;
    /**
     * 3020 belongs to PET_STATUS despite being declared among the display events, as does
     * GET_ACHIEVEMENT at 3021.
     */
    public static final int PUSH_EVENT_GET_DECORATION                   = PUSH_TYPE_PET_STATUS + 20;
    /**
     * 7300 is a display event, separate from PUSH_EVENT_HUNGRY at 3001.
     */
    public static final int PUSH_EVENT_DISPLAY_PET_STATE_HUNGRY         = PUSH_TYPE_IMMEDIATE_DISPLAY + 300;
    public static final int PUSH_EVENT_GET_ACHIEVEMENT                  = PUSH_TYPE_PET_STATUS + 21;
    public static final int PUSH_EVENT_DISPLAY_PET_MOTION_CHANGED       = PUSH_TYPE_IMMEDIATE_DISPLAY + 400;
    /**
     * IoT authorization results are 4100 when finished and 4101 when not.
     */
    public static final int PUSH_EVENT_IOT_AUTHORIZATION_FINISH         = PUSH_TYPE_SYSTEM_NOTIFICATION + 100;
    public static final int PUSH_EVENT_IOT_AUTHORIZATION_NOT_FINISH     = PUSH_TYPE_SYSTEM_NOTIFICATION + 101;
    /**
     * Broadcast events are 8001 and 8002 under the 8000 base.
     */
    public static final int PUSH_EVENT_BROADCAST_MOBILE                 = PUSH_TYPE_BROADCAST + 1;
    public static final int PUSH_EVENT_BROADCAST_MOT                    = PUSH_TYPE_BROADCAST + 2;
}
