/*
 * Carries one rating value given to a content item under a mibo ID, with each field mapped to its
 * JSON key by Gson. Unlike the image and market models, it is not Serializable.
 */
package com.braririo.lib.miboserviceclient.model.content.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentRating {

    @Expose
    @SerializedName("contentId")
    private int mContentId;
    /**
     * The mibo ID is a long while the content ID is an int, so a caller must not mix the two types
     * when building one.
     */
    @Expose
    @SerializedName("miboId")
    private long mMiboId;
    @Expose
    @SerializedName("rating")
    private float mRating;

    public int getContentId() {
        return mContentId;
    }

    public void setContentId(int contentId) {
        this.mContentId = contentId;
    }

    public long getMiboId() {
        return mMiboId;
    }

    public void setMiboId(long miboId) {
        this.mMiboId = miboId;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        this.mRating = rating;
    }

}
