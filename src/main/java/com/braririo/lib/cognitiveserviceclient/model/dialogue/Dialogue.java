/*
 * Gson model of one dialogue record. It has string fields for speaker, listener, type, message,
 * motion id, action, NLP text, timestamp and record id, each with a getter and setter. The TYPE_
 * constants name the values used in the type field, which starts as TYPE_DIALOGUE until JSON or
 * setType replaces it.
 */
package com.braririo.lib.cognitiveserviceclient.model.dialogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dialogue {
    @SerializedName("dialogueId")
    @Expose
    private String mDialogueId;
    @SerializedName("speaker")
    @Expose
    private String mSpeaker;
    @SerializedName("listener")
    @Expose
    private String mListener;
    @SerializedName("type")
    @Expose
    private String mType = "dialogue"; //default value
    @SerializedName("message")
    @Expose
    private String mMessage;
    @SerializedName("motionId")
    @Expose
    private String motionId;
    @SerializedName("action")
    @Expose
    private String mAction;
    @SerializedName("nlp")
    @Expose
    private String mNLP;
    @SerializedName("timestamp")
    @Expose
    private String mTimestamp;

    /**
     * @return The speaker
     */
    public String getSpeaker() {
        return mSpeaker;
    }

    public void setSpeaker(String speaker) {
        this.mSpeaker = speaker;
    }

    /**
     * @return The listener
     */
    public String getListener() {
        return mListener;
    }

    public void setListener(String listener) {
        this.mListener = listener;
    }

    public String getType() {
        return mType;
    }

    /**
     * Accepts any string; nothing here checks the value against the TYPE_ constants.
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * @return The motionId
     */
    public String getMotionId() {
        return motionId;
    }

    public void setMotionId(String motionId) {
        this.motionId = motionId;
    }

    /**
     * @return The action
     */
    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    /**
     * @return The NLP
     */
    public String getNlp() {
        return mNLP;
    }

    public void setNlp(String nlp) {
        this.mNLP = nlp;
    }

    /**
     * @return The timestamp
     */
    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    /**
     * DialogueRequest has no matching field, so this id is not sent when a dialogue is added.
     */
    public String getDialogueId() {
        return mDialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.mDialogueId = dialogueId;
    }

    /**
     * Named values for the type field. They are separate copies of the constants in
     * DialogueRequest, so a change to one set does not reach the other.
     */
    public static final String TYPE_DIALOGUE = "dialogue";
    public static final String TYPE_MOTION = "motion";
    public static final String TYPE_APPLICATION = "application";
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_SYS_POWER = "power";

}
