/*
 * Gson-mapped container for a map response, whose JSON keys action, api and result fill the three
 * fields; result holds a list of MapResult entries, and nothing changes after construction.
 */
package com.braririo.android.kiwigarden.data.model.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapContent {
    @SerializedName("action")
    private String action;

    @SerializedName("api")
    private String api;

    @SerializedName("result")
    private List<MapResult> result;

    public MapContent(String action, String api, List<MapResult> result) {
        this.action = action;
        this.api = api;
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public String getApi() {
        return api;
    }

    public List<MapResult> getResult() {
        return result;
    }
}
