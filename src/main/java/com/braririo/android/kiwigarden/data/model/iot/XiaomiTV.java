/*
 * Builds TV commands for power and for volume by writing a method name and a one-entry params
 * array into the inherited mCommandObject.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaomiTV extends BasicIotDevice implements CommonPowerProp, CommonTvProp {
    // API SET
    public final List<String> props = Arrays.asList(
            //CommonPower
            "common.power.set_power",

            //CommonTv
            "common.tv.adjust_volume"
    );

    // CommonPower
    @Override
    public void setPower(String power) {

        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.power.set_power");
            params.put(power);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // CommonTv
    @Override
    public void adjustVolume(String volume){

        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.tv.adjust_volume");
            // Volume is passed as a String and put into params as text, so the array holds a JSON
            // string rather than a number. For example, adjustVolume("5") gives params ["5"].
            params.put(volume);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
