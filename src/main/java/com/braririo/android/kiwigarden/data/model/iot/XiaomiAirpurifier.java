/*
 * Builds air purifier commands by writing a method name and a one-element params array into the
 * mCommandObject inherited from BasicIotDevice, with one method per supported operation. Each call
 * writes the same two keys, method and params, so a caller sets up one command at a time.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaomiAirpurifier extends BasicIotDevice implements
        CommonPowerProp,
        CommonAirpurifierProp,
        CommonAqiProp,
        CommonHumidityProp {

    // API SET
    public final List<String> props = Arrays.asList(
            //CommonPower
            "common.power.set_power",
            //CommonAirpurifier
            "common.airpurifier.set_mode",
            "common.airpurifier.set_fan_level"
    );

// CommonPower
    @Override
    public void setPower(String power) {

        // A fresh array is built on each call, so params from an earlier command are not carried
        // over. Its single entry is the power value exactly as given, with no check.
        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.power.set_power");
            params.put(power);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

// CommonAirpurifier
    @Override
    public void setMode(String mode){

        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.airpurifier.set_mode");
            params.put(mode);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFanLevel(String level){

        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.airpurifier.set_fan_level");
            params.put(level);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
