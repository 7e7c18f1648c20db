/*
 * Holds only string constants, with no state or methods: names of command channels (the *_CMD
 * fields), operation keys (*_OP_*), result keys (*_RS_*) and a few payload field names (*_T_*).
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant that the Java compiler copies into any class reading it. After a value changes, every
 * class that uses it must be recompiled, or it keeps the old text. Values are compared as exact
 * text, so case, underscores and spaces all count.
 */
package com.braririo.service;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and none needs an instance.
 */
public class CT {
    /* COMMAND */
    public static final String ACTION_CMD = "action";
    /**
     * AUDIO_CMD and AUDIO_CMD_OLD have different values, "audioG2" and "audio"; code that accepts
     * both channels has to test each one separately.
     */
    public static final String AUDIO_CMD = "audioG2";
    public static final String AUDIO_CMD_OLD = "audio";
    /**
     * The value "control_kiwi" shares no prefix with the CONTROL_OP_* values, so the pairing of
     * this channel with those keys rests only on the Java names.
     */
    public static final String CONTROL_CMD = "control_kiwi";
    public static final String AUTO_CMD = "robot_auto_mode";
    /**
     * This is the only channel value that starts with a capital letter; Java string equality is
     * case-sensitive, so "monitor" would not match it.
     */
    public static final String MONITOR_CMD = "Monitor";
    public static final String MOTION_CMD = "motion";
    public static final String SERVICE_CMD = "service";
    public static final String TTS_CMD = "tts";
    public static final String WINDOW_CMD = "window";
    /**
     * "robot" is a prefix of AUTO_CMD's "robot_auto_mode", so a startsWith check would take the
     * auto-mode channel for this one; only a whole-string match keeps them apart.
     */
    public static final String ROBOT_SENSOR_CMD = "robot";
    /**
     * SLAM_CMD, SYNC_CMD and SYNC_AIDL_CMD are the only channel values that share the "kiwi_"
     * prefix and the "_cmd" suffix.
     */
    public static final String SLAM_CMD = "kiwi_slam_cmd";
    public static final String SYNC_CMD = "kiwi_sync_cmd";
    public static final String SYNC_AIDL_CMD = "kiwi_aidl_sync_cmd";
    /**
     * The GRAMMAR_OP_* and GRAMMAR_RS_* keys that match this channel by name sit further down,
     * under the sensor request heading.
     */
    public static final String GRAMMAR_CMD = "grammar";

    // Enable auto mode of moving your robot where you want to go.
    public static final String AUTO_OP_ON = "auto_on";

    // Disable auto mode of moving your robot where you want to go.
    public static final String AUTO_OP_OFF = "auto_off";


    /* ACTION INFO */
    public static final String CALLER_PKG = "caller_pkg_name";
    /**
     * Together with CALLER_PKG this is a field name, not a command; the two differ as
     * "caller_pkg_name" and "caller_id".
     */
    public static final String CALLER_ID = "caller_id";

    /* MOTION OP INFO */
    public static final String MOTION_OP_TYPE_BIN = "bin";
    /**
     * "bin" and "script" are bare words with no group prefix, so their meaning comes only from the
     * key they are stored under.
     */
    public static final String MOTION_OP_TYPE_SCRIPT = "script";

    /* CONTROL DO OPERATION */
    // control robot motor
    public static final String CONTROL_OP_FACE_WHERE = "face_from_where";
    /**
     * The face and sound lookups are separate keys; sound has a matching result key,
     * CONTROL_RS_SOUND_WHERE, formed by adding "_result" to this value.
     */
    public static final String CONTROL_OP_SOUND_WHERE = "sound_from_where";
    public static final String CONTROL_OP_FOLLOW_ME = "kiwi_follow_me";
    public static final String CONTROL_OP_MOTOR = "kiwi_motor";
    public static final String CONTROL_OP_MOVE = "robot_move_control";
    /**
     * The set and get motor-lock values differ only by "get_" after the first underscore:
     * "nuwa_motorlock" and "nuwa_get_motorlock".
     */
    public static final String CONTROL_OP_MOTORLOCK = "nuwa_motorlock";
    public static final String CONTROL_OP_GET_MOTORLOCK = "nuwa_get_motorlock";
    public static final String CONTROL_OP_TURN = "robot_turn_control";
    /**
     * Its reply key is CONTROL_RS_DOA_TURN_TO, formed by adding "_status" rather than the
     * "_result" suffix used by the sound and back-to-position replies.
     */
    public static final String CONTROL_OP_DOA_TURN_TO = "doa_turn_to";
    public static final String CONTROL_OP_DOA_GET_DIRECTION = "get_doa_direction";
    /**
     * Its reply key is CONTROL_RS_BACK_TO_POSITION, formed by adding "_result" to this value.
     */
    public static final String CONTROL_OP_BACK_TO_POSITION = "kiwi_back_to_position";
    public static final String CONTROL_OP_SET_CURRENT_POSITION = "kiwi_set_current_position";
    public static final String CONTROL_OP_STOP_ACTION = "robot_stop_action";

    /* SLAM OP  */
    public static final String SLAM_OP_GOTO_LANDMARK = "kiwi_slam_goto_landmark";
    /**
     * SLAM op values start with "kiwi_slam_", as SLAM_CMD's "kiwi_slam_cmd" does, so a prefix test
     * on "kiwi_slam_" matches the channel and the ops alike.
     */
    public static final String SLAM_OP_ADD_LANDMARK = "kiwi_slam_add_landmark";
    public static final String SLAM_OP_ADD_ROUTE_MAP = "kiwi_slam_add_route_map";

    /* Sync OP  */
    public static final String SYNC_2W_TALK_TYPE_MOTINOLIST = "sync_type_motionlist";
    /**
     * Both talk types share the "sync_type_" prefix; a third one, for surface state, follows.
     */
    public static final String SYNC_2W_TALK_TYPE_SLAME = "sync_type_slam_talk";
    /**
     * Three different surface-state keys exist: "sync_type_surface_state" here,
     * "aidl_sync_cmd_get_surface_state" in the AIDL group and "window_surface_state" in the window
     * group, and none of them equals another.
     */
    public static final String SYNC_2W_TALK_TYPE_SURFACE_STATE = "sync_type_surface_state";

    /* Sync AIDL OP  */
    public static final String SYNC_AIDL_OP_TEST_AIDL = "test_aidl_sync";
    /**
     * This group's values follow no single prefix: they begin with "robot_", "motion_",
     * "aidl_sync_", "sync_aidl_", "test_" or "sensor_", so membership cannot be tested by prefix.
     */
    public static final String SYNC_AIDL_GET_ROBOT_PRESENT_LINEAR_SPEED = "robot_get_present_linear_speed";
    public static final String SYNC_AIDL_GET_ROBOT_PRESENT_ANGULAR_SPEED = "robot_get_present_angular_speed";
    public static final String SYNC_AIDL_GET_ROTOT_PRESENT_LOCATION = "robot_get_present_location";
    public static final String SYNC_AIDL_GET_MOTOR_DEGREE = "robot_motor_get_degree";
    public static final String SYNC_AIDL_GET_MOTOR_PRESENT_DEGREE = "robot_motor_get_present_degree";
    public static final String SYNC_AIDL_GET_MOTOR_PRESENT_SPEED = "robot_motor_get_present_speed";
    /**
     * The value names a main-board error flag, which is wider wording than the Java name.
     */
    public static final String SYNC_AIDL_GET_ROBOT_ERROR_STATE = "robot_mainboard_get_error_flag";
    public static final String SYNC_AIDL_OP_GET_NUMBER_OF_MOTORS = "sync_aidl_op_get_number_of_motors";
    public static final String SYNC_AIDL_GET_DROP_SENSOR_STATE = "aidl_sync_get_drop_sensor_state";
    /**
     * The value contains a space between "the" and "amount"; any code that builds or matches it
     * must reproduce that space exactly.
     */
    public static final String SYNC_AIDL_GET_DROP_SENSOR_NUMBER = "sensor_drop_get_the amount";
    public static final String SYNC_AIDL_OP_GET_SURFACE_STATE = "aidl_sync_cmd_get_surface_state";
    /**
     * Most motion getters here start with "motion_get_", but the STO delay getter uses
     * "sync_aidl_motion_op_get_sto_delay".
     */
    public static final String SYNC_AIDL_MOTION_OP_GET_NAME = "motion_get_name";
    public static final String SYNC_AIDL_MOTION_OP_GET_CURRENT_POSITION = "motion_get_current_position";
    public static final String SYNC_AIDL_MOTION_OP_GET_STO_DELAY = "sync_aidl_motion_op_get_sto_delay";
    public static final String SYNC_AIDL_MOTION_OP_GET_DURATION = "motion_get_duration";
    public static final String SYNC_AIDL_MOTION_OP_GET_PREPARE_FACE = "motion_get_prepare_face";

    /* SENSOR REQ OP TYPE */
    public static final String ROBOT_OP_ENABLE_TORQUE = "motor_enableTorque";
    /**
     * Values in this group mix styles: some put camelCase after a prefix, as in
     * "motor_enableTorque" and "led_setLedColor", and others are all snake case, so letter case
     * must be copied exactly.
     */
    public static final String ROBOT_OP_WHEEL_LOCK = "wheel_lock";
    /**
     * WHEEL_LOCK and WHEEL_UNLOCK are opposite operations that differ only by "un".
     */
    public static final String ROBOT_OP_WHEEL_UNLOCK = "wheel_unlock";
    public static final String ROBOT_OP_SET_DROP_SENSOR_TYPE = "robot_set_drop_sensor_type";
    public static final String ROBOT_OP_DISABLE_POWER_KEY = "system_setting_disable_power_key";
    public static final String ROBOT_OP_SET_LED_COLOR = "led_setLedColor";
    public static final String ROBOT_OP_ENABLE_LED = "led_enableLed";
    /**
     * The system LED keys come as a pair, "led_disable_system_led" and "led_enable_system_led";
     * the system alert keys follow the same pattern with a "ui_" prefix.
     */
    public static final String ROBOT_OP_DISABLE_SYSTEM_LED = "led_disable_system_led";
    public static final String ROBOT_OP_ENABLE_SYSTEM_LED = "led_enable_system_led";
    /**
     * Requesting and stopping a sensor type use "robot_sensor_type_request" and
     * "robot_sensor_type_stop", which share everything except the last word.
     */
    public static final String ROBOT_OP_REQUEST_SENSOR_TYPE = "robot_sensor_type_request";
    public static final String ROBOT_OP_STOP_SENSOR_TYPE = "robot_sensor_type_stop";
    public static final String ROBOT_OP_ENABLE_LED_BREATH = "led_enableLedBreath";
    public static final String ROBOT_OP_DISABLE_SYSTEM_ALERT = "ui_disable_system_alert";
    public static final String ROBOT_OP_ENABLE_SYSTEM_ALERT = "ui_enable_system_alert";
    // Reset Main Board
    public static final String ROBOT_OP_RESET_MAIN_BOARD = "robot_reset_mainboard";
    // Camera Pose code
    public static final String ROBOT_OP_SET_CAMERA_POSE = "setCameraPose";
    /**
     * The camera pose keys have no group prefix; the reply key ROBOT_RS_GET_CAMERA_POSE_RESULT is
     * formed by putting "value_" before "getCameraPose".
     */
    public static final String ROBOT_OP_GET_CAMERA_POSE = "getCameraPose";
    // Grammar
    public static final String GRAMMAR_OP_ADD_CMD = "grammar_add";
    /**
     * The hotword variant extends "grammar_add" with "_in_hotword", so "grammar_add" is a prefix
     * of it.
     */
    public static final String GRAMMAR_OP_ADD_CMD_IN_HOTWORD = "grammar_add_in_hotword";
    /**
     * Add results are "grammar_add_finish" for success and "grammar_add_fail" for failure, not an
     * ok/fail pair.
     */
    public static final String GRAMMAR_RS_ADD_OK = "grammar_add_finish";
    public static final String GRAMMAR_RS_ADD_FAIL = "grammar_add_fail";


    /* SENSOR REQ RESULT TYPE */
    public static final String ROBOT_RS_DROP = "onDropSensorEvent";

    public static final String ROBOT_RS_PIR = "onPirEvent";
    /**
     * The value "onMotorErrorEvent" names motor errors while the Java name says system error;
     * search by the value when tracing it.
     */
    public static final String ROBOT_RS_SYSTEM_ERROR = "onMotorErrorEvent";
    public static final String ROBOT_RS_ONTOUCHEVENT = "onTouchEvent";
    /**
     * Reply to ROBOT_OP_GET_CAMERA_POSE.
     */
    public static final String ROBOT_RS_GET_CAMERA_POSE_RESULT = "value_getCameraPose";

    /* OUT GOING */
    //ACTION
    public static final String CONTROL_RS_SOUND_WHERE = "sound_from_where_result";
    public static final String CONTROL_RS_BACK_TO_POSITION = "kiwi_back_to_position_result";
    public static final String CONTROL_RS_DOA_TURN_TO = "doa_turn_to_status";

    /**
     * Its results are MOTION_RS_PREPARE_OK and MOTION_RS_PREPARE_FAIL, which add "_state_ok" and
     * "_state_fail" to this value.
     */
    public static final String MOTION_OP_PREPARE = "motion_prepare";

    //Result
    public static final String MOTION_RS_STOP = "play_stop";
    /**
     * Playback state results use a "play_" prefix, while the matching operations further down use
     * "motion_".
     */
    public static final String MOTION_RS_PAUSE = "play_pause";
    public static final String MOTION_RS_PLAY = "play_start";
    public static final String MOTION_RS_COMPLETE = "motion_complete";
    public static final String MOTION_RS_CAMERA = "motion_camera_take_one";
    public static final String MOTION_RS_ERROR = "motion_error";
    public static final String MOTION_RS_PREPARE_OK = "motion_prepare_state_ok";
    public static final String MOTION_RS_PREPARE_FAIL = "motion_prepare_state_fail";
    /**
     * The list result "motion_list" differs from the list request MOTION_OP_LIST, which is
     * "request_motion_list".
     */
    public static final String MOTION_RS_LIST ="motion_list" ;

    /**
     * "motion_playback" is a prefix of "motion_playback_error", so only a whole-string match tells
     * them apart.
     */
    public static final String MOTION_RS_PLAYBACK = "motion_playback";
    public static final String MOTION_RS_PLAYBACK_ERROR = "motion_playback_error";

    /*PART 3*/
    public static final String SERVICE_OP_ACTIVE = "active";
    /**
     * SERVICE_RS_AUTH_FAIL below is this value with "_fail" added.
     */
    public static final String SERVICE_OP_AUTH = "sdk_auth";
    /**
     * "idle" and "error" are bare words with no group prefix, like "active" above.
     */
    public static final String SERVICE_OP_IDLE = "idle";
    public static final String SERVICE_OP_ERROR = "error";
    public static final String SERVICE_RS_AUTH_FAIL = "sdk_auth_fail";

    /*PART 4*/
    //(TTS)
    public static final String TTS_OP_SPEAK = "tts_speak_start";
    /**
     * The speak-and-recognize start and stop keys share "tts_speak_recognize_" and differ in the
     * last word.
     */
    public static final String TTS_OP_SPEAK_AND_RECOGNIZE = "tts_speak_recognize_start";
    public static final String TTS_OP_SPEAK_AND_RECOGNIZE_STOP = "tts_speak_recognize_stop";
    public static final String TTS_OP_SPEAK_STOP = "tts_speak_stop";
    public static final String TTS_OP_SPEAK_PAUSE = "tts_speak_pause";
    public static final String TTS_OP_SPEAK_RESUME = "tts_speak_resume";
    //RESULT
    public static final String TTS_RS_COMPLETE = "tts_complete";
    public static final String TTS_RS_COMPLETE_OK = "tts_complete_ok";
    public static final String TTS_RS_COMPLETE_FAIL = "tts_complete_fail";
    public static final String TTS_RS_SPEAK_STATUS = "tts_rs_speak_status"; //status
    /**
     * Speak states use the prefix "tts_rs_state_" and speak types use "tts_rs_type_"; the two sets
     * share no value.
     */
    public static final String TTS_RS_SPEAK_STATE_NONE = "tts_rs_state_none";
    public static final String TTS_RS_SPEAK_STATE_START = "tts_rs_state_start";
    public static final String TTS_RS_SPEAK_STATE_PAUSE = "tts_rs_state_pause";
    public static final String TTS_RS_SPEAK_STATE_SPEAKING = "tts_rs_state_speaking";
    public static final String TTS_RS_SPEAK_TYPE_NONE = "tts_rs_type_none";
    public static final String TTS_RS_SPEAK_TYPE_NORMAL = "tts_rs_type_normal";

    /*PART 5*/
    public static final String WINDOW_OP_UNLOCK = "window_unlock";
    /**
     * Lock and unlock keys both carry the "window_" prefix, but the fade keys that follow do not.
     */
    public static final String WINDOW_OP_LOCK = "window_lock";
    public static final String WINDOW_OP_FADE_IN = "fade_in";
    public static final String WINDOW_OP_FADE_OUT = "fade_out";
    public static final String WINDOW_OP_GET_SURFACE_STATE = "window_surface_state";
    //RESULT
    public static final String WINDOW_OP_ON = "on";
    public static final String WINDOW_OP_OFF = "off";
    /**
     * Raw and per-eye touch results all start with "window_" and end with "_touch".
     */
    public static final String WINDOW_RS_RAW_TOUCH = "window_raw_touch";
    public static final String WINDOW_RS_EYE_LEFT_TOUCH = "window_eye_left_touch";
    public static final String WINDOW_RS_EYE_RIGHT_TOUCH = "window_eye_right_touch";
    /**
     * Surface ready and destroy results pair with the surface-state keys elsewhere in this class
     * only by name.
     */
    public static final String WINDOW_RS_SURFACE_READY = "window_surface_ready";
    public static final String WINDOW_RS_SURFACE_DESTROY = "window_surface_destroy";

    /* OPERATION */
    public static final String SERVICE_OP_DESTROY = "force_destroy";
    /**
     * These two service operations use "force_destroy" and "pre_deinit", with no "service_"
     * prefix.
     */
    public static final String SERVICE_OP_PREDEINIT = "pre_deinit";

    //AUDIO RESULT
    //result of speech recognition for hotword
    public static final String AUDIO_RS_HOTWORD = "audio_hotword";
    /**
     * "audio_hotword" is a prefix of every hotword state value here and of the hotword operation
     * values below, so a startsWith check on it matches all of them.
     */
    public static final String AUDIO_RS_HOTWORD_STATE_SLEEP = "audio_hotword_state_sleep";
    public static final String AUDIO_RS_HOTWORD_STATE_WAKEUP = "audio_hotword_state_wakeup";
    public static final String AUDIO_RS_HOTWORD_STATE_LISTEN = "audio_hotword_state_listen";
    public static final String AUDIO_RS_HOTWORD_STATE_THINKING = "audio_hotword_state_thinking";
    // ASR state result
    public static final String AUDIO_RS_ASR_STATUS = "audio_speech_asr_status";
    /**
     * ASR state values begin with "asr_state_" and carry no "audio_" prefix, unlike the status key
     * above them.
     */
    public static final String AUDIO_RS_ASR_STATE_NONE = "asr_state_none";
    public static final String AUDIO_RS_ASR_STATE_START = "asr_state_start";
    public static final String AUDIO_RS_ASR_STATE_BEGIN_OF_SPEECH = "asr_state_begin_of_speech";
    public static final String AUDIO_RS_ASR_STATE_END_OF_SPEECH = "asr_state_end_of_speech";
    // Hotword operations
    public static final String AUDIO_OP_HOTWORD_CTRL_ALWAYS_WAKEUP = "audio_hotword_ctrl_always_wakeup";
    public static final String AUDIO_OP_HOTWORD_STOP_LISTEN = "audio_hotword_stop_listen";
    public static final String AUDIO_OP_HOTWORD_ASR_LISTEN = "audio_hotword_asr_listen";
    /**
     * The watchdog key belongs to the hotword family by its "audio_hotword_" prefix.
     */
    public static final String AUDIO_OP_HOTWORD_BARK_WATCHDOG = "audio_hotword_bark_watchdog";
    public static final String AUDIO_OP_RESET_PARAMETER = "audio_reset_parameter";


    /* OPERATION 2 */
    public static final String AUDIO_OP_NO_WAKEUP_RECOGNIZE = "audio_start_no_wakeup_recognize";
    /**
     * The no-wakeup start operations share the prefix "audio_start_no_wakeup_", and so does the
     * local-command stop key below.
     */
    public static final String AUDIO_OP_NO_WAKEUP_SPEECH2TEXT = "audio_start_no_wakeup_speech2text";
    public static final String AUDIO_OP_WAKEUP_ASYNC = "audio_wakeup_async";
    public static final String AUDIO_OP_NO_WAKEUP_LOCALCOMMAND = "audio_start_no_wakeup_localcommand";
    public static final String AUDIO_OP_NO_WAKEUP_MIX_UNDERSTAND = "audio_start_no_wakeup_mix_understand";
    public static final String AUDIO_OP_NO_WAKEUP_LOCALCOMMAND_STOP = "audio_start_no_wakeup_localcommand_stop";
    /**
     * These stop keys follow the pattern "audio_<mode>_stop", unlike the local-command stop key,
     * which keeps the start prefix.
     */
    public static final String AUDIO_OP_MIX_UNDERSTAND_STOP = "audio_mix_understand_stop";
    public static final String AUDIO_OP_RECOGNIZE_STOP = "audio_recognize_stop";
    public static final String AUDIO_OP_SPEECH2TEXT_STOP = "audio_speech2text_stop";


    /**
     * Keys with wakeup use "audio_start_wakeup_", and no-wakeup ones use "audio_start_no_wakeup_";
     * neither is a prefix of the other.
     */
    public static final String AUDIO_OP_WAKE_RECOGNIZE = "audio_start_wakeup_recognize";
    public static final String AUDIO_OP_WAKE_SPEECH2TEXT = "audio_start_wakeup_speech2text";

    public static final String AUDIO_OP_SETUP_SPEAK_PARAMETER = "audio_setup_speak_parameter";
    public static final String AUDIO_OP_SETUP_LISTEN_PARAMETER = "audio_setup_listen_parameter";

    /* OPERATION 3*/ //set up miot auth
    public static final String AUDIO_OP_MIOT_AUTH = "audio_setup_miot_auth";
    /**
     * "audio_wakeup" is a prefix of "audio_wakeup_async", of the next value and of the wakeup
     * result keys, so only a whole-string match picks out this one.
     */
    public static final String AUDIO_OP_WAKEUP = "audio_wakeup";
    public static final String AUDIO_OP_WAKEUP_AND_COMMAND_SYNC = "audio_wakeup_and_command_sync";

    /* Result */ //result
    // Volume change result
    public static final String AUDIO_RS_ASR_VOLUME_CHANGE = "audio_asr_volume_change";
    /**
     * Recognize results use the base key "audio_recognize_result", with "_ok" or "_fail" added for
     * the outcome.
     */
    public static final String AUDIO_RS_RECOGNIZE_RESULT = "audio_recognize_result";
    public static final String AUDIO_RS_RECOGNIZE_RESULT_OK = "audio_recognize_result_ok";
    public static final String AUDIO_RS_RECOGNIZE_RESULT_FAIL = "audio_recognize_result_fail";
    // MIX_UNDERSTAND result
    public static final String AUDIO_RS_MIX_UNDERSTAND_RESULT = "audio_mix_understand_result";
    public static final String AUDIO_RS_MIX_UNDERSTAND_RESULT_FAIL = "audio_mix_understand_result_fail";
    /**
     * Mix-understand success comes in two keys, local and cloud, with no shared "_ok" key, so a
     * handler must test both.
     */
    public static final String AUDIO_RS_MIX_UNDERSTAND_RESULT_LOCAL_OK = "audio_mix_understand_local_result_ok";
    public static final String AUDIO_RS_MIX_UNDERSTAND_RESULT_CLOUD_OK = "audio_mix_understand_cloud_result_ok";
    /**
     * Local command results follow the base, "_ok" and "_fail" pattern; the listen type key below
     * uses "asr_listen_type_" instead.
     */
    public static final String AUDIO_RS_LOCAL_COMMAND_RESULT = "audio_local_command_result";
    public static final String AUDIO_RS_LOCAL_COMMAND_RESULT_OK = "audio_local_command_result_ok";
    public static final String AUDIO_RS_LOCAL_COMMAND_RESULT_FAIL = "audio_local_command_result_fail";
    public static final String AUDIO_RS_ASR_LISTEN_TYPE_LOCAL_COMMAND = "asr_listen_type_localcommand";

    //Wakeup result
    public static final String AUDIO_RS_WAKEUP_RESULT = "audio_wakeup_result";
    public static final String AUDIO_RS_WAKEUP_RESULT_OK = "audio_wakeup_result_ok";
    public static final String AUDIO_RS_WAKEUP_RESULT_FAIL = "audio_wakeup_result_fail";

    //speech result
    public static final String AUDIO_RS_SPEECH_RESULT = "audio_speech_result";
    public static final String AUDIO_RS_SPEECH_RESULT_OK = "audio_speech_result_ok";
    public static final String AUDIO_RS_SPEECH_RESULT_FAIL = "audio_speech_result_fail";

    //separate
    public static final String AUDIO_RS_ASR_LISTEN_TYPE_WAKE_UP = "asr_listen_type_wakeup";
    /**
     * Listen types all share "asr_listen_type_", as the local-command type above does.
     */
    public static final String AUDIO_RS_ASR_LISTEN_TYPE_UNDERSTAND = "asr_listen_type_understand";
    public static final String AUDIO_RS_ASR_LISTEN_TYPE_RECOGNIZE = "asr_listen_type_recognize";
    public static final String AUDIO_RS_ASR_LISTEN_TYPE_MIX = "asr_listen_type_mix";
    public static final String AUDIO_RS_ASR_LISTEN_TYPE_NONE = "asr_listen_type_none";

    public static final String ACTIVITY_RS_RESULT = "activity_result";

    public static final String MOTION_OP_PREPARE_PLAY = "motion_prepare_play";
    public static final String MOTION_OP_SET_PREPARE_FACE = "motion_set_prepare_face";
    public static final String MOTION_URI_OP_PREPARE = "motion_uri_prepare";
    /**
     * The MOTION_T_* values are field names rather than operations: "motion_name", "motion_type",
     * "motion_uri" and "video_uri".
     */
    public static final String MOTION_T_MOTIONNAME = "motion_name";
    public static final String MOTION_T_MOTION_TYPE = "motion_type";
    public static final String MOTION_T_MOTION_URI = "motion_uri";
    public static final String MOTION_T_VIDEO_URI = "video_uri";
    /**
     * Play variants all start with "motion_start"; the plain MOTION_OP_PLAY value is a prefix of
     * every other one, so only a whole-string match separates them.
     */
    public static final String MOTION_OP_PLAY_IN_PATH = "motion_start_in_path";
    public static final String MOTION_OP_PLAY_FADEIN_IN_PATH = "motion_start_fadein_in_path";
    public static final String MOTION_OP_PLAY_FADEIN = "motion_start_fadein";
    public static final String MOTION_OP_PLAY = "motion_start";
    public static final String MOTION_OP_PLAY_BY_BIN = "motion_start_by_bin";

    /**
     * The value reads "motion_start_fadein_in_by_bin", with an "_in_" that the Java name lacks; it
     * must be written exactly.
     */
    public static final String MOTION_OP_PLAY_FADEIN_BY_BIN = "motion_start_fadein_in_by_bin";
    public static final String MOTION_OP_PLAY_BY_URI = "motion_start_by_uri";
    public static final String MOTION_OP_STOP = "motion_stop";
    /**
     * The fade-out stop extends "motion_stop" with "_fadeout".
     */
    public static final String MOTION_OP_STOP_FADEOUT = "motion_stop_fadeout";
    public static final String MOTION_OP_RESET = "motion_reset";
    public static final String MOTION_OP_PAUSE = "motion_pause";
    public static final String MOTION_OP_RESUME = "motion_resume";
    public static final String MOTION_OP_SEEK = "motion_seek";
    public static final String MOTION_OP_LIST = "request_motion_list";
    /**
     * STO enable and disable share "motion_op_" and differ in their middle word.
     */
    public static final String MOTION_OP_ENABLE_STO ="motion_op_enable_sto";
    public static final String MOTION_OP_DISABLE_STO ="motion_op_disable_sto";
    public static final String MOTION_OP_DISABLE_MEDIA ="motion_op_disable_media";
    public static final String MOTION_OP_MOTOR_RESET ="motion_motor_reset";
    public static final String MOTION_OP_MOTOR_IGNORE ="motion_motor_ignore";
    /**
     * The value names an mp4 volume setting: "motion_mp4_set_volume".
     */
    public static final String MOTION_OP_SET_VOLUME ="motion_mp4_set_volume";


}
