/*
 * Builds light commands by writing a method name and a params array into the inherited
 * mCommandObject. Power, brightness and colour temperature each take the value first, followed by
 * an effect string and a duration.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaomiLamp extends BasicIotDevice implements
        CommonLightProp {

    // API SET
    public final List<String> props = Arrays.asList(
            //CommonLight
            "common.light.set_power",
            "common.light.set_bright",
            "common.light.set_ct"
    );

// CommonLight
    @Override
    public void setPower(String power, String effect, int duration){

        // Params keep a fixed order of value, effect, duration. For example, setPower("on",
        // "smooth", 500) leaves method common.light.set_power with params ["on","smooth",500].
        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.light.set_power");
            params.put(power);
            params.put(effect);
            params.put(duration);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void setMode(String mode, String extra_data, String effect, int duration){
    }

    @Override
    public void setBright(int bright, String effect, int duration){

        // Bright is put as a JSON number, not a string, so setBright(50, e, d) gives params [50,
        // e, d]. No range check is made here.
        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.light.set_bright");
            params.put(bright);
            params.put(effect);
            params.put(duration);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCt(int ct, String effect, int duration){

        // Uses the same layout as setBright with the colour temperature first, and the value is
        // passed through unchanged.
        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.light.set_ct");
            params.put(ct);
            params.put(effect);
            params.put(duration);
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void setRgb(int rgb, String effect, int duration){
    }

    @Deprecated
    @Override
    public void setFlowing(String flowing, int count, String action, String flow_expr){
    }
}
