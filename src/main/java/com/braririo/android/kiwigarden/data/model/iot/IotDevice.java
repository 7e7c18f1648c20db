package com.braririo.android.kiwigarden.data.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One device or scene of the robot's IoT list, as parsed by Gson; passed between screens as a
 * Serializable extra.
 */
public class IotDevice implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("did")
    @Expose
    private String did;
    @SerializedName("pd_id")
    @Expose
    private int pdId;
    @SerializedName("props")
    @Expose
    private Props props;

    public String getName() {
        return name;
    }

    public String getDid() {
        return did;
    }

    public int getPdId() {
        return pdId;
    }

    public Props getProps() {
        return props;
    }

    @Override
    public String toString() {
        return "name:" + name + ", did:" + did + ", pd_id:" + pdId + ", props:{" + props + "}";
    }
}
