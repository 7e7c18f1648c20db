package com.braririo.android.kiwigarden.data.model.map;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one location of the robot's map, as getMapLocation answers it.
 */
public class MapResult {
    @SerializedName("name")
    private String name;

    public MapResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
