/*
 * Names the power-switch keys, "common.power.set_power" for the command and "common.power.power"
 * for the property, and the setPower call. PropMethodActionManager maps the command key to its
 * on/off actions.
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonPowerProp {

    String namespace = "common";
    String name = "power";
    String dot = ".";

    String power = "power";
    String set = "set_";

    interface Method {
        String ATTRIBUTE_SET_POWER = namespace + dot + name + dot + set + power;
    }

    interface Attribute {
        String POWER = namespace + dot + name + dot + power;
    }

    void setPower(String power);
}
