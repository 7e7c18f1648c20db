/*
 * Gson data model for one item record, mapping itemId, miboCategoryId, the two names, image paths
 * and timestamp strings onto fields; it is the element type of ItemsResponse's payload and the
 * data of SingleItemResponse.
 */
package com.braririo.lib.miboserviceclient.model.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("itemId")
    @Expose
    private long mItemId;
    @SerializedName("miboCategoryId")
    @Expose
    private long mMiboCategoryId;
    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("nameEN")
    @Expose
    private String mNameEN;
    @SerializedName("image")
    @Expose
    private String mImage;
    @SerializedName("maskImage")
    @Expose
    private String mMaskImage;
    @SerializedName("createdAt")
    @Expose
    private String mCreatedAt;
    @SerializedName("updatedAt")
    @Expose
    private String mUpdatedAt;
    @SerializedName("metadata")
    @Expose
    private Metadata mMetadata;

    /**
     * Has no fields, so Gson reads the "metadata" object but keeps none of its keys.
     */
    public static class Metadata {

    }
}
