/*
 * Holds the air-quality attribute key, joined with dots as "common.aqi.aqi".
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonAqiProp {

    String namespace = "common";
    String name = "aqi";
    String dot = ".";

    String aqi = "aqi";

    interface Method {
        String ATTRIBUTE_AQI = namespace + dot + name + dot + aqi;
    }
}
