/*
 * A lazily created single instance that maps a command key to the text keys of the actions it
 * offers.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.Arrays;
import java.util.List;

public class PropMethodActionManager {

    private static final String TAG = PropMethodActionManager.class.getSimpleName();
    private static PropMethodActionManager ourInstance = null;

    public static PropMethodActionManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new PropMethodActionManager();
        }
        return ourInstance;
    }

    private PropMethodActionManager() {

    }

    /**
     * Returns the on/off text keys for either set_power command key, and null for any other key. A
     * null method throws NullPointerException from the String switch. The list from Arrays.asList
     * is fixed-size, so add or remove on it throws.
     */
    public List<String> getActions(String method) {
        List<String> actions = null;
        switch (method) {
            case CommonLightProp.Method.ATTRIBUTE_SET_POWER:
                actions = Arrays.asList("SET_IOT_DEVICE_POWER_ON_TEXT", "SET_IOT_DEVICE_POWER_OFF_TEXT");
                break;
            case CommonPowerProp.Method.ATTRIBUTE_SET_POWER:
                actions = Arrays.asList("SET_IOT_DEVICE_POWER_ON_TEXT", "SET_IOT_DEVICE_POWER_OFF_TEXT");
                break;
        }

        return actions;
    }
}
