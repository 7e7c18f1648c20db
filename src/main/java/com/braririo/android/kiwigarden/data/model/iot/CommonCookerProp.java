/*
 * Names the cooker mode command "common.cooker.set_mode" and the setMode call, which IotCommand
 * feeds a random mode from IotUtils.
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonCookerProp {

    String namespace = "common";
    String name = "cooker";
    String dot = ".";

    String set_mode = "set_mode";

    interface Method {
        String ATTRIBUTE_SET_MODE = namespace + dot + name + dot + set_mode;
    }

    void setMode(String mode);
}
