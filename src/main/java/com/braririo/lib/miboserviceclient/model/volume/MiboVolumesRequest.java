/*
 * Holds a category id and a channel id as plain ints for a volumes request; unset values stay 0,
 * and no Gson annotations are attached.
 */
package com.braririo.lib.miboserviceclient.model.volume;

public class MiboVolumesRequest {
    private int mMiboCategoryId;
    private int mChannelId;

    public int getMiboCategoryId() {
        return mMiboCategoryId;
    }

    public void setMiboCategoryId(int miboCategoryId) {
        mMiboCategoryId = miboCategoryId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }
}
