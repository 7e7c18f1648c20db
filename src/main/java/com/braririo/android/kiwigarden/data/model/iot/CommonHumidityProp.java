/*
 * Holds the humidity attribute key, joined from namespace, name and property as
 * "common.humidity.humidity".
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonHumidityProp {

    String namespace = "common";
    String name = "humidity";
    String dot = ".";

    String humidity = "humidity";

    interface Method {
        String ATTRIBUTE_HUMIDITY = namespace + dot + name + dot + humidity;
    }
}
