/*
 * Names the air purifier command keys, built by joining namespace, name and command with dots,
 * such as "common.airpurifier.set_mode" and "common.airpurifier.set_fan_level", along with the
 * mode and fan-level setters a device implements.
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonAirpurifierProp {

    String namespace = "common";
    String name = "airpurifier";
    String dot = ".";

    String set_mode = "set_mode";
    String set_fan_level = "set_fan_level";
    String filter_life = "filter_life";

    interface Method {
        String ATTRIBUTE_SET_MODE = namespace + dot + name + dot + set_mode;
        String ATTRIBUTE_SET_FAN_LEVEL = namespace + dot + name + dot + set_fan_level;
    }

    void setMode(String mode);

    void setFanLevel(String level);
}
