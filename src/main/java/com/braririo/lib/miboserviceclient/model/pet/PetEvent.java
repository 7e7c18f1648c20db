/*
 * Gson target for one event definition: trigger settings, output values and role or emotion
 * conditions. Most of these are public fields that callers read directly. Primitive fields stay
 * zero when their key is missing from the JSON. The translated commands live in a separate
 * PetEventI18N, which is reached only through getI18n.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PetEvent {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("eventContent")
    public List<String> eventContent;
    @Expose
    @SerializedName("eventPriority")
    public int eventPriority;
    @Expose
    @SerializedName("eventFrequency")
    public int eventFrequency;
    @Expose
    @SerializedName("eventCdTime")
    public long eventCdTime;
    /**
     * Both time bounds are raw longs taken as sent. Nothing here converts them or compares one
     * with the other.
     */
    @Expose
    @SerializedName("eventStartTime")
    public long eventStartTime;
    @Expose
    @SerializedName("eventEndTime")
    public long eventEndTime;
    /**
     * This flag is held as an int, so Gson expects a JSON number for it and a JSON boolean under
     * this key would fail parsing. The same holds for outputIsAbsEmotion.
     */
    @Expose
    @SerializedName("eventDefaultIsEnable")
    public int eventDefaultIsEnable;
    @Expose
    @SerializedName("eventVoiceIntentId")
    public long eventVoiceIntentId;
    @Expose
    @SerializedName("eventInput")
    public int eventInput;
    @Expose
    @SerializedName("outputType")
    public int outputType;
    @Expose
    @SerializedName("outputContent")
    public List<String> outputContent;
    @Expose
    @SerializedName("outputHappiness")
    public float outputHappiness;
    @Expose
    @SerializedName("outputIsAbsEmotion")
    public int outputIsAbsEmotion;
    @Expose
    @SerializedName("outputIntimacy")
    public float outputIntimacy;
    @Expose
    @SerializedName("outputFullness")
    public float outputFullness;
    @Expose
    @SerializedName("outputActivation")
    public float outputActivation;
    @Expose
    @SerializedName("outputMotionTag")
    public String outputMotionTag;

    @Expose
    @SerializedName("caseEmotion")
    public int caseEmotion;

    @Expose
    @SerializedName("caseRoles")
    public List<String> caseRoles;


    /**
     * Unlike the fields above, this one is private; the "i18n_meta" object is read only through
     * getI18n and is null when the key is absent.
     */
    @SerializedName("i18n_meta")
    @Expose
    private PetEventI18N mI18n;

    public PetEventI18N getI18n(){
        return mI18n;
    }
}
