/*
 * Builds the cooker mode command by writing a fixed pd_id, the method name and a two-entry params
 * array into the inherited mCommandObject.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaomiRiceCooker extends BasicIotDevice implements
        CommonCookerProp{

    // API SET
    public final List<String> props = Arrays.asList(
            //CommonCooker
            "common.cooker.set_mode"
    );

    @Override
    public void setMode(String mode) {

        JSONArray params = new JSONArray();

        try {
            // The same pd_id number is written on every call, ahead of the method.
            mCommandObject.put("pd_id", 66); // hardcoded
            mCommandObject.put("method", "common.cooker.set_mode");
            params.put(mode);
            // The second param is a constant hex string that is sent unchanged after every mode.
            // The array therefore always holds exactly two entries, with the mode first.
            params.put("0001E10100000000000080026E10082B126E1412698CAA555555550014280A6E0C02050506050505055A14040A0C0C0D00040505060A0F086E6E20000C0A5A28036468686A0004040500000000000000010202020204040506070708001212180C1E2D2D370000000000000000000000424D");
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
