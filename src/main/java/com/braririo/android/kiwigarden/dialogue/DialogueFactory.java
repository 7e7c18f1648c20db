/*
 * Builds dialogue entries in two forms: Dialogue objects with only a speaker, and DialogueRequest
 * objects with both a speaker and a listener. Each entry is either a plain "dialogue" message, an
 * "application" launch message or an "action" power event. The last two carry JSON produced by
 * AppMessage or SystemPowerMessage. Timestamps are epoch milliseconds written as decimal strings.
 * Overloads without a timestamp stamp the current time, and the days_ago or hours_ago variants
 * subtract an offset from it.
 */
package com.braririo.android.kiwigarden.dialogue;

import com.braririo.lib.cognitiveserviceclient.model.dialogue.Dialogue;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueRequest;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.message.AppMessage;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.message.SystemPowerMessage;

public class DialogueFactory {

    /**
     * User-side Dialogue objects always use this fixed speaker id. The request builders take the
     * real user id as a parameter instead.
     */
    public static final String FAKE_USER_ID = "1712345678";
    public static final String ROBOT = "robot";

    /**
     * The timestamp is stored exactly as given; nothing here checks that it is numeric.
     */
    public static Dialogue create_robot_message(String message, String timestamp) {

        Dialogue create_robot_message = new Dialogue();
        create_robot_message.setSpeaker(ROBOT);
        create_robot_message.setMessage(message);
        create_robot_message.setType("dialogue");
        create_robot_message.setTimestamp(timestamp);
        return create_robot_message;
    }

    public static Dialogue create_robot_message(String message) {
        return create_robot_message(message, Long.toString(System.currentTimeMillis()));
    }

    public static Dialogue create_robot_message_days_ago(String message, int days_ago) {
        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int. days_ago is widened to long for
        // the multiplication. Example: days_ago = 2 subtracts 172,800,000 ms. A negative count
        // gives a future timestamp.
        long day_ms = 1000 * 60 * 60 * 24;
        long days_ago_ms = System.currentTimeMillis() - (days_ago * day_ms);
        return create_robot_message(message, Long.toString(days_ago_ms));
    }

    public static Dialogue create_robot_message_hours_ago(String message, int hours_ago) {
        // One hour is 3,600,000 ms, so hours_ago = 5 subtracts 18,000,000 ms.
        long hour_ms = 1000 * 60 * 60;
        long hours_ago_ms = System.currentTimeMillis() - (hours_ago * hour_ms);
        return create_robot_message(message, Long.toString(hours_ago_ms));
    }

    public static Dialogue create_robot_exc_app() {
        return create_robot_exc_app(Long.toString(System.currentTimeMillis()));
    }

    /**
     * The message body is the AppMessage JSON with STATUS_CREATE. The nlp field holds a fixed
     * Chinese phrase for the same app.
     */
    public static Dialogue create_robot_exc_app(String timestamp) {
        Dialogue create_robot_exc_app = new Dialogue();
        create_robot_exc_app.setSpeaker(ROBOT);

        //Create json message.
        AppMessage appMessage = new AppMessage();
        appMessage.setPackageName("com.braririo.android.microcoding_air");
        appMessage.setClassName("com.braririo.app.microcoding");
        appMessage.setStatus(AppMessage.STATUS_CREATE);
        appMessage.setDescription("執行編成實驗室中");

        create_robot_exc_app.setType("application");
        create_robot_exc_app.setMessage(appMessage.toJson());
        create_robot_exc_app.setNlp("我要玩編成實驗室");
        create_robot_exc_app.setTimestamp(timestamp);
        return create_robot_exc_app;
    }

    /**
     * The speaker is FAKE_USER_ID, with type "dialogue", the same layout as create_robot_message.
     */
    public static Dialogue create_user_message(String message, String timestamp) {
        Dialogue create_user_message = new Dialogue();
        create_user_message.setSpeaker(FAKE_USER_ID);
        create_user_message.setMessage(message);
        create_user_message.setType("dialogue");
        create_user_message.setTimestamp(timestamp);
        return create_user_message;
    }

    public static Dialogue create_user_message(String message) {
        return create_user_message(message, Long.toString(System.currentTimeMillis()));
    }

    public static Dialogue create_user_message_days_ago(String message, int days_ago) {
        long day_ms = 1000 * 60 * 60 * 24;
        long days_ago_ms = System.currentTimeMillis() - (days_ago * day_ms);
        return create_user_message(message, Long.toString(days_ago_ms));
    }

    public static Dialogue create_user_message_hours_ago(String message, int hours_ago) {
        long hour_ms = 1000 * 60 * 60;
        long hours_ago_ms = System.currentTimeMillis() - (hours_ago * hour_ms);
        return create_user_message(message, Long.toString(hours_ago_ms));
    }

    /**
     * Overload resolution picks the method by argument type: an int is treated as a day offset,
     * and a String is treated as a raw timestamp.
     */
    public static Dialogue create_robot_sys_power(String description, int days_ago) {
        long day_ms = 1000 * 60 * 60 * 24;
        long days_ago_ms = System.currentTimeMillis() - (days_ago * day_ms);
        return create_robot_sys_power(description, Long.toString(days_ago_ms));
    }

    public static Dialogue create_robot_sys_power(String description, String timestamp) {
        Dialogue sysPwrMsg = new Dialogue();
        sysPwrMsg.setSpeaker(ROBOT);

        SystemPowerMessage sysMsg = new SystemPowerMessage();
        // The power state is fixed: charging, at 40 percent. Only the description varies.
        sysMsg.setIsCharging(true);
        sysMsg.setLevelPercentage((float) 40);
        sysMsg.setDescription(description);

        // Power events use type "action" with a fixed placeholder nlp, unlike the "dialogue"
        // messages.
        sysPwrMsg.setType("action");
        sysPwrMsg.setMessage(sysMsg.toJson());
        sysPwrMsg.setNlp("no nlp system event");
        sysPwrMsg.setTimestamp(timestamp);
        return sysPwrMsg;
    }

    /**
     * Unlike create_robot_sys_power, the request form takes the real charging state and level.
     */
    public static DialogueRequest create_request_robot_sys_power(String user_id, String description, boolean isCharging, float levelPercentage) {
        return create_request_robot_sys_power(user_id, description, isCharging, levelPercentage, Long.toString(System.currentTimeMillis()));
    }

    public static DialogueRequest create_request_robot_sys_power(String user_id, String description, boolean isCharging, float levelPercentage, String timestamp) {
        DialogueRequest sysPwrMsg = new DialogueRequest();
        // Robot-originated requests set the robot as speaker and the user as listener.
        sysPwrMsg.setSpeaker(ROBOT);
        sysPwrMsg.setListener(user_id);

        SystemPowerMessage sysMsg = new SystemPowerMessage();
        sysMsg.setIsCharging(isCharging);
        sysMsg.setLevelPercentage(levelPercentage);
        sysMsg.setDescription(description);

        sysPwrMsg.setType("action");
        sysPwrMsg.setMessage(sysMsg.toJson());
        sysPwrMsg.setNlp("no nlp system event");
        sysPwrMsg.setTimestamp(timestamp);
        return sysPwrMsg;
    }


    public static DialogueRequest create_request_user_message(String user_id, String message, String timestamp) {
        DialogueRequest create_user_message = new DialogueRequest();
        // User-originated requests reverse that: the user is speaker and the robot is listener.
        create_user_message.setSpeaker(user_id);
        create_user_message.setListener(ROBOT);
        create_user_message.setMessage(message);
        create_user_message.setType("dialogue");
        create_user_message.setTimestamp(timestamp);
        return create_user_message;
    }

    public static DialogueRequest create_request_user_message(String user_id, String message) {
        return create_request_user_message(user_id, message, Long.toString(System.currentTimeMillis()));
    }

    public static DialogueRequest create_request_robot_exc_app(String user_id) {
        return create_request_robot_exc_app(user_id, Long.toString(System.currentTimeMillis()));
    }

    public static DialogueRequest create_request_robot_exc_app(String user_id, String timestamp) {
        DialogueRequest create_robot_exc_app = new DialogueRequest();

        //Create json message.
        AppMessage appMessage = new AppMessage();
        appMessage.setPackageName("com.braririo.android.microcoding_air");
        appMessage.setClassName("com.braririo.app.microcoding");
        appMessage.setStatus(AppMessage.STATUS_CREATE);
        appMessage.setDescription("執行編成實驗室中");

        create_robot_exc_app.setSpeaker(ROBOT);
        create_robot_exc_app.setListener(user_id);
        create_robot_exc_app.setType("application");
        create_robot_exc_app.setMessage(appMessage.toJson());
        create_robot_exc_app.setNlp("我要玩編成實驗室");
        create_robot_exc_app.setTimestamp(timestamp);
        return create_robot_exc_app;
    }

    public static DialogueRequest create_request_robot_message(String user_id, String message, String timestamp) {

        DialogueRequest create_robot_message = new DialogueRequest();
        create_robot_message.setSpeaker(ROBOT);
        create_robot_message.setListener(user_id);
        create_robot_message.setMessage(message);
        create_robot_message.setType("dialogue");
        create_robot_message.setTimestamp(timestamp);
        return create_robot_message;
    }

    public static DialogueRequest create_request_robot_message(String user_id, String message) {
        return create_request_robot_message(user_id, message, Long.toString(System.currentTimeMillis()));
    }

    public static DialogueRequest create_request_random(String user_id) {
        // The cast keeps the low 32 bits of the current milliseconds, and the result modulo 4
        // picks a case. Example: a low value of 10 gives 10 % 4 = 2, a robot message.
        // Math.abs(Integer.MIN_VALUE) stays negative, but that value is divisible by 4, so it
        // lands in case 0.
        switch(Math.abs((int) System.currentTimeMillis()) % 4) {
            case 0:
                // This case passes an empty timestamp, while the other three stamp the current
                // time.
                return create_request_robot_sys_power(user_id, "", true, 40, "");
            case 1:
                return create_request_robot_exc_app(user_id);
            case 2:
                return create_request_robot_message(user_id, "robot say how are you?");
            default:
                return create_request_user_message(user_id, "user is say I'm great.");
        }
    }
}
