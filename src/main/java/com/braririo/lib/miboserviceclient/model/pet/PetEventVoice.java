/*
 * Three integer voice settings parsed by Gson; the JSON key "lifeTime", not "volume", fills
 * mVolume.
 */
package com.braririo.lib.miboserviceclient.model.pet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PetEventVoice {
    @Expose
    @SerializedName("lifeTime")
    public int mVolume;

    @Expose
    @SerializedName("speed")
    public int mSpeed;

    @Expose
    @SerializedName("pitch")
    public int mPitch;
}
