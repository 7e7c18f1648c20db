/*
 * Defines the string constants used as analytics event names, event parameter keys and error
 * messages, grouped by screen or feature: bottom bar, home, family, contact, video call and
 * Bluetooth remote.
 */
package com.braririo.android.kiwigarden.analytics;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that the Java compiler copies into the classes that read it; after a value changes,
 * those classes must be recompiled to pick it up.
 */
public final class AnalyticsEvents {

    /**
     * The values follow one pattern throughout: the screen or feature first, then the action, so
     * these three share the prefix whole_bottom_bar_ and end with the tab.
     */
    public static final String EVENT_WHOLE_BOTTOM_BAR_HOME = "whole_bottom_bar_home";
    public static final String EVENT_WHOLE_BOTTOM_BAR_PET = "whole_bottom_bar_pet";
    public static final String EVENT_WHOLE_BOTTOM_BAR_SETTING = "whole_bottom_bar_setting";

    public static final String EVENT_HOME_FAMILY = "home_family";
    public static final String EVENT_HOME_DIALOGUE = "home_dialogue";
    public static final String EVENT_HOME_CUSTOM_SKILL = "home_custom_skill";
    public static final String EVENT_HOME_MICRO_CODING = "home_micro_coding";
    public static final String EVENT_HOME_ALBUM = "home_album";
    public static final String EVENT_HOME_VIDEO_REMOTE_CONTROL = "home_video_remote_control";

    public static final String EVENT_HOME_SUPPORT = "home_support";
    public static final String EVENT_HOME_SETTING = "home_setting";

    // Family
    public static final String EVENT_FETCH_ROLES = "fetch_roles";
    /**
     * Unlike the snake_case event and parameter keys around it, this value is a capitalized phrase
     * with spaces; FETCH_MISSIONS_ERROR below has the same form.
     */
    public static final String FETCH_ROLES_ERROR = "Fetch role error";

    public static final String EVENT_ROLE_SELECTED = "role_selected";
    /**
     * These two keys hold the id and name of the chosen role for EVENT_ROLE_SELECTED, paired with
     * it only by naming; the mission keys below pair with EVENT_MISSION_SELECTED the same way.
     */
    public static final String PARAM_SELECTED_ROLE_ID = "selected_role_id";
    public static final String PARAM_SELECTED_ROLE_NAME = "selected_role_name";

    public static final String EVENT_FETCH_MISSIONS = "fetch_missions";
    public static final String FETCH_MISSIONS_ERROR = "Fetch mission error";

    public static final String EVENT_MISSION_SELECTED = "mission_selected";
    public static final String PARAM_SELECTED_MISSION_ID = "selected_mission_id";
    public static final String PARAM_SELECTED_MISSION_NAME = "selected_mission_name";

    public static final String EVENT_START_RECORDING = "start_recording";


    // Contact
    public static final String EVENT_LIST_CONTACT_ADD_CONTACT = "contact_list_add_contact";

    public static final String EVENT_ADD_CONTACT_PICK_AVATAR = "contact_add_pick_avatar";
    public static final String EVENT_ADD_CONTACT_SUBMIT = "contact_add_submit";

    public static final String EVENT_EDIT_CONTACT_ADD_PROVIDER_BINDNG = "contact_edit_add_provider_binding";
    public static final String EVENT_EDIT_CONTACT_FACE_RECOGNITION = "contact_edit_face_recognition";

    /**
     * The value starts with contact_ like the other contact events, while the constant's name puts
     * the action first.
     */
    public static final String EVENT_DIAL_FROM_CONTACT = "contact_dial";

    // Video call
    public static final String EVENT_VIDEO_CALL_INCOMING_ACCEPT = "video_call_incoming_accept";
    public static final String EVENT_VIDEO_CALL_INCOMING_REJECT = "video_call_incoming_reject";

    public static final String EVENT_VIDEO_CALL_OUTGOING_DIAL = "video_call_outgoing_dial";
    public static final String EVENT_VIDEO_CALL_OUTGOING_CANCEL_DIAL = "video_call_outgoing_cancel_dial";

    public static final String EVENT_VIDEO_CALL_FAIL_EXIT = "video_call_fail_exit";
    public static final String EVENT_VIDEO_CALL_FAIL_REDIAL = "video_call_fail_redial";

    public static final String EVENT_VIDEO_CALL_MUTE_VIDEO = "video_call_mute_video";
    public static final String EVENT_VIDEO_CALL_MUTE_AUDIO = "video_call_mute_audio";
    public static final String EVENT_VIDEO_CALL_REMOTE_CONTROL = "video_call_remote_control";
    public static final String EVENT_VIDEO_CALL_PLAY_MOTION = "video_call_play_motion";

    // BT remote
    public static final String EVENT_BT_REMOTE_CONTROLLER = "bt_remote_controller";
    public static final String EVENT_BT_REMOTE_PLAY_MOTIONS = "bt_remote_play_motions";
    public static final String EVENT_BT_REMOTE_RESET_MOTORS = "bt_remote_reset_motors";
    public static final String EVENT_BT_REMOTE_SYNC_HANDS = "bt_remote_sync_hands";

    public static final String EVENT_BT_REMOTE_CANCEL_CONNECT = "bt_remote_cancel_connect";





}
