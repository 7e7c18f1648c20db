/*
 * Represents one channel record from JSON with two separate integer ids, a name, localized text
 * and two timestamps, and ChannelsResponse holds a list of them. The accessors only read or write
 * fields.
 */
package com.braririo.lib.miboserviceclient.model.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.I18N;

/**
 *  MiBo 頻道 sub category
 */

public class Channel {
    /**
     * Filled from "miboChannelId" and independent of mChannelId below; the two values are never
     * synced.
     */
    @SerializedName("miboChannelId")
    @Expose
    private int mMiboChannelId;

    @SerializedName("channelId")
    @Expose
    private int mChannelId;

    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;

    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;

    @SerializedName("i18n")
    @Expose
    private I18N mI18n;

    /**
     * Returns the "channelId" value, not miboChannelId, so using the wrong getter gives a
     * different id.
     */
    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Both timestamps are kept as raw server strings with no parsing.
     */
    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public I18N getI18n() {
        return mI18n;
    }

    public void setI18n(I18N i18n) {
        mI18n = i18n;
    }

    /**
     * Returns the value of the JSON "miboChannelId" key, the one content items carry.
     */
    public int getMiboChannelId() {
        return mMiboChannelId;
    }

    public void setMiboChannelId(int miboChannelId) {
        mMiboChannelId = miboChannelId;
    }
}
