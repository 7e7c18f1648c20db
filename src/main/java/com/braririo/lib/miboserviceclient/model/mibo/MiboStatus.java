/*
 * Gson model wrapping a MiboInfo under the "info" key, so a name, role and image arrive as one
 * nested object with a getter and setter.
 */
package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MiboStatus {

    @SerializedName("info")
    @Expose
    private MiboInfo mMiboInfo;

    /**
     * @return The info
     */
    public MiboInfo getMiboInfo() {
        return mMiboInfo;
    }

    /**
     * @param miboInfo The info
     */
    public void setMiboInfo(MiboInfo miboInfo) {
        this.mMiboInfo = miboInfo;
    }

}
