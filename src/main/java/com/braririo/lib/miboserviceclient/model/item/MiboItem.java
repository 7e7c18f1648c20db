/*
 * Gson model linking an item id to a reference id and a timestamp string, as found in the "items"
 * list of MiboItemsResponse, with plain getters and setters.
 */
package com.braririo.lib.miboserviceclient.model.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MiboItem {
    @SerializedName("itemId")
    @Expose
    private int mItemId;
    @SerializedName("refId")
    @Expose
    private int mRefId;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("timestamp")
    @Expose
    private String mTimestamp;

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public int getRefId() {
        return mRefId;
    }

    public void setRefId(int refId) {
        mRefId = refId;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }


}
