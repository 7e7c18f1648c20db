/*
 * Gson model of a dialogue payload with the same JSON keys as Dialogue, minus "dialogueId".
 * Callers fill it through setters, and only @Expose fields are written when Gson is set to honour
 * that annotation.
 */
package com.braririo.lib.miboserviceclient.model.dialogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialogueRequest {
    /**
     * These hold the same strings as Dialogue's constants, so a type value from either class
     * compares equal with equals().
     */
    public static final String TYPE_DIALOGUE = "dialogue";
    public static final String TYPE_MOTION = "motion";
    public static final String TYPE_ACTION = "action";

    @Expose
    @SerializedName("speaker")
    private String mSpeaker;
    @Expose
    @SerializedName("listener")
    private String mListener;
    /**
     * Defaults to "dialogue", so a request built for plain speech needs no setType call. Setting
     * null makes Gson drop the key, because Gson omits null fields by default.
     */
    @Expose
    @SerializedName("type")
    private String mType = TYPE_DIALOGUE;  //default type is dialogue
    @Expose
    @SerializedName("message")
    private String mMessage;
    @Expose
    @SerializedName("motionId")
    private String motionId;
    @Expose
    @SerializedName("action")
    private String mAction;
    @Expose
    @SerializedName("nlp")
    private String mNLP;
    /**
     * The timestamp is stored as free text, and no format is checked here.
     */
    @Expose
    @SerializedName("timestamp")
    private String mTimestamp;

    public String getSpeaker() {
        return mSpeaker;
    }

    /**
     * The setters only assign. Empty strings and nulls are kept as given.
     */
    public void setSpeaker(String speaker) {
        mSpeaker = speaker;
    }

    public String getListener() {
        return mListener;
    }

    public void setListener(String listener) {
        mListener = listener;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMotionId() {
        return motionId;
    }

    public void setMotionId(String motionId) {
        this.motionId = motionId;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getNlp() {
        return mNLP;
    }

    public void setNlp(String nlp) {
        mNLP = nlp;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

}
