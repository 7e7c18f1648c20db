/*
 * Names the TV volume key "common.tv.adjust_volume" and adjustVolume, which IotCommand calls with
 * "up" or "down".
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonTvProp {

    String namespace = "common";
    String name = "tv";
    String dot = ".";

    String adjust_volume = "adjust_volume";

    interface Method {
        String ATTRIBUTE_ADJUST_VOLUME = namespace + dot + name + dot + adjust_volume;
    }

    void adjustVolume(String volume);
}
