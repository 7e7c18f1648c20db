/*
 * Base of the device commands: one JSON object that collects a command's fields, plus the product
 * ids that IotDeviceFactory and IotCommand switch on to pick a device subtype.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicIotDevice {

    /**
     * Product ids compared against a device's pd_id; each value must stay distinct because they
     * serve as case labels.
     */
    public static final int XiaomiTV = 28;
    public static final int XiaomiTVBox = 30;
    public static final int XiaomiAirpurifierII = 100;
    public static final int XiaomiPlugin = 130;
    public static final int XiaomiLamp = 150;
    public static final int XiaomiStressIHRiceCooker = 66;
    public static final int XiaomiScene = 363;

    protected int pd_id;
    /**
     * Created empty with the object and filled in place by setDid, setPd_id and subclass setters;
     * getCommandObject returns this same instance.
     */
    protected JSONObject mCommandObject = new JSONObject();

    public JSONObject getCommandObject() {
        return mCommandObject;
    }

    public void setPd_id(int pd_id) {
        try {
            mCommandObject.put("pd_id", pd_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDid(String did) {
        try {
            mCommandObject.put("did", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
