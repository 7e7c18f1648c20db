package com.braririo.service.nlp.model.nuwa.response.v4;

import java.util.List;

/**
 {
 "actions": [
 {
 "type": "PLAY_MOTION",
 "meta_data": {
 "motion_name": "hi"
 }
 },
 {
 "type": "VOICE_CMD",
 "meta_data": {
 "text": "已將機器人調成靜音模式",
 "face_parameters": {
 "mouth_on": "voice.motion.stop_talk",
 "facial_talking": "face.talking.download"
 },
 "tts_parameters": {
 "speed": "1.0"
 }
 }
 }
 ],
 "play_mode" : "sequential",                //[simultaneous/sequential/random]
 "condition": {},
 "context": {
 "is_finish": false,
 "is_in_multi_round": true
 }
 }
 */
public class Output extends ActionsImpl {
    /**
     * Either may be null when readOutput finds the key missing or JSON null.
     */
    private final Condition condition;
    private final Context context;

    public Output(Condition condition, Context context, String play_mode, List<ActionOrActions> actions) {
        super(play_mode, actions);
        this.condition = condition;
        this.context = context;
    }

    /**
     * Condition has no fields, so any keys under condition are dropped when read, and it writes
     * back as {}.
     */
    public Condition getCondition() {
        return condition;
    }

    public Context getContext() {
        return context;
    }

    //* condition
    public static class Condition {

    }

    //* context
    public static class Context {
        /**
         * Absent keys leave these false. The field names are the JSON keys, since the mapper reads
         * fields directly.
         */
        private boolean is_finish;
        private boolean is_in_multi_round;

        public boolean isInMultiRound() {
            return is_in_multi_round;
        }

        public boolean isFinish() {
            return is_finish;
        }

    }
}
