/*
 * Defines the basic property key; get_prop holds "power", so ATTRIBUTE_GET_PROP composes to
 * "common.basic.power".
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonBasicProp {

    String namespace = "common";
    String name = "basic";
    String dot = ".";


    String get_prop = "power";

    interface Method {
        String ATTRIBUTE_GET_PROP = namespace + dot + name + dot + get_prop;
    }

    void getProp();
}
