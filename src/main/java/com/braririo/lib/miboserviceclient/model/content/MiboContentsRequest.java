/*
 * Gson model holding a category id, volume id and channel id, serialized under the names
 * miboCategoryId, volumeId and channelId. The constructor sets all three. Because the fields are
 * primitive ints, a value that is never set is 0 rather than absent.
 */
package com.braririo.lib.miboserviceclient.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MiboContentsRequest {

    @Expose
    @SerializedName("miboCategoryId")
    private int mCategoryId;
    @Expose
    @SerializedName("volumeId")
    private int mVolumeId;
    @Expose
    @SerializedName("channelId")
    private int mChannelId;

    /**
     * Takes the ids in category, volume, channel order; callers must keep that order, since all
     * three parameters are ints.
     */
    public MiboContentsRequest(int categoryId, int volumeId, int channelId) {
        mCategoryId = categoryId;
        mVolumeId = volumeId;
        mChannelId = channelId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public int getVolumeId() {
        return mVolumeId;
    }

    public void setVolumeId(int volumeId) {
        mVolumeId = volumeId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }
}
