/*
 * Builds the power command for a plug: setPower writes method common.power.set_power and a params
 * array holding only the given power value into the inherited mCommandObject.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaomiPlugin extends BasicIotDevice implements
        CommonPowerProp,
        CommonBasicProp{
    // API SET
    public final List<String> props = Arrays.asList(
            //CommonPower
            "common.power.set_power"
    );

    // API GET
    @Override
    public void getProp(){

    }

    @Override
    public void setPower(String power) {

        // A new array is made on each call, so one call's params never mix with another's.
        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.power.set_power");
            params.put(power);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
