/*
 * Gson body for the POST that adds a dialogue. It mirrors Dialogue's fields except for the
 * dialogue id, and the caller fills it through setters before passing it to addDialogue. Type
 * starts as TYPE_DIALOGUE, so a request built without calling setType serializes its type as
 * "dialogue".
 */
package com.braririo.lib.cognitiveserviceclient.model.dialogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialogueRequest {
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
    /**
     * Set by the caller as a string; nothing here fills it in or checks its format.
     */
    @SerializedName("timestamp")
    @Expose
    private String mTimestamp;

    /**
     *
     * @return
     * The speaker
     */
    public String getSpeaker() {
        return mSpeaker;
    }

    /**
     *
     * @param speaker
     * The speaker
     */
    public void setSpeaker(String speaker) {
        this.mSpeaker = speaker;
    }

    /**
     *
     * @return
     * The listener
     */
    public String getListener() {
        return mListener;
    }

    /**
     *
     * @param listener
     * The listener
     */
    public void setListener(String listener) {
        this.mListener = listener;
    }

    public String getType() {
        return mType;
    }

    /**
     * Accepts any string; the TYPE_ constants below are the named choices, but no check enforces
     * them.
     */
    public void setType(String type) {
        this.mType = type;
    }
    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     *
     * @return
     * The motionId
     */
    public String getMotionId() {
        return motionId;
    }

    /**
     *
     * @param motionId
     * The motionId
     */
    public void setMotionId(String motionId) {
        this.motionId = motionId;
    }

    /**
     *
     * @return
     * The action
     */
    public String getAction() {
        return mAction;
    }

    /**
     *
     * @param action
     * The action
     */
    public void setAction(String action) {
        this.mAction = action;
    }

    /**
     *
     * @return
     * The NLP
     */
    public String getNlp() {
        return mNLP;
    }

    /**
     *
     * @param nlp
     * The NLP
     */
    public void setNlp(String nlp) {
        this.mNLP = nlp;
    }

    /**
     *
     * @return
     * The timestamp
     */
    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     *
     * @param timestamp
     * The timestamp
     */
    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }
    /**
     * Same values as the constants in Dialogue, kept as a separate copy, so editing one set leaves
     * the other unchanged and the two can drift apart.
     */
    public static final String TYPE_DIALOGUE = "dialogue";
    public static final String TYPE_MOTION = "motion";
    public static final String TYPE_APPLICATION = "application";
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_SYS_POWER = "power";
}
